package cn.galtatro.cos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.galtatro.AvatarGen.AvatarGenLibActivity;
import cn.dralevik.cos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActTest {
	@Test
	public void startShowsTheIntroVideoFullScreenInLandscape() throws Exception {
		Game.playerPhone();
		GameAct act = Game.launch().get();
		// Runs three seconds of main-looper work so that the font copy and the video layout are
		// done before the checks.
		Game.run(3000);

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, act.getRequestedOrientation());
		assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The font asset must have been copied byte for byte to the SD card.
		File font = new File(Environment.getExternalStorageDirectory(), "galtatro_cos/res_data/simhei.ttf");
		try (InputStream asset = act.getAssets().open("simhei.ttf")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(font.toPath()));
		}
		assertTrue(Game.showsTheVideo(act));
		RelativeLayout video = (RelativeLayout) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		// The video plays the raw resource, addressed by package name and resource id.
		assertEquals("android.resource://cn.dralevik.cos/" + R.raw.logov,
				shadowOf((ScaleVideoView) video.getChildAt(0)).getVideoURIString());
		TextView skip = (TextView) video.getChildAt(1);
		assertEquals("Skip>>", skip.getText().toString());
		assertEquals(View.VISIBLE, skip.getVisibility());
	}

	private static File uuidFile() {
		return new File(Environment.getExternalStorageDirectory(), ".galtatro/data/uuid.dat");
	}

	@Test
	public void skipOrTheVideoEndGoesIntoTheGameWithTheDeviceIdKept() throws Exception {
		// Deleting the id file forces a fresh id to be made and written, so the next check can
		// compare the file with GameAct.UUID.
		uuidFile().delete();
		GameAct act = Game.intoGame().get();
		ViewGroup content = act.findViewById(android.R.id.content);
		assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof GameView);
		assertEquals(GameAct.UUID, readId());
		assertEquals(GameAct.UUID, GameView.mInstance.mGR.getUUID());

		// the id kept on the SD card is read back, not made again
		writeId("kept-id");
		Game.playerPhone();
		act = Game.launch().get();
		Game.run(3000);
		// Ends the video the other way, through the completion callback instead of the skip click.
		act.onCompletion(new MediaPlayer());
		content = act.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GameView);
		assertEquals("kept-id", GameAct.UUID);
	}

	private static String readId() throws Exception {
		try (DataInputStream in = new DataInputStream(new FileInputStream(uuidFile()))) {
			// readUTF reads the two-byte length and modified UTF-8 that writeUTF wrote, so readId
			// and writeId are only compatible with each other.
			return in.readUTF();
		}
	}

	private static void writeId(String id) throws Exception {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(uuidFile()))) {
			out.writeUTF(id);
		}
	}

	@Test
	public void backAsksToQuitCancelStaysOkEnds() throws Exception {
		GameAct act = Game.intoGame().get();
		pressBack(act);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		if (!"yd".equals(GameAct.channel)) { // yd shows its own layout
			assertEquals(act.getString(R.string.ui_quit_conment), shadowOf(dialog).getMessage().toString());
		}
		// Cancel must only dismiss: 100 ms of looper time lets the dismissal run, and the activity
		// must not start finishing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Game.run(100);
		assertFalse(dialog.isShowing());
		assertFalse(act.isFinishing());

		pressBack(act);
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		// The OK button calls System.exit. exitsOnClick turns that into a caught
		// SecurityException, so the test run survives.
		assertTrue(Game.exitsOnClick(again, DialogInterface.BUTTON_POSITIVE));
		assertTrue(act.isFinishing());
	}

	@Test
	public void touchesAndKeysReachTheEngineOnTheGlThreadButBackStaysWithTheGame() throws Exception {
		GameAct act = Game.intoGame().get();
		GameView view = GameView.mInstance;
		// Down at (10,20), move to (15,25), then up. In the expected strings the last number of a
		// down or up is the action: 0 for down, 1 for up.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 15f, 25f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 15f, 25f, 0));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		List<String> expected = List.of("onTouchDown 0 10.0 20.0 0", "onTouchMove 1 0:15.0,25.0",
				"onTouchUp 0 15.0 25.0 1", "onKeyDown " + KeyEvent.KEYCODE_MENU);
		// The runnables run on the GL thread, so the test polls for up to five seconds instead of
		// checking at once.
		assertTrue(Game.waitFor(() -> Game.engineCalls().containsAll(expected)));
		List<String> calls = Game.engineCalls();
		// The list is cut at the first expected call, so engine calls made while entering the game
		// are ignored. From that call on, exactly these four calls in this order must be present.
		assertEquals(expected, calls.subList(calls.indexOf(expected.get(0)), calls.size()));

		view.requestFocus();
		pressBack(act);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		// Back must open the quit dialog and never reach the engine as a key.
		assertFalse(Game.engineCalls().contains("onKeyDown " + KeyEvent.KEYCODE_BACK));
	}

	static void pressBack(GameAct act) {
		// Both down and up are sent, since back may be handled on the key-up. The 100 ms lets the
		// resulting dialog post.
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Game.run(100);
	}

	@Test
	public void gameExitShowsTheQuitDialogCloseAndCancelDismissOkEnds() throws Exception {
		GameAct act = Game.intoGame().get();
		// gameExit shows a CDialog from a thread other than the test's. showGameExit waits for it,
		// and each of its three uses tries a different button.
		CDialog dialog = showGameExit();
		assertEquals(act.getString(R.string.ui_quit_conment), dialog.text_content.getText().toString());
		dialog.btn_close.performClick();
		assertTrue(Game.waitFor(() -> !dialog.isShowing()));

		CDialog second = showGameExit();
		second.btn_cancel.performClick();
		assertTrue(Game.waitFor(() -> !second.isShowing()));

		CDialog last = showGameExit();
		// OK ends the process, which exits intercepts. The activity is also expected to be
		// finishing.
		assertTrue(Game.exits(() -> last.btn_ok.performClick()));
		assertTrue(act.isFinishing());
		// each call's thread loops until the process ends
		for (Looper looper : dialogLoopers) {
			looper.quit();
			looper.getThread().join(2000);
		}
	}

	/**
	 * JUnit makes a new test instance for each test method, so this list starts empty in every
	 * test.
	 */
	private final List<Looper> dialogLoopers = new java.util.ArrayList<Looper>();

	private CDialog showGameExit() throws InterruptedException {
		// The previous latest dialog is kept so that the wait below can tell when gameExit has
		// shown a new one.
		Dialog before = ShadowDialog.getLatestDialog();
		GameView.mInstance.mGR.gameExit();
		assertTrue(Game.waitFor(() -> ShadowDialog.getLatestDialog() != before));
		CDialog dialog = (CDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The decor view's handler exists only once the window is attached. Its looper belongs to
		// the thread that showed the dialog, and the loop below stops that looper.
		assertTrue(Game.waitFor(() -> dialog.getWindow().getDecorView().getHandler() != null));
		dialogLoopers.add(dialog.getWindow().getDecorView().getHandler().getLooper());
		return dialog;
	}

	@Test
	public void resumeReleasesTheWakeLockTakenAtCreate() throws Exception {
		Game.playerPhone();
		// Only create runs here, so the lock held at that point can be told apart from the one
		// taken at resume.
		ActivityController<GameAct> game = Robolectric.buildActivity(GameAct.class).create();
		PowerManager.WakeLock atCreate = ShadowPowerManager.getLatestWakeLock();
		assertTrue(atCreate.isHeld());
		game.start().resume();
		// Resume releases the create-time lock and takes a new one, so the latest wake lock
		// differs from atCreate.
		assertFalse(atCreate.isHeld());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void pauseResumeAndStopReachTheWakeLockLocationEngineAndAnalytics() throws Exception {
		ActivityController<GameAct> game = Game.intoGame();
		LocationManager lm = (LocationManager) game.get().getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());

		game.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Pause must release the lock and drop every location listener. Resume must take both
		// back.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		game.resume();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		game.pause().stop().start();
		assertTrue(Game.engineCalls().containsAll(List.of("onPause", "onResume", "onStop")));
		assertTrue(Game.engineCalls().indexOf("onResume") > Game.engineCalls().indexOf("onPause"));
		assertTrue(Game.logged("FlurryAgent").contains("onEndSession GameAct"));
		// After stop and start, the last analytics log must be the new session's start.
		assertEquals("onStartSession GameAct", Game.last(Game.logged("FlurryAgent")));
		// The lock taken at the second resume has been released by the following pause.
		assertFalse(lock.isHeld());
	}

	@Test
	public void locationIsKeptToTwoDecimalsAndResetWhenTheProviderGoesOff() throws Exception {
		GameAct act = Game.intoGame().get();
		GameRenderer renderer = GameView.mInstance.mGR;
		LocationManager lm = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9042);
		fix.setLongitude(116.4074);
		for (String name : lm.getProviders(true)) {
			shadowOf(lm).simulateLocation(name, fix);
		}
		Game.run(10);
		// Kept to two decimals: 39.9042 becomes 39.90 and 116.4074 becomes 116.41, after the
		// enabled flag.
		assertEquals("true,39.90,116.41", renderer.getLocation());

		for (String name : lm.getProviders(true)) {
			shadowOf(lm).setProviderEnabled(name, false);
		}
		Game.run(10);
		// With every provider off, the flag turns false and both coordinates reset to zero.
		assertEquals("false,0.00,0.00", renderer.getLocation());

		renderer.openLocationSetting();
		Game.run(10);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(act).getNextStartedActivity().getAction());
	}

	@Test
	public void textInputHandsItsTextToTheEngineAtTheNextFrameOrClearsIt() throws Exception {
		GameAct act = Game.intoGame().get();
		GameRenderer renderer = GameView.mInstance.mGR;
		renderer.addTextField("", 0, 0, 0, 100, 20);
		Game.run(10);
		LinearLayout overlay = overlay(act, R.string.ui_input_label);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		EditText field = (EditText) overlay.getChildAt(1);
		field.setText("hello");
		button(overlay, R.string.ui_input_btnok).performClick();
		// OK hides the overlay at once, but the text reaches the engine only at the next
		// onDrawFrame on the renderer.
		assertEquals(View.GONE, overlay.getVisibility());
		assertFalse(Game.engineCalls().contains("setEditResult hello"));
		renderer.onDrawFrame(Game.gl);
		assertTrue(Game.engineCalls().contains("setEditResult hello"));

		renderer.addTextField("", 0, 0, 0, 100, 20);
		Game.run(10);
		field.setText("dropped");
		button(overlay, R.string.ui_input_btncancel).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		// Cancel hides the overlay and clears the field, so nothing is handed over at the next
		// frame.
		assertEquals("", field.getText().toString());
		renderer.onDrawFrame(Game.gl);
		assertFalse(Game.engineCalls().contains("setEditResult dropped"));
	}

	/** The overlay added over the game whose first child shows the text. */
	private static LinearLayout overlay(GameAct act, int labelRes) {
		ViewGroup content = act.findViewById(android.R.id.content);
		String label = act.getString(labelRes);
		// Searches from the last child back, so the most recently added overlay with that label is
		// found first.
		for (int i = content.getChildCount() - 1; i >= 0; i--) {
			View child = content.getChildAt(i);
			if (child instanceof LinearLayout
					&& ((TextView) ((LinearLayout) child).getChildAt(0)).getText().toString().equals(label)) {
				return (LinearLayout) child;
			}
		}
		throw new AssertionError("no overlay " + label);
	}

	private static Button button(LinearLayout overlay, int textRes) {
		// The buttons are in the overlay's third child, and each is matched by its text.
		ViewGroup row = (ViewGroup) overlay.getChildAt(2);
		for (int i = 0; i < row.getChildCount(); i++) {
			Button button = (Button) row.getChildAt(i);
			if (button.getText().toString().equals(overlay.getContext().getString(textRes))) {
				return button;
			}
		}
		throw new AssertionError("no button");
	}

	@Test
	public void chatAddsEmoticonsAndSendsOrLeavesTheMessage() throws Exception {
		GameAct act = Game.intoGame().get();
		GameRenderer renderer = GameView.mInstance.mGR;
		// An empty second argument sends the message with sendChatMsg, while "leaveMessage" hands
		// it over with setEditResult instead.
		renderer.openChatUI("世界", "");
		Game.run(10);
		LinearLayout chat = (LinearLayout) ((ViewGroup) act.findViewById(android.R.id.content))
				.getChildAt(((ViewGroup) act.findViewById(android.R.id.content)).getChildCount() - 1);
		assertEquals("世界", ((TextView) chat.getChildAt(0)).getText().toString());
		EditText field = (EditText) chat.getChildAt(1);
		field.setText("hi");
		emoticon(chat, 3).performClick();
		emoticon(chat, 14).performClick();
		// Each emoticon click appends its tag, numbered from 1, after the typed text.
		assertEquals("hi[GIF3][GIF14]", field.getText().toString());
		button(chat, R.string.ui_input_btnok).performClick();
		assertEquals(View.GONE, chat.getVisibility());
		assertTrue(Game.engineCalls().contains("sendChatMsg hi[GIF3][GIF14]"));

		renderer.openChatUI("留言", "leaveMessage");
		Game.run(10);
		// The same chat layout is reused and shown again, with the new title.
		assertEquals(View.VISIBLE, chat.getVisibility());
		assertEquals("留言", ((TextView) chat.getChildAt(0)).getText().toString());
		field.setText("note");
		button(chat, R.string.ui_input_btnok).performClick();
		assertTrue(Game.engineCalls().contains("setEditResult note"));
		assertFalse(Game.engineCalls().contains("sendChatMsg note"));

		renderer.openChatUI("世界", "");
		Game.run(10);
		button(chat, R.string.ui_input_btncancel).performClick();
		assertEquals(View.GONE, chat.getVisibility());
	}

	private static ImageButton emoticon(LinearLayout chat, int n) {
		// The emoticons sit in a table of seven per row: n=3 gives row 0, column 2, and n=14 gives
		// row 1, column 6.
		TableLayout table = (TableLayout) ((ViewGroup) ((ViewGroup) chat.getChildAt(3)).getChildAt(0)).getChildAt(0);
		return (ImageButton) ((TableRow) table.getChildAt((n - 1) / 7)).getChildAt((n - 1) % 7);
	}

	@Test
	public void webPageOpensInADialogAndKeepsItsLinks() throws Exception {
		Game.intoGame();
		GameView.mInstance.mGR.openWebView("http://example.com/news");
		Game.run(10);
		WebBrowser browser = (WebBrowser) ShadowDialog.getLatestDialog();
		assertTrue(browser.isShowing());
		WebView web = findWebView(browser.getWindow().getDecorView());
		assertEquals("http://example.com/news", shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient() instanceof CosWebViewClient);
		// CosWebViewClient loads the link in the same WebView itself and returns true, so the last
		// loaded URL becomes the link.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/more"));
		assertEquals("http://example.com/more", shadowOf(web).getLastLoadedUrl());
	}

	private static WebView findWebView(View view) {
		// Depth-first search that returns the first WebView found, or null when the tree has none.
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void clientUpdateOpensTheBrowserAndEndsTheGame() throws Exception {
		GameAct act = Game.intoGame().get();
		GameView.mInstance.mGR.updateClient("http://example.com/cos.apk");
		Game.run(10);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/cos.apk", intent.getDataString());
		// The update URL must open in the browser activity named here, and the game must start
		// finishing.
		assertEquals("com.android.browser.BrowserActivity", intent.getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void avatarDoneSetsTheUserHeadAtAFrameAfterTwoSeconds() throws Exception {
		GameAct act = Game.intoGame().get();
		GameRenderer renderer = GameView.mInstance.mGR;
		renderer.openCamera();
		Game.run(10);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(AvatarGenLibActivity.class.getName(), intent.getComponent().getClassName());
		// The avatar activity started by openCamera finishes at create in this test.
		assertTrue(Robolectric.buildActivity(AvatarGenLibActivity.class, intent).create().get().isFinishing());

		renderer.onDrawFrame(Game.gl);
		assertFalse(Game.engineCalls().contains("setUserHead"));
		// Sleeps two real seconds, then runs the main looper in 10 ms steps until changeUserHead
		// turns true. The next frame is expected to pass setUserHead to the engine.
		Thread.sleep(2000);
		assertTrue(Game.waitFor(() -> {
			Game.run(10);
			return GameRenderer.changeUserHead;
		}));
		renderer.onDrawFrame(Game.gl);
		assertTrue(Game.engineCalls().contains("setUserHead"));
	}

	@Test
	public void handlerToastsTheTestMessageAndClosesTheGame() throws Exception {
		GameAct act = Game.intoGame().get();
		// UI_TEST only shows a toast and leaves the activity running. UI_CLOSE_APPLICATION then
		// finishes it.
		act.mHandler.sendEmptyMessage(GameAct.UI_TEST);
		Game.run(10);
		assertEquals("jni_connect_success!", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		act.mHandler.sendEmptyMessage(GameAct.UI_CLOSE_APPLICATION);
		Game.run(10);
		assertTrue(act.isFinishing());
	}
}
