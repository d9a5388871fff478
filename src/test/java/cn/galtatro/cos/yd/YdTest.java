/*
 * Tests of the yd package's start and pay paths through GameAct and GameRenderer: a splash that
 * switches to the video after two seconds, an exit dialog with its own layout that opens a web
 * page before the activity finishes, and an SMS payment. For the payment, an order string is
 * parsed into YDConfig, confirmed in a dialog, sent as an SMS and reported by toasts when the sent
 * and delivery broadcasts arrive.
 */
package cn.galtatro.cos.yd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;

import cn.dralevik.cos.R;
import cn.galtatro.cos.Game;
import cn.galtatro.cos.GameAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import android.telephony.SmsManager;

@RunWith(RobolectricTestRunner.class)
public class YdTest {
	@Test
	public void startShowsTheSplashWithoutAudioButtonsThenTheVideoAfterTwoSeconds() throws Exception {
		Game.playerPhone();
		GameAct act = Game.launch().get();
		assertEquals(View.INVISIBLE, act.findViewById(R.id.btnOpenAudio).getVisibility());
		// The splash hides both audio buttons.
		assertEquals(View.INVISIBLE, act.findViewById(R.id.btnCloseAudio).getVisibility());
		int screen = act.getResources().getDisplayMetrics().widthPixels;
		int logo = BitmapFactory.decodeResource(act.getResources(), R.drawable.cmcc_logo).getWidth();
		// The logo width is scaled from a 960 px wide layout to the screen width; for example, a
		// 200 px logo on a 480 px screen becomes 100 px.
		assertEquals(logo * screen / 960, act.findViewById(R.id.logo).getLayoutParams().width);
		Game.run(1900);
		// The website view shows by 1.9 s, and the video follows by 2.0 s.
		assertEquals(View.VISIBLE, act.findViewById(R.id.website).getVisibility());
		Game.run(100);
		assertTrue(Game.showsTheVideo(act));
		// The view with id 1 shows along with the video.
		assertEquals(View.VISIBLE, act.findViewById(1).getVisibility());
	}

	@Test
	public void backShowsTheCustomLayoutAndOkOpensTheGameSiteBeforeEnding() throws Exception {
		GameAct act = Game.intoGame().get();
		act.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The exit question uses a custom LinearLayout instead of a plain message.
		assertTrue(shadowOf(dialog).getView() instanceof LinearLayout);
		assertTrue(Game.exitsOnClick(dialog, DialogInterface.BUTTON_POSITIVE));
		Intent site = shadowOf(act).getNextStartedActivity();
		// OK opens a web page with ACTION_VIEW before the activity finishes.
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://game.10086.cn/a", site.getDataString());
		assertTrue(act.isFinishing());
	}

	@Test
	public void smsPayConfirmsTheOrderThenSendsItsSmsAndToastsSentAndDelivered() throws Exception {
		GameAct act = Game.intoGame().get();
		// The order string holds, split on "=", the order id, product name, count, price and
		// consume code, which the getters below read back.
		cn.galtatro.cos.GameView.mInstance.mGR.ShowCMCCPayConfirm("o9=宝石=2=6=code1");
		Game.run(10);
		YDConfig order = YDConfig.getInstance();
		assertEquals("o9", order.getOrderId());
		assertEquals("宝石", order.getpName());
		assertEquals(2, order.getpCount());
		assertEquals(6, order.getpPay());
		assertEquals("code1", order.getConsumeCode());
		// The SMS text joins fixed configuration values with the consume code and the order id.
		assertEquals("12YOUR_CPIDYOUR_CPSERVICEIDcode11000000000000000YOUR_CPIDo9", order.createSMSContent());

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(act.getString(R.string.tips_pay_cmcc0), shadowOf(dialog).getTitle().toString());
		String message = shadowOf(dialog).getMessage().toString();
		for (String part : new String[] { "宝石", act.getString(R.string.base_company),
				act.getString(R.string.tips_pay_cmcc7, act.getString(R.string.base_serviceTel)) }) {
			assertTrue(message, message.contains(part));
		}
		// The count and the price follow their label strings directly in the message.
		assertTrue(message.contains(act.getString(R.string.tips_pay_cmcc3) + 2));
		assertTrue(message.contains(act.getString(R.string.tips_pay_cmcc5) + 6));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.run(10);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("106588992", sms.getDestinationAddress());
		// OK sends the order's SMS text to a fixed number.
		assertEquals(order.createSMSContent(), sms.getText());

		Intent sent = shadowOf(sms.getSentIntent()).getSavedIntent();
		act.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
		Game.run(10);
		// A sent broadcast with RESULT_OK toasts success.
		assertEquals("短信发送成功!", ShadowToast.getTextOfLatestToast());
		act.sendOrderedBroadcast(sent, null, null, null, SmsManager.RESULT_ERROR_NO_SERVICE, null, null);
		Game.run(10);
		// A sent broadcast with any error code toasts failure and appends the code.
		assertEquals("短信发送失败!code:" + SmsManager.RESULT_ERROR_NO_SERVICE, ShadowToast.getTextOfLatestToast());
		act.sendBroadcast(shadowOf(sms.getDeliveryIntent()).getSavedIntent());
		Game.run(10);
		// The delivery broadcast toasts a payment success; the expected text starts with a space.
		assertEquals(" 短信支付成功!", ShadowToast.getTextOfLatestToast());
	}
}
