package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi SDK's listener (see MiCommplatform). */
public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
