package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi SDK's card carriers (see com.xiaomi.gamecenter.sdk.MiCommplatform). */
public enum CardType {
	CMCC, UNICOM, TELCOM
}
