package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi SDK's page orientations (see com.xiaomi.gamecenter.sdk.MiCommplatform). */
public enum ScreenOrientation {
	horizontal
}
