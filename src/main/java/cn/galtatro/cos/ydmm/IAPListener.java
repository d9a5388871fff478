/*
 * Receives the purchase SDK's callbacks and turns them into game actions. Init completion is
 * forwarded to the IAPHandler given at construction, which starts the game. Billing results are
 * logged; on success the returned order id is stored in the YDMMPay singleton when info is
 * present, and GameAct is told to validate it, while code 401 tells GameAct to cancel instead.
 * Query results are only printed, and the download and apply hooks do nothing.
 */
package cn.galtatro.cos.ydmm;

import android.os.Message;
import android.util.Log;

import cn.galtatro.cos.GameAct;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * 
 * 此类是计费回调类，可以获取计费的结果信息。
 */
public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";

	private IAPHandler iapHandler = null;

	public IAPListener(IAPHandler iapHandler) {
		this.iapHandler = iapHandler;
	}

	public void onAfterApply() {
	}

	public void onAfterDownload() {
	}

	public void onBeforeApply() {
	}

	public void onBeforeDownload() {
	}

	/**
	 * The code argument is not checked, so the game-start message is posted whatever the init
	 * result was.
	 */
	public void onInitFinish(int code) {
		Message message = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		message.sendToTarget();
	}

	@SuppressWarnings("rawtypes")
	public void onBillingFinish(int code, HashMap info) {
		String result = "订购结果：订购成功";
		boolean isPaySuccess = false;
		boolean isCancel = false;
		// Codes 102 and 104 count as success; any other code builds its text from
		// Purchase.getReason, and only 401 also sends a cancel message, so other failures send
		// nothing to GameAct.
		if ((code == 102) || (code == 104)) {
			if (info != null) {
				String leftday = (String) info.get("LeftDay");
				if ((leftday != null) && (leftday.trim().length() != 0))
					result = result + ",剩余时间 :" + leftday;
				String orderID = (String) info.get("OrderId");
				// Stored even when null or blank, replacing any id kept from an earlier purchase.
				YDMMPay.getInstance().setCurrentMMOrderId(orderID);
				if ((orderID != null) && (orderID.trim().length() != 0))
					result = result + ",OrderID:" + orderID;
				String paycode = (String) info.get("Paycode");
				if ((paycode != null) && (paycode.trim().length() != 0))
					result = result + ",Paycode:" + paycode;
				String tradeID = (String) info.get("TradeID");
				if ((tradeID != null) && (tradeID.trim().length() != 0))
					result = result + ",tradeID:" + tradeID;
				String ordertype = (String) info
						.get("OrderType");
				if ((ordertype != null) && (ordertype.trim().length() != 0))
					result = result + ",ORDERTYPE:" + ordertype;
			}
			isPaySuccess = true;
		} else {
			result = "订购结果(" + code + ") " + Purchase.getReason(code);
			// 401: 用户取消
			if (code == 401) {
				isCancel=true;
			}

		}
		Log.d("==========订购结果===", result);
		 if(isPaySuccess){
			 GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_VALIDATE_ORDERID, 0);
		 }else if(isCancel){
			 GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_CANCEL_ORDERID, 0);
		 }
	}

	@SuppressWarnings("rawtypes")
	public void onQueryFinish(int code, HashMap info) {
		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(IAPHandler.QUERY_FINISH);
		String result = "查询成功,该商品已购买";
		// Code 101 means the item is already bought; each extra field is appended only when it is
		// non-blank.
		if (code != 101) {
			result = "查询结果" + Purchase.getReason(code);
		} else {
			String leftday = (String) info.get("LeftDay");
			if ((leftday != null) && (leftday.trim().length() != 0))
				result = result + ",剩余时间:" + leftday;
			String orderID = (String) info.get("OrderId");
			if ((orderID != null) && (orderID.trim().length() != 0))
				result = result + ",OrderID:" + orderID;
			String paycode = (String) info.get("Paycode");
			if ((paycode != null) && (paycode.trim().length() != 0)){
				result = result + ",Paycode:" + paycode;
			}
		}
		System.out.println(result);
	}
}
