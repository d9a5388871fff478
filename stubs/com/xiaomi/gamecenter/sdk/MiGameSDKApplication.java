package com.xiaomi.gamecenter.sdk;

import android.app.Application;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

/** Stand-in for the Xiaomi SDK's application (see MiCommplatform): hands SDK_Init's info on. */
public abstract class MiGameSDKApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		MiCommplatform.init(SDK_Init());
	}

	public abstract MiAppInfo SDK_Init();
}
