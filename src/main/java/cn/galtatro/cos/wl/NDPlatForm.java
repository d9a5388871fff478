/*
 * Drives the 91 SDK (NdCommplatform) for the game: network-checked startup, login, the platform
 * and forum pages, feedback, exit and purchases, with most results sent to
 * GameAct.instance.mHandler as UI messages. Startup goes start, then init, which posts initSDK and
 * initApp, whose init-complete listener posts UI_GAMESTART. A purchase needs setOrder first; pay
 * then validates the stored strings in checkBuyInfo and only calls the SDK when a buy info object
 * comes back. Several calls also show and hide GameAct's loading dialog around the SDK work.
 */
package cn.galtatro.cos.wl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.widget.Toast;

import cn.galtatro.cos.GameAct;
import cn.galtatro.cos.mi.BaseActivity;
import cn.galtatro.utils.Utils;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.NdPageCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.entry.NdNewAppVersionInfo;
import com.nd.commplatform.entry.NdPayResultInfo;

/**
 * Lazily created singleton around the 91 SDK calls. setContext must be called before any method
 * that uses ctx.
 */
public class NDPlatForm extends BaseActivity {
	/**
	 * Stays null until the first getInstance call creates it; later calls return the same object.
	 */
	public static NDPlatForm instance = null;

	private String serial;// 订单号
	private String productCount;// 购买商品数量，必须为整数，但必须要传字符串的数据类型
	private String productPrice;// 商品单价，单位为：个91豆
	private String productOriginalPrice;// 商品原价
	private String productId;// 商品ID
	private String productName;// 商品名称
	private OnInitCompleteListener onInitCompleteListener;
	private Context ctx;
	private HandlerThread mSDKSetupThread;

	private NDPlatForm() {
	}

	static public NDPlatForm getInstance() {
		if (null == instance) {
			instance = new NDPlatForm();
		}
		return instance;
	}

	public void setContext(Context context) {
		ctx = context;
	}

	public void start(GameAct activity) {
		// Without a network, init is skipped and UI_SHOW_DIALOG is posted instead.
		if (Utils.isNetAvailable(activity)) {
			init();
		} else {
			GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_SHOW_DIALOG, 0);
		}
	}

	/**
	 * Each call creates and starts a fresh HandlerThread and replaces the field.
	 */
	public void init() {
		mSDKSetupThread = new HandlerThread("init[91sdk]",
				Process.THREAD_PRIORITY_BACKGROUND);
		mSDKSetupThread.start();
		// new Handler() binds to the calling thread's Looper, so initSDK runs later on that
		// thread, not on mSDKSetupThread, which it then quits. The caller needs a Looper.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				initSDK();
				mSDKSetupThread.quit();
			}
		});
	}

	private void initSDK() {
		initApp();
	}

	/**
	 * The SDK gets GameAct.instance as its activity while the app info gets ctx, so both must be
	 * set. The orientation call runs right after ndInit returns, without waiting for onComplete.
	 */
	private void initApp() {
		onInitCompleteListener = new OnInitCompleteListener() {
			@Override
			protected void onComplete(int ndFlag) {
				// UI_GAMESTART is posted for any ndFlag.
				GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_GAMESTART, 0);
			}
		};

		NdAppInfo appInfo = new NdAppInfo();
		appInfo.setCtx(ctx);
		appInfo.setAppId(Constant.appID_91Bean);
		appInfo.setAppKey(Constant.appKEY_91Bean);
		NdCommplatform.getInstance().ndInit(GameAct.instance, appInfo, onInitCompleteListener);
		NdCommplatform.getInstance().ndSetScreenOrientation(2);
	}

	public void exit() {
		// 退出91
		NdCommplatform.getInstance().ndExit(new NdPageCallbackListener.OnExitCompleteListener(ctx) {
			@Override
			public void onComplete() {
				// Finishes the game activity and then ends the process with System.exit(0), so
				// nothing queued after this callback runs.
				GameAct.instance.finish();
				System.exit(0);
			}
		});
	}

	public void enterBBS() {
		NdCommplatform.getInstance().ndEnterAppBBS(ctx, 0);
	}

	// 登陆游戏
	public void accountLogin() {
		// The loading dialog is shown before the SDK login starts and hidden first thing in the
		// callback, for every result code.
		GameAct.instance.showLoading("正在加载");
		NdCommplatform.getInstance().ndLogin(ctx, new NdMiscCallbackListener.OnLoginProcessListener() {
			public void finishLoginProcess(int code) {
				GameAct.instance.hideLoading();
				// 0 posts UI_LOGINSUCCESS and -12 posts UI_RELOGIN right away. Other codes post
				// nothing and show the code in a toast.
				if (code == 0) {
					GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_LOGINSUCCESS, 0);
				}else if(code == -12){
					GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_RELOGIN, 0);
				}else{
					String info = "登录失败，错误代码：" + code;
					Toast.makeText(ctx, info, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public void showSocial() {
		GameAct.instance.showLoading("正在加载");
		NdCommplatform.getInstance().ndEnterPlatform(0,ctx);
		// Called as soon as ndEnterPlatform returns rather than from a callback, so the dialog
		// only covers the call itself.
		GameAct.instance.hideLoading();
	}
	
	/**
	 * Only stores the strings; checkBuyInfo validates and parses them when pay runs, so a bad
	 * value surfaces at payment time.
	 */
	public void setOrder(
			String serial,
			String count,
			String price, 
			String originalPrice,
			String id,
			String name
    ){
		this.serial = serial;
		this.productCount = count;
		this.productPrice = price;
		this.productOriginalPrice = originalPrice;
		this.productId = id;
		this.productName = name;
	}
	
	public void pay() {
		// The loading dialog shown here is hidden in finishPayProcess, which ignores the status
		// code.
		GameAct.instance.showLoading("正在加载");
		int aError;
		
		NdBuyInfo order = checkBuyInfo();
		if (order != null) {
			aError = NdCommplatform.getInstance().ndUniPayAsyn(order, ctx,
					new NdMiscCallbackListener.OnPayProcessListener() {
						public void finishPayProcess(int statusCode) {
							GameAct.instance.hideLoading();
						}
					});
			// Any non-zero synchronous return from ndUniPayAsyn is reported to the user as
			// malformed product information.
			if (aError != 0) {
				Toast.makeText(ctx, "商品信息格式不正确", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Checks run in a fixed order (serial, price, count, total) and the first failure shows its
	 * toast and returns null. For example price "0.5" with count "3" gives 1.5 and passes, while
	 * price "100000" with count "11" gives 1100000 and is rejected. The price, count and original
	 * price strings must parse as numbers, since parseDouble and parseInt throw
	 * NumberFormatException otherwise, and a null original price makes parseDouble throw
	 * NullPointerException.
	 */
	private NdBuyInfo checkBuyInfo() {
		NdBuyInfo buyInfo = null;
		// 订单号
		if (null == serial || serial.trim().equals("")) {
			Toast.makeText(ctx, "订单号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// 商品单价
			if (null == productPrice || productPrice.trim().equals("")) {
				Toast.makeText(ctx, "商品单价不能为空", Toast.LENGTH_SHORT).show();
			} else {
				double price = Double.parseDouble(productPrice);
				if (price < 0.01) {
					Toast.makeText(ctx, "商品单价不能小于0.01个91豆",
							Toast.LENGTH_SHORT).show();
				} else {
					// 商品数量
					if (null == productCount
							|| productCount.trim().equals("")) {
						Toast.makeText(ctx, "商品个数不能为空", Toast.LENGTH_SHORT)
								.show();
					} else {
						int amount = Integer.parseInt(productCount);
						if (amount < 1) {
							Toast.makeText(ctx, "所购买的商品个数不能小于1",
									Toast.LENGTH_SHORT).show();
						} else {
							// The total is computed in double, so a large count cannot overflow
							// int here; price 1.01 with count 1000000 gives 1010000 and is
							// rejected.
							if (price * amount > 1000000) {
								Toast.makeText(ctx, "单笔交易额不能大于1000000个91豆",
										Toast.LENGTH_SHORT).show();
							} else {
								buyInfo = new NdBuyInfo();
								buyInfo.setSerial(serial);
								buyInfo.setCount(amount);
								buyInfo.setProductPrice(price);

								buyInfo.setProductId(productId);
								buyInfo.setProductOrginalPrice(Double
										.parseDouble(productOriginalPrice));
								buyInfo.setProductName(productName);
								buyInfo.setPayDescription("");
							}
						}
					}
				}
			}
		}

		return buyInfo;
	}

	// 查询交易单状态
	private void checkResult() {
		// Without a serial nothing is queried; otherwise the query passes this object rather than
		// ctx as the context and reports through the callback built below.
		if (null == serial || serial.trim().equals("")) {
			Toast.makeText(ctx, "订单号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// 设置回调监听
			NdCallbackListener<NdPayResultInfo> callback = new NdCallbackListener<NdPayResultInfo>() {
				public void callback(int responseCode, NdPayResultInfo t) {
					// This is the hideLoading this object inherits from BaseActivity, not
					// GameAct's.
					hideLoading();
					if (responseCode == 0) {
						if (t.isSuccess()) {
							Toast.makeText(ctx,
									"订单支付成功,商品名称为：" + t.getGoodsName(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ctx, "订单支付失败", Toast.LENGTH_SHORT)
									.show();
						}
					} else if (responseCode == -19032) {
						// 当返回码为此时，请检查请求的订单是否存在
						Toast.makeText(ctx, "无此订单", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ctx,
								"查询失败，错误码：" + responseCode,
								Toast.LENGTH_SHORT).show();
					}
				}
			};

			// 调用接口查询订单信息
			NdCommplatform.getInstance().ndSearchPayResultInfo(serial, this,
					callback);
		}
	}

	// 检查版本更新
	private void updateVersion() {
		GameAct.instance.showLoading("正在检查更新……"); 
		// Only responseCode 0 leads to reading t; any other code shows a network or server error
		// toast and posts nothing, so the game does not continue from here.
		NdCallbackListener<Integer> callback = new NdCallbackListener<Integer>() {
			@Override
			public void callback(int responseCode, Integer t) {
				GameAct.instance.hideLoading();
				// 网络或服务器无异常
				if (0 == responseCode) {
					// t is read only when responseCode is 0, and a null t would throw on unboxing.
					// Values 0, 1, 3, 4 and 6 post UI_GAMESTART to continue, 5 starts a download,
					// and other values post nothing.
					switch (t) {
					case 0:
						GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_GAMESTART, 0);
						break;
					case 1:// 检测不到SD卡，无法更新
						Toast.makeText(ctx, "检测不到SD卡，无法更新",
								Toast.LENGTH_LONG).show();
						GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_GAMESTART, 0);
						break;
					case 3:
						GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_GAMESTART, 0);
						break;
					case 4:
						// 新版本检查失败
						Toast.makeText(ctx, "新版本检查失败", Toast.LENGTH_LONG)
								.show();
						GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_GAMESTART, 0);
						break;

					case 5:// 有新版本，立即更新
						// A second SDK call fetches the new version's details; only its response
						// code 0 shows the download toast and schedules UI_CLOSE_APPLICATION, and
						// other codes do nothing.
						NdCommplatform.getInstance().ndCheckVersionUpdate(ctx,
								new NdCallbackListener<NdNewAppVersionInfo>() {
									@Override
									public void callback(int responseCode,
											NdNewAppVersionInfo newAppVersionInfo) {
										switch (responseCode) {
										default:
											break;
										case 0:
											String appName = newAppVersionInfo
													.getAppName();
											String newVersion = newAppVersionInfo
													.getNewVersion();
											Toast.makeText(
													ctx,
													"《"
															+ appName
															+ "_"
															+ newVersion
															+ "》正在手机桌面的的消息通知栏下载……",
													Toast.LENGTH_LONG).show();
											// The 2000 ms delay gives the long toast time to
											// appear before the application is closed.
											GameAct.instance.mHandler.sendEmptyMessageDelayed(GameAct.UI_CLOSE_APPLICATION, 2000);
											break;
										}
									}
								});
						break;
					case 6:
						GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_GAMESTART, 0);
						break;
					}

				} else {
					Toast.makeText(ctx, "网络异常或者服务端出错",
							Toast.LENGTH_LONG).show();
				}
			}
		};
		NdCommplatform.getInstance().ndAppVersionUpdate(ctx, callback);
	}

	public int getAppId() {
		return NdCommplatform.getInstance().getAppId();
	}

	public void resume() {
		// Only calls ndPause when a user is logged in; its completion listener does nothing.
		if (NdCommplatform.getInstance().isLogined()) {
			NdCommplatform.getInstance().ndPause(
					new NdPageCallbackListener.OnPauseCompleteListener(ctx) {
						public void onComplete() {
						}
					});
		}
	}
	
	public void feedBack(){
		NdCommplatform.getInstance().ndUserFeedback(ctx);
	}
}
