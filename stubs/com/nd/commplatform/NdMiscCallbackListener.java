package com.nd.commplatform;

/** Stand-in for the 91 SDK's sign-in and payment listeners (see NdCommplatform). */
public class NdMiscCallbackListener {
	public interface OnLoginProcessListener {
		void finishLoginProcess(int code);
	}

	public interface OnPayProcessListener {
		void finishPayProcess(int code);
	}
}
