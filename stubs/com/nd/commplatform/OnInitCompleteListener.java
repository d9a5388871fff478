package com.nd.commplatform;

/** Stand-in for the 91 SDK's init listener (see NdCommplatform). */
public abstract class OnInitCompleteListener {
	protected abstract void onComplete(int ndFlag);
}
