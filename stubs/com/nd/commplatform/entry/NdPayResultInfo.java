package com.nd.commplatform.entry;

/** Stand-in for the 91 SDK's payment result (see com.nd.commplatform.NdCommplatform): unpaid. */
public class NdPayResultInfo {
	private boolean success;
	private String goodsName;

	public boolean isSuccess() {
		return success;
	}

	public String getGoodsName() {
		return goodsName;
	}
}
