package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.CardBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi game center SDK (sign-in and billing service), which can't be had here.
 * It signs a local player in with values made for that sign-in and never takes a payment; what it
 * is handed is logged (tag "MiCommplatform"). Every call reports back through its listener at once.
 */
public class MiCommplatform {
	private static final String TAG = "MiCommplatform";
	/** card payment results */
	public static final int CARD_NUMBER_EMPTY = -20001;
	public static final int CARD_PASSWORD_EMPTY = -20002;
	public static final int PAY_NOT_PAID = -18003;

	private static MiCommplatform instance;
	private final Random random = new Random();
	private MiAppInfo appInfo;
	private String sessionId;
	private String loginUid;

	public static MiCommplatform getInstance() {
		if (instance == null) {
			instance = new MiCommplatform();
		}
		return instance;
	}

	/** takes the app info of MiGameSDKApplication.SDK_Init */
	static void init(MiAppInfo info) {
		getInstance().appInfo = info;
	}

	public MiAppInfo getAppInfo() {
		return appInfo;
	}

	public void miSetDebugMode(boolean debug) {
		Log.i(TAG, "miSetDebugMode " + debug);
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		sessionId = UUID.randomUUID().toString();
		loginUid = String.valueOf(10000000 + random.nextInt(90000000));
		Log.i(TAG, "miLogin " + loginUid);
		listener.finishLoginProcess(0);
	}

	public boolean isLogined() {
		return sessionId != null;
	}

	public void miLogout(int code, Activity activity) {
		Log.i(TAG, "miLogout " + loginUid);
		sessionId = null;
		loginUid = null;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getLoginUid() {
		return loginUid;
	}

	public void miUniPayOnline(Activity activity, MiBuyInfoOnline buyInfo, OnPayProcessListener listener) {
		Log.i(TAG, "miUniPayOnline " + buyInfo + ": not paid");
		listener.finishPayProcess(PAY_NOT_PAID);
	}

	public void miCardPay(Activity activity, CardBuyInfo buyInfo, OnCardPayProcessListener listener) {
		int code = PAY_NOT_PAID;
		if (isEmpty(buyInfo.getCardNum())) {
			code = CARD_NUMBER_EMPTY;
		} else if (isEmpty(buyInfo.getCardPass())) {
			code = CARD_PASSWORD_EMPTY;
		}
		Log.i(TAG, "miCardPay " + buyInfo + ": " + code);
		listener.finishCardPayProcess(code);
	}

	private static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
