package com.nd.commplatform.entry;

/** Stand-in for the 91 SDK's order (see com.nd.commplatform.NdCommplatform). */
public class NdBuyInfo {
	private String serial;
	private int count;
	private double productPrice;
	private String productId;
	private double productOrginalPrice;
	private String productName;
	private String payDescription;

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductOrginalPrice(double productOrginalPrice) {
		this.productOrginalPrice = productOrginalPrice;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setPayDescription(String payDescription) {
		this.payDescription = payDescription;
	}

	@Override
	public String toString() {
		return serial + " " + productId + " " + productName + " x" + count + " at " + productPrice;
	}
}
