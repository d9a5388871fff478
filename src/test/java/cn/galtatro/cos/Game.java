package cn.galtatro.cos;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** The emulated phone and the game's start, shared by the tests and Launch. */
public final class Game {
	private Game() {
	}

	/** Sets the phone as a player's is: SD card mounted and network connected. */
	public static void playerPhone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setNetwork(true);
	}

	public static void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the activity of the manifest's MAIN/LAUNCHER intent. */
	@SuppressWarnings("unchecked")
	public static ActivityController<GameAct> launch() throws ClassNotFoundException {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context().getPackageName());
		ResolveInfo info = context().getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		Class<GameAct> activity = (Class<GameAct>) Class.forName(info.activityInfo.name);
		return Robolectric.buildActivity(activity, intent).setup();
	}

	/** Starts the game, skips the intro and has the GL thread create the surface. */
	public static ActivityController<GameAct> intoGame() throws ClassNotFoundException {
		playerPhone();
		ActivityController<GameAct> game = launch();
		run(3000);
		game.get().findViewById(1).performClick();
		GameView.mInstance.mGR.onSurfaceCreated(gl, null);
		return game;
	}

	/** What the GL stand-in was asked, in order. */
	public static final List<String> glCalls = new ArrayList<String>();

	/** GL10 stand-in for the GL thread's calls: records them, and has no extensions. */
	public static final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> {
				StringBuilder call = new StringBuilder(method.getName());
				for (int i = 0; args != null && i < args.length; i++) {
					call.append(' ').append(args[i]);
				}
				glCalls.add(call.toString());
				return method.getReturnType() == String.class ? "" : null;
			});

	/** Whether the action ends the process (System.exit), which is caught instead. */
	public static boolean exits(Runnable action) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			action.run();
			return false;
		} catch (SecurityException e) {
			return e.getMessage().startsWith("exit");
		} finally {
			System.setSecurityManager(null);
		}
	}

	/** Waits up to 5 s for what another thread does. */
	public static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		return done.getAsBoolean();
	}

	/** Whether the activity shows the intro video layout. */
	public static boolean showsTheVideo(GameAct act) {
		ViewGroup content = act.findViewById(android.R.id.content);
		return content.getChildCount() == 1 && content.getChildAt(0) instanceof RelativeLayout
				&& ((RelativeLayout) content.getChildAt(0)).getChildAt(0) instanceof ScaleVideoView;
	}

	/** Whether clicking the dialog's button ends the process. */
	public static boolean exitsOnClick(AlertDialog dialog, int button) {
		return exits(() -> {
			dialog.getButton(button).performClick();
			run(10);
		});
	}

	/** Puts the given object in the place of a stand-in's single instance (null: a new one). */
	public static void setInstance(Class<?> platform, Object instance) throws ReflectiveOperationException {
		java.lang.reflect.Field field = platform.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, instance);
	}

	/** Runs the main looper for the given time. */
	public static void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** What the engine stand-in was handed, in order. */
	public static List<String> engineCalls() {
		return logged("gameapp");
	}

	/** The messages logged under the tag, in order. */
	public static List<String> logged(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).toList();
	}

	public static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}
}
