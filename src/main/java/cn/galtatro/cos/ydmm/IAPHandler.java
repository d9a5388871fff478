/*
 * Receives messages posted by IAPListener and turns the init-finished one into a game-start
 * message on GameAct's handler; every other code, including the bill, query and unsubscribe ones,
 * is ignored.
 */
package cn.galtatro.cos.ydmm;

import android.os.Handler;
import android.os.Message;

import cn.galtatro.cos.GameAct;

public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;// 初始化
	public static final int BILL_FINISH = 10001;// 订购
	public static final int QUERY_FINISH = 10002;// 查询
	public static final int UNSUB_FINISH = 10003;// 退订

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case INIT_FINISH:
			GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_GAMESTART, 0);
			break;
		default:
			break;
		}

	}
}
