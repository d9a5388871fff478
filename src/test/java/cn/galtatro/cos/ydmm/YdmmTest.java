/*
 * Tests of the ydmm paths: the billing init at launch, an order sent by pay code, and
 * IAPListener's handling of billing results. A paid result writes a lock file under external
 * storage and hands the order on to the engine through CallForGameApp; the file stays until
 * DelBacklog deletes it. The Purchase log and Game.engineCalls show what happened.
 */
package cn.galtatro.cos.ydmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import cn.galtatro.cos.Game;
import cn.galtatro.cos.GameAct;
import cn.galtatro.cos.GameRenderer;
import cn.galtatro.cos.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class YdmmTest {
	@Test
	public void startInitsMmBillingThenShowsTheVideo() throws Exception {
		Game.playerPhone();
		GameAct act = Game.launch().get();
		Game.run(10);
		// Launch logs the billing init under the Purchase tag before anything else.
		assertEquals("init YOUR_APP_ID", ShadowLog.getLogsForTag("Purchase").get(0).msg);
		assertTrue(Game.showsTheVideo(act));
	}

	@Test
	public void mmPayOrdersTheCodeAndAnUnpaidOrderReachesNoEngine() throws Exception {
		Game.intoGame();
		GameView.mInstance.mGR.ShowCMCCMMPay("o5=宝石=1=6=30000881");
		Game.run(10);
		String trade = YDMMPay.getInstance().getCurrentTradeId();
		// The order is placed with the last field of the string as the pay code, together with the
		// current trade id, and is reported as not paid.
		assertEquals("order 30000881 " + trade + ": not paid", ShadowLog.getLogsForTag("Purchase").get(1).msg);
		assertEquals("o5", YDMMPay.getInstance().getOrderId());
		// An unpaid order makes no CallForGameApp call.
		assertFalse(Game.engineCalls().stream().anyMatch(c -> c.startsWith("CallForGameApp")));
	}

	@Test
	public void paidOrdersAreLockedAndHandedOnCancelledOnesReportedOthersIgnored() throws Exception {
		Game.intoGame();
		GameRenderer renderer = GameView.mInstance.mGR;
		renderer.ShowCMCCMMPay("o6=宝石=1=6=30000882");
		Game.run(10);
		IAPListener listener = new IAPListener(new IAPHandler());
		HashMap<String, String> paid = new HashMap<String, String>();
		paid.put("OrderId", "MM0001");
		// The listener is driven directly with result codes; 102 with an OrderId counts as paid.
		listener.onBillingFinish(102, paid);
		Game.run(10);
		File lock = new File(Environment.getExternalStorageDirectory(), "galtatro_cos/lock");
		// The lock file holds the game order and the billing order joined by "|".
		assertEquals("o6|MM0001", Files.readString(lock.toPath()));
		assertEquals("CallForGameApp ydmm 0 o6|MM0001", Game.last(Game.engineCalls()));
		assertEquals("o6|MM0001", renderer.GetCMCCMMBackLogOrder());
		renderer.DelBacklog();
		assertFalse(lock.exists());
		// DelBacklog deletes the lock, after which the backlog order reads as empty.
		assertEquals("", renderer.GetCMCCMMBackLogOrder());

		listener.onBillingFinish(401, null);
		Game.run(10);
		// Result 401 reports status 1 to the engine with an empty order.
		assertEquals("CallForGameApp ydmm 1 ", Game.last(Game.engineCalls()));
		int calls = Game.engineCalls().size();
		listener.onBillingFinish(400, new HashMap<String, String>());
		Game.run(10);
		// Result 400 makes no engine call.
		assertEquals(calls, Game.engineCalls().size());
	}
}
