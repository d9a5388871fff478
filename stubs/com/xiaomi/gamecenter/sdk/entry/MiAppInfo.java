package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi SDK's app info (see com.xiaomi.gamecenter.sdk.MiCommplatform). */
public class MiAppInfo {
	private int appId;
	private String appKey;
	private MiGameType appType;
	private ScreenOrientation orientation;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppType(MiGameType appType) {
		this.appType = appType;
	}

	public void setOrientation(ScreenOrientation orientation) {
		this.orientation = orientation;
	}
}
