package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi SDK's Mi coin order (see com.xiaomi.gamecenter.sdk.MiCommplatform). */
public class MiBuyInfoOnline {
	private String cpOrderId;
	private int miBi;
	private String cpUserInfo;

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setMiBi(int miBi) {
		this.miBi = miBi;
	}

	public void setCpUserInfo(String cpUserInfo) {
		this.cpUserInfo = cpUserInfo;
	}

	@Override
	public String toString() {
		return cpOrderId + " " + miBi + " " + cpUserInfo;
	}
}
