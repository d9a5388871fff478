package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi SDK's game types (see com.xiaomi.gamecenter.sdk.MiCommplatform). */
public enum MiGameType {
	online
}
