/*
 * Tests of the paths that go through MiCommplatform: launch, login and logout, the login result
 * codes, and payment by coins or by card through CardPayAct. Results are read from
 * Game.engineCalls, from Game.logged under the MiCommplatform tag, and from the activities and
 * toasts the shadows record. Some tests put a replacement platform in place through
 * Game.setInstance, so each test ends by setting the instance back to null.
 */
package cn.galtatro.cos.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galtatro.cos.Game;
import cn.galtatro.cos.GameAct;
import cn.galtatro.cos.GameRenderer;
import cn.galtatro.cos.GameView;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiTest {
	@After
	public void signOut() throws Exception {
		// Clears a replaced or signed-in platform so it does not carry over into the next test.
		Game.setInstance(MiCommplatform.class, null);
	}

	/** What the platform stand-in logged, of the calls whose names start so. */
	private static List<String> platformLog(String call) {
		return Game.logged("MiCommplatform").stream().filter(m -> m.startsWith(call)).toList();
	}

	@Test
	public void startShowsTheVideoLayoutAtOnce() throws Exception {
		Game.playerPhone();
		GameAct act = Game.launch().get();
		// On this build the video layout shows right at launch, with no splash first.
		assertTrue(Game.showsTheVideo(act));
		assertNotNull(act.getMIPlatform());
	}

	@Test
	public void loginSignsInAndLogoutOnlyWhenSignedIn() throws Exception {
		Game.intoGame();
		GameRenderer renderer = GameView.mInstance.mGR;
		renderer.Login();
		Game.run(10);
		// A successful login reaches the engine as DoLogin with the code 15.
		assertTrue(Game.engineCalls().contains("DoLogin 15"));
		MiCommplatform platform = MiCommplatform.getInstance();
		assertNotNull(platform.getSessionId());
		assertEquals(platform.getSessionId(), renderer.getSession());
		// The renderer hands out the session id and uid that the platform holds after login.
		assertEquals(platform.getLoginUid(), renderer.getUin());

		renderer.LoginOut();
		Game.run(10);
		assertFalse(platform.isLogined());
		renderer.LoginOut();
		Game.run(10);
		// The second LoginOut, made while signed out, must not call miLogout again, so exactly one
		// is logged.
		assertEquals(1, platformLog("miLogout").size());
	}

	@Test
	public void loginReturnedGoesBackToTheMainScreenAfterTwoSecondsOtherCodesDoNothing() throws Exception {
		Game.intoGame();
		GameRenderer renderer = GameView.mInstance.mGR;
		// A one-element array lets the anonymous platform read a code that the test changes later.
		final int[] code = { -12 };
		Game.setInstance(MiCommplatform.class, new MiCommplatform() {
			@Override
			public void miLogin(Activity activity, OnLoginProcessListener listener) {
				// Answers every login at once with the current code, without any sign-in.
				listener.finishLoginProcess(code[0]);
			}
		});
		renderer.Login();
		Game.run(1900);
		// Code -12 returns to the main screen only after about two seconds: not by 1900 ms, but by
		// 2100 ms.
		assertFalse(Game.engineCalls().contains("OnReturnToMain"));
		Game.run(200);
		assertTrue(Game.engineCalls().contains("OnReturnToMain"));

		code[0] = -18006;
		int before = Game.engineCalls().size();
		renderer.Login();
		Game.run(3000);
		// Code -18006 makes no engine call at all, even three seconds later.
		assertEquals(before, Game.engineCalls().size());
	}

	@Test
	public void coinPayPaysTheOrderWithMiCoinsUnpaid() throws Exception {
		GameAct act = Game.intoGame().get();
		GameRenderer renderer = GameView.mInstance.mGR;
		renderer.getOrder("order-7", 6, "60 gems", 0);
		Game.run(10);
		// Pay type 0 pays with coins: one miUniPayOnline with the order id, amount and name, which
		// the platform reports as not paid, and no activity is started.
		assertEquals(List.of("miUniPayOnline order-7 6 60 gems: not paid"), platformLog("miUniPayOnline"));
		assertNull(shadowOf(act).getNextStartedActivity());

		// a pay type other than coins and cards pays nothing
		renderer.getOrder("order-8", 6, "60 gems", 2);
		Game.run(10);
		act.getMIPlatform().pay(act);
		// Apart from debug-mode calls, only the coin payment of the first order reaches the
		// platform, so neither type 2 nor a direct pay call adds one.
		assertEquals(1, platformLog("mi").size() - platformLog("miSetDebugMode").size());
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void cardPayShowsTheCardScreenAndToastsTheResult() throws Exception {
		GameAct act = Game.intoGame().get();
		GameView.mInstance.mGR.getOrder("order-9", 30, "300 gems", 1);
		Game.run(10);
		Intent intent = shadowOf(act).getNextStartedActivity();
		// Pay type 1 starts CardPayAct with the order in its intent.
		assertEquals(CardPayAct.class.getName(), intent.getComponent().getClassName());
		CardPayAct card = Robolectric.buildActivity(CardPayAct.class, intent).setup().get();
		// The card screen's views are read by position in its single linear layout: 0 is the order
		// text, 1 the carrier list, 3 the card number, 5 the password and 6 the buy button.
		LinearLayout layout = (LinearLayout) ((ViewGroup) card.findViewById(android.R.id.content)).getChildAt(0);
		String order = ((TextView) layout.getChildAt(0)).getText().toString();
		assertTrue(order.contains("order-9") && order.contains("30"));
		Spinner carriers = (Spinner) layout.getChildAt(1);
		assertEquals(3, carriers.getCount());
		assertEquals(List.of("移动", "联通", "电信"),
				List.of(carriers.getItemAtPosition(0), carriers.getItemAtPosition(1), carriers.getItemAtPosition(2)));
		EditText number = (EditText) layout.getChildAt(3);
		EditText password = (EditText) layout.getChildAt(5);
		Button buy = (Button) layout.getChildAt(6);

		// An empty card number or an empty password is refused with its own toast before any
		// payment; with both filled, the platform's failure is toasted.
		String[][] cases = { { "", "1234", "卡号空" }, { "5678", "", "密码空" }, { "5678", "1234", "卡充值 失败" } };
		for (String[] pay : cases) {
			number.setText(pay[0]);
			password.setText(pay[1]);
			buy.performClick();
			Game.run(10);
			assertEquals(pay[2], ShadowToast.getTextOfLatestToast());
		}

		String[] types = { "CMCC", "UNICOM", "TELCOM" };
		for (int i = 0; i < 3; i++) {
			// Selecting carrier 0, 1 or 2 sends CMCC, UNICOM or TELCOM in the miCardPay call,
			// which logs the platform's result code.
			carriers.getOnItemSelectedListener().onItemSelected(carriers, null, i, i);
			buy.performClick();
			Game.run(10);
			List<String> paid = platformLog("miCardPay");
			assertEquals("miCardPay order-9 30 300 gems " + types[i] + " 5678: -18003", Game.last(paid));
		}
	}
}
