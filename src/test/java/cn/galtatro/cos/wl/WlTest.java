/*
 * Tests of the paths that go through NdCommplatform: the network check and init at launch, handing
 * the exit to the platform, the platform pause when the app comes back to the foreground, login
 * with its loading dialog, checking an order before paying it, and opening platform pages.
 * Platform calls are read from Game.logged under the NdCommplatform tag, and engine calls from
 * Game.engineCalls. Some tests init or replace the platform, so each test ends by setting its
 * instance back to null.
 */
package cn.galtatro.cos.wl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.dralevik.cos.R;
import cn.galtatro.cos.Game;
import cn.galtatro.cos.GameAct;
import cn.galtatro.cos.GameRenderer;
import cn.galtatro.cos.GameView;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WlTest {
	@After
	public void newPlatform() throws Exception {
		// Drops a platform that was initialised or replaced so the next test starts without it.
		Game.setInstance(NdCommplatform.class, null);
	}

	private static List<String> platformLog() {
		return Game.logged("NdCommplatform");
	}

	@Test
	public void startWithANetworkInitsThe91PlatformThenShowsTheVideo() throws Exception {
		Game.playerPhone();
		GameAct act = Game.launch().get();
		Game.run(10);
		// With a network the first platform call is the init, and the orientation is then set to 2
		// before the video shows.
		assertEquals("ndInit 0", platformLog().get(0));
		assertTrue(platformLog().contains("ndSetScreenOrientation 2"));
		assertTrue(Game.showsTheVideo(act));
	}

	@Test
	public void startWithoutANetworkAsksOkRetriesCancelQuits() throws Exception {
		Game.playerPhone();
		Game.setNetwork(false);
		GameAct act = Game.launch().get();
		Game.run(10);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Without a network, launch only asks the question in base_nonet and makes no platform
		// call.
		assertEquals(act.getString(R.string.base_nonet), shadowOf(dialog).getMessage().toString());
		assertTrue(platformLog().isEmpty());
		// The network comes back before OK is clicked, so the retry inits the platform and goes on
		// to the video.
		Game.setNetwork(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.run(10);
		assertTrue(platformLog().contains("ndInit 0"));
		assertTrue(Game.showsTheVideo(act));

		// A new platform and no network make the second launch ask again; this time Cancel is
		// clicked.
		Game.setInstance(NdCommplatform.class, null);
		Game.setNetwork(false);
		GameAct offline = Game.launch().get();
		Game.run(10);
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		// Cancel quits, so the activity is finishing.
		assertTrue(Game.exitsOnClick(again, DialogInterface.BUTTON_NEGATIVE));
		assertTrue(offline.isFinishing());
	}

	@Test
	public void backOkHandsTheExitToThe91PlatformOnceItHasAnAppId() throws Exception {
		GameAct act = Game.intoGame().get();
		NdAppInfo info = new NdAppInfo();
		// The exit is handed to the platform only once it has been initialised with an app id.
		info.setAppId(100001);
		NdCommplatform.getInstance().ndInit(act, info, new OnInitCompleteListener() {
			@Override
			protected void onComplete(int ndFlag) {
			}
		});
		act.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(Game.exitsOnClick(dialog, DialogInterface.BUTTON_POSITIVE));
		// OK on the exit question calls ndExit as the last platform call, and the activity
		// finishes.
		assertEquals("ndExit", Game.last(platformLog()));
		assertTrue(act.isFinishing());
	}

	@Test
	public void the91ResumeRunsOncePerReturnToTheForeground() throws Exception {
		ActivityController<GameAct> game = Game.intoGame();
		GameView.mInstance.mGR.Login91();
		Game.run(10);
		ActivityManager am = (ActivityManager) Game.context().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				Game.context().getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// The shadow ActivityManager reports the app's process, whose importance the test changes
		// to emulate leaving the foreground.
		shadowOf(am).setProcesses(List.of(process));
		game.pause().stop().restart().start().resume();
		Game.run(10);
		// Staying in the foreground through a full stop and restart does not count as a return, so
		// ndPause is not called.
		assertFalse(platformLog().contains("ndPause"));

		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		// The process is in the background when the activity stops and in the foreground again
		// when it resumes, which counts as one return.
		game.pause().stop();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		game.restart().start().resume();
		Game.run(10);
		// A pause and resume that never leaves the foreground adds no second ndPause, so exactly
		// one is logged.
		game.pause().resume();
		Game.run(10);
		assertEquals(1, platformLog().stream().filter("ndPause"::equals).count());
	}

	@Test
	public void loginShowsLoadingSignsInAndTellsTheEngine() throws Exception {
		GameAct act = Game.intoGame().get();
		GameRenderer renderer = GameView.mInstance.mGR;
		assertFalse(Util.isLogin(act));
		// Util.isLogin toasts a request to sign in when no one is signed in, and isLogined reports
		// 0.
		assertEquals("请先登录...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, renderer.isLogined());

		renderer.Login91();
		Game.run(10);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		assertTrue(ShadowDialog.getShownDialogs().contains(loading));
		// The loading dialog was shown during login and dismissed once login finished.
		assertFalse(loading.isShowing());
		// A login through this platform reaches the engine as DoLogin with the code 13.
		assertTrue(Game.engineCalls().contains("DoLogin 13"));
		NdCommplatform platform = NdCommplatform.getInstance();
		assertNotNull(platform.getSessionId());
		assertEquals(platform.getSessionId(), renderer.getSession());
		assertEquals(platform.getLoginUin(), renderer.getUin());
		assertEquals(platform.getLoginNickName(), renderer.GetNickName());
		// After login, the session, uin and nickname come from the platform, and isLogined reports
		// 1.
		assertEquals(1, renderer.isLogined());
		assertTrue(Util.isLogin(act));
	}

	@Test
	public void loginReturnedGoesBackToTheMainScreenOtherCodesDoNothing() throws Exception {
		Game.intoGame();
		final int[] code = { -12 };
		Game.setInstance(NdCommplatform.class, new NdCommplatform() {
			@Override
			public void ndLogin(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
				listener.finishLoginProcess(code[0]);
			}
		});
		GameView.mInstance.mGR.Login91();
		Game.run(10);
		// Code -12 returns to the main screen; here it happens within the 10 ms run, with no
		// two-second delay.
		assertTrue(Game.engineCalls().contains("OnReturnToMain"));
		code[0] = -100;
		int before = Game.engineCalls().size();
		GameView.mInstance.mGR.Login91();
		Game.run(10);
		// Code -100 makes no engine call, but the loading dialog is still dismissed.
		assertEquals(before, Game.engineCalls().size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void payChecksEachValueInOrderThenPaysUnpaid() throws Exception {
		Game.intoGame();
		GameRenderer renderer = GameView.mInstance.mGR;
		// Each row holds the order id, count, price and the expected toast; a field that is only a
		// space counts as empty, as the first and fourth rows show.
		String[][] orders = {
				{ " ", "", "", "订单号不能为空" },
				{ "s1", "", "", "商品单价不能为空" },
				{ "s1", "", "0.009", "商品单价不能小于0.01个91豆" },
				{ "s1", " ", "0.01", "商品个数不能为空" },
				{ "s1", "0", "0.01", "所购买的商品个数不能小于1" },
				{ "s1", "101", "10000", "单笔交易额不能大于1000000个91豆" } };
		for (String[] order : orders) {
			renderer.getOrder(order[0], order[1], order[2], "1", "p1", "gems");
			Game.run(10);
			assertEquals(order[3], ShadowToast.getTextOfLatestToast());
			Dialog loading = ShadowDialog.getLatestDialog();
			// A refused order leaves its loading dialog showing, and the back key dismisses it.
			assertTrue(loading.isShowing());
			loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertFalse(loading.isShowing());
		}
		// No refused order reaches the platform's payment call.
		assertFalse(platformLog().stream().anyMatch(m -> m.startsWith("ndUniPayAsyn")));

		ShadowToast.reset();
		// 100 × 10000 = 1000000 exactly is accepted, so the upper limit is inclusive.
		renderer.getOrder("s2", "100", "10000", "12000", "p1", "gems");
		Game.run(10);
		// The payment shows the count as x100 and the price as a float; the platform reports it as
		// not paid, and no toast follows.
		assertEquals("ndUniPayAsyn s2 p1 gems x100 at 10000.0: not paid", Game.last(platformLog()));
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pagesOpenThe91PageAskedFor() throws Exception {
		Game.intoGame();
		GameRenderer renderer = GameView.mInstance.mGR;
		renderer.openSocial();
		Game.run(10);
		renderer.openBBS();
		Game.run(10);
		renderer.openFeedBack();
		Game.run(10);
		// Each page method opens one platform page, in call order: the platform home, the app
		// forum and then feedback.
		assertEquals(List.of("ndEnterPlatform 0", "ndEnterAppBBS 0", "ndUserFeedback"),
				platformLog().subList(platformLog().size() - 3, platformLog().size()));
	}
}
