package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi SDK's listener (see MiCommplatform). */
public interface OnCardPayProcessListener {
	void finishCardPayProcess(int resultCode);
}
