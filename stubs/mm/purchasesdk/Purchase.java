package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the China Mobile MM billing SDK, which can't be had here. It takes no payment:
 * every order gets a trade id and ends with BILL_NOT_PAID (tag "Purchase" logs what it is handed).
 * Results are reported through the listener at once.
 */
public class Purchase {
	private static final String TAG = "Purchase";
	public static final int INIT_OK = 100;
	public static final int BILL_PAID = 102;
	public static final int BILL_PAID_BEFORE = 104;
	public static final int BILL_CANCELLED = 401;
	public static final int BILL_NOT_PAID = 400;

	private static Purchase instance;
	private String appId;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, OnPurchaseListener listener) {
		Log.i(TAG, "init " + appId);
		listener.onInitFinish(INIT_OK);
	}

	public String order(Context context, String payCode, OnPurchaseListener listener) {
		String tradeId = UUID.randomUUID().toString().replace("-", "");
		Log.i(TAG, "order " + payCode + " " + tradeId + ": not paid");
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", payCode);
		result.put("TradeID", tradeId);
		listener.onBillingFinish(BILL_NOT_PAID, result);
		return tradeId;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "init done";
		case BILL_PAID:
		case BILL_PAID_BEFORE:
			return "paid";
		case BILL_CANCELLED:
			return "cancelled by the user";
		case BILL_NOT_PAID:
			return "not paid: no billing service";
		default:
			return "unknown code " + code;
		}
	}
}
