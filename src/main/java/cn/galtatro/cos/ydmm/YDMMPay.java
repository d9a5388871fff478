/*
 * Wraps the purchase SDK behind one shared instance. init stores the context, builds the handler
 * and listener pair, and registers the app credentials before initialising the SDK. After that,
 * setConsumeCode followed by pay places an order and keeps its trade id, while the listener later
 * writes the SDK order id back through setCurrentMMOrderId.
 */
package cn.galtatro.cos.ydmm;

import android.content.Context;
import android.util.Log;

import mm.purchasesdk.Purchase;

public class YDMMPay {
	private Context context = null;
	private static YDMMPay instance = null;
	private IAPListener mlistener;
	private Purchase purchase;
	private String orderId;
	private String consumeCode;
	private String currentTradeId;
	private String currentMMOrderId;

	private void YDMMPay() {

	}

	public static YDMMPay getInstance() {
		if (instance == null) {
			instance = new YDMMPay();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		IAPHandler iapHandler = new IAPHandler();
		mlistener = new IAPListener(iapHandler);
		// 初始化计费代码。
		purchase = Purchase.getInstance();
		purchase.setAppInfo(YDMMConfig.APP_ID, YDMMConfig.APP_KEY);
		purchase.init(context, mlistener);
	}

	public void pay() {
		// init must have run first, since purchase, context and mlistener are set there; each call
		// replaces the previous trade id.
		currentTradeId = purchase.order(context, consumeCode, mlistener);
		Log.d("==========currentTradeId:" + currentTradeId + "   ========"
				+ "Consumecode:", consumeCode);

	}

	public String getConsumeCode() {
		return consumeCode;
	}

	public void setConsumeCode(String consumeCode) {
		this.consumeCode = consumeCode;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCurrentTradeId() {
		return currentTradeId;
	}

	public String getCurrentMMOrderId() {
		return currentMMOrderId;
	}

	public void setCurrentMMOrderId(String currentMMOrderId) {
		this.currentMMOrderId = currentMMOrderId;
	}
}
