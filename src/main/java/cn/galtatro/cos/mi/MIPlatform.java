/*
 * Wraps Xiaomi game SDK login, logout and payment for the game. Login results go to
 * GameAct.instance.mHandler as UI messages, while card-pay results go to
 * CardPayAct.instance.mHandler with the raw result code as msg.what. pay reads whatever setOrder
 * and setCardInfo last stored, and payType picks the Mi coin path or the card path.
 */
package cn.galtatro.cos.mi;

import android.app.Activity;
import android.content.Context;

import cn.galtatro.cos.GameAct;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnCardPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.CardBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.CardType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

/**
 * Holds the current order and card data for the SDK. setOrder, and for card payments setCardInfo,
 * must run before pay.
 */
public class MIPlatform {
	Context context;

	private String orderId ;
	private int mibi ;
	private String userInfo ;
	/**
	 * 0 selects the Mi coin online purchase and 1 the card purchase; any other value makes pay do
	 * nothing.
	 */
	private int payType;
	
	private String cardNum;
	private String cardPass;
	private CardType cardType;
	
	public MIPlatform(Context context) {
		this.context = context;
		// Runs the orientation setup at construction, before any payment page can open.
		init();
	}

	private void init() {
		MiCommplatform.getInstance().getAppInfo().setOrientation(ScreenOrientation.horizontal);// 横屏支付页面
	}

	public void login(Activity activity) {
		MiCommplatform.getInstance().miLogin(activity,	new OnLoginProcessListener() {
					public void finishLoginProcess(int code) {
						// 0 posts UI_LOGINSUCCESS, -12 posts UI_RELOGIN after two seconds, and
						// other codes are ignored.
						switch (code) {
						case 0:							
							GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_LOGINSUCCESS, 0);
							break;
						case -12:
							GameAct.instance.mHandler.sendEmptyMessageDelayed(GameAct.UI_RELOGIN, 2000);
							break;
						default:
							break;
						}
					}
				});
	}

	public void loginOut(Activity activity) {
		// Logout is only requested when the SDK reports a logged-in user; otherwise the call does
		// nothing.
		if (MiCommplatform.getInstance().isLogined()) {
			MiCommplatform.getInstance().miLogout(0,activity);
		}
	}

	public void pay(Activity activity){
		switch (payType) {
		case 0:
			// 小米币支付
			MiBuyInfoOnline miBuyInfo = new MiBuyInfoOnline();
			miBuyInfo.setCpOrderId(orderId);
			miBuyInfo.setMiBi(mibi);
			miBuyInfo.setCpUserInfo(userInfo);
			MiCommplatform.getInstance().miUniPayOnline(activity, miBuyInfo,
					new OnPayProcessListener() {
						@Override
						public void finishPayProcess(int code) {
						}
					});
			break;
		case 1:
			// 卡充值和网游支付
			CardBuyInfo cbi = new CardBuyInfo(cardNum, cardPass, orderId, userInfo, cardType, mibi);
			// Combines order fields from setOrder with card fields from setCardInfo; if
			// setCardInfo was never called, the card number, password and type are passed as null.
			MiCommplatform.getInstance().miCardPay(activity, cbi,
					new OnCardPayProcessListener() {
						@Override
						public void finishCardPayProcess(int resultCode) {
							// Passes the SDK code straight through as msg.what, so CardPayAct's
							// handler cases must use the SDK's own codes.
							CardPayAct.instance.mHandler.sendEmptyMessageAtTime(resultCode, 0);
						}
					});
			break;
		}
	}
	
	/**
	 * Overwrites all four order fields on each call without checking them; pay uses them as they
	 * stand.
	 */
	public void setOrder(String orderId, int mibi, String userInfo,int payType) {
		this.orderId = orderId ;
		this.mibi = mibi;
		this.userInfo = userInfo;
		this.payType = payType;
	}
	
	public void setCardInfo(String cardNum, String cardPass, CardType cardType) {
		this.cardNum = cardNum;
		this.cardPass = cardPass;
		this.cardType = cardType;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getMibi() {
		return mibi;
	}

	public String getUserInfo() {
		return userInfo;
	}
	
}
