package com.nd.commplatform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.entry.NdNewAppVersionInfo;
import com.nd.commplatform.entry.NdPayResultInfo;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the 91 platform SDK (sign-in and billing service), which can't be had here. It
 * signs a local player in with values made for that sign-in, never takes a payment, and its own
 * pages are only logged (tag "NdCommplatform"). Every call reports back through the listener it
 * is handed, at once.
 */
public class NdCommplatform {
	private static final String TAG = "NdCommplatform";
	/** the result this stand-in gives a payment: it is never paid */
	public static final int PAY_NOT_PAID = -1;
	/** the result of a version check: there is no newer version */
	public static final int NO_NEW_VERSION = 1;

	private static NdCommplatform instance;
	private final Random random = new Random();
	private NdAppInfo appInfo;
	private String sessionId;
	private String loginUin;
	private String loginNickName;

	public static NdCommplatform getInstance() {
		if (instance == null) {
			instance = new NdCommplatform();
		}
		return instance;
	}

	public void ndInit(Activity activity, NdAppInfo info, OnInitCompleteListener listener) {
		appInfo = info;
		Log.i(TAG, "ndInit " + info.getAppId());
		listener.onComplete(0);
	}

	public int getAppId() {
		return appInfo == null ? 0 : appInfo.getAppId();
	}

	public void ndSetScreenOrientation(int orientation) {
		Log.i(TAG, "ndSetScreenOrientation " + orientation);
	}

	public void ndLogin(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
		sessionId = UUID.randomUUID().toString();
		loginUin = String.valueOf(10000000 + random.nextInt(90000000));
		loginNickName = "player" + loginUin;
		Log.i(TAG, "ndLogin " + loginUin);
		listener.finishLoginProcess(0);
	}

	public boolean isLogined() {
		return sessionId != null;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getLoginUin() {
		return loginUin;
	}

	public String getLoginNickName() {
		return loginNickName;
	}

	public int ndUniPayAsyn(NdBuyInfo buyInfo, Context context,
			NdMiscCallbackListener.OnPayProcessListener listener) {
		Log.i(TAG, "ndUniPayAsyn " + buyInfo + ": not paid");
		listener.finishPayProcess(PAY_NOT_PAID);
		return 0;
	}

	public void ndSearchPayResultInfo(String serial, Context context,
			NdCallbackListener<NdPayResultInfo> listener) {
		listener.callback(0, new NdPayResultInfo());
	}

	public void ndAppVersionUpdate(Context context, NdCallbackListener<Integer> listener) {
		listener.callback(0, 0);
	}

	public void ndCheckVersionUpdate(Context context,
			NdCallbackListener<NdNewAppVersionInfo> listener) {
		listener.callback(NO_NEW_VERSION, null);
	}

	public void ndEnterPlatform(int page, Context context) {
		Log.i(TAG, "ndEnterPlatform " + page);
	}

	public void ndEnterAppBBS(Context context, int page) {
		Log.i(TAG, "ndEnterAppBBS " + page);
	}

	public void ndUserFeedback(Context context) {
		Log.i(TAG, "ndUserFeedback");
	}

	public void ndExit(NdPageCallbackListener.OnExitCompleteListener listener) {
		Log.i(TAG, "ndExit");
		listener.onComplete();
	}

	public void ndPause(NdPageCallbackListener.OnPauseCompleteListener listener) {
		Log.i(TAG, "ndPause");
		listener.onComplete();
	}
}
