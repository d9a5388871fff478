/*
 * Holds one shared set of purchase fields and builds an SMS body from them. Callers fill the order
 * id and consume code through the setters, then call createSMSContent, which joins the fixed
 * fields and those two values in a set order. The name, count and pay fields are only stored and
 * read back.
 */
package cn.galtatro.cos.yd;

public class YDConfig {
	public static final String CLOSED_CALLBACK_URL = "http://game.10086.cn/a";
	public static final String SMSTO_NUM = "106588992";// 计费号码
	private static YDConfig instance = null;
	public static final String FIELD_FID = "1000";
	public static final String FIELD_CPID = "YOUR_CPID";// 商户号
	public static final String FIELD_FEETYPE = "12";
	public static final String FIELD_CPSERVICEID = "YOUR_CPSERVICEID";// 内容计费方式id
	public static final String FIELD_PACKAGEID = "000000000000";// 包id
	public static final String FIELD_CPSIGN = "000000";// cp校验码

	private String orderId = "";
	private String consumeCode = "";
	private String pName = "";
	/**
	 * Stays -1 until setpCount is called.
	 */
	private int pCount = -1;
	private int pPay = 0;

	private YDConfig() {

	}

	public static YDConfig getInstance() {
		if (instance == null) {
			instance = new YDConfig();
		}
		return instance;
	}

	public String createSMSContent() {
		StringBuilder sb = new StringBuilder();
		// The parts are joined with no separators, so the receiver can only split them by position
		// and this order must not change; if nothing was set, consumeCode and orderId add empty
		// strings.
		sb.append(FIELD_FEETYPE).append(FIELD_CPID).append(FIELD_CPSERVICEID)
				.append(consumeCode).append(FIELD_FID).append(FIELD_PACKAGEID)
				.append(FIELD_CPID).append(orderId);
		return sb.toString();
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setConsumeCode(String consumeCode) {
		this.consumeCode = consumeCode;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public void setpCount(int pCount) {
		this.pCount = pCount;
	}

	public void setpPay(int pPay) {
		this.pPay = pPay;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getConsumeCode() {
		return consumeCode;
	}

	public String getpName() {
		return pName;
	}

	public int getpCount() {
		return pCount;
	}

	public int getpPay() {
		return pPay;
	}

}
