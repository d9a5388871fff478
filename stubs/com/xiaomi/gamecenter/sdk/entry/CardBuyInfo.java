package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Xiaomi SDK's card order (see com.xiaomi.gamecenter.sdk.MiCommplatform). */
public class CardBuyInfo {
	private final String cardNum;
	private final String cardPass;
	private final String cpOrderId;
	private final String cpUserInfo;
	private final CardType cardType;
	private final int miBi;

	public CardBuyInfo(String cardNum, String cardPass, String cpOrderId, String cpUserInfo,
			CardType cardType, int miBi) {
		this.cardNum = cardNum;
		this.cardPass = cardPass;
		this.cpOrderId = cpOrderId;
		this.cpUserInfo = cpUserInfo;
		this.cardType = cardType;
		this.miBi = miBi;
	}

	public String getCardNum() {
		return cardNum;
	}

	public String getCardPass() {
		return cardPass;
	}

	@Override
	public String toString() {
		return cpOrderId + " " + miBi + " " + cpUserInfo + " " + cardType + " " + cardNum;
	}
}
