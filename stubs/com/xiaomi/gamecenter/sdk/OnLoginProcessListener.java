package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi SDK's listener (see MiCommplatform). */
public interface OnLoginProcessListener {
	void finishLoginProcess(int code);
}
