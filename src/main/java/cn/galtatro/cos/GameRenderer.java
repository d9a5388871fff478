/*
 * Bridges the Android side of the game and a native engine loaded from the gameapp library, acting
 * as the GL renderer and as the object the native code calls back into. The GL thread drives
 * everything: onSurfaceCreated hands device paths and language to native code and starts it, and
 * onDrawFrame paces and renders frames. Services the engine needs, such as sound, text textures,
 * images, vibration, login sessions and payments, are either done in place or passed to GameAct as
 * handler messages. The static flags and the instance field carry work between GameAct's callbacks
 * and the next frame.
 */
package cn.galtatro.cos;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import cn.galtatro.cos.wl.NDPlatForm;
import cn.galtatro.cos.yd.YDConfig;
import cn.galtatro.cos.ydmm.YDMMConfig;
import cn.galtatro.cos.ydmm.YDMMPay;
import cn.galtatro.utils.Utils;

import com.flurry.android.FlurryAgent;
import com.nd.commplatform.NdCommplatform;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {
	static {
		System.loadLibrary("gameapp");
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// diff is measured from when the previous frame began, so the sleep fills out only what
		// that frame left of its 33 ms; a frame that took 20 ms sleeps 13 ms. On the first frame
		// startTime is still 0, so diff is huge and there is no sleep.
		endTime = System.currentTimeMillis();
		long diff = endTime - startTime;
		// cap the frame rate at about 30 fps
		if (diff < 33) {
			try {
				Thread.sleep(33 - diff);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		startTime = System.currentTimeMillis();
		renderFrame();
		
		// Both static flags are polled here, after renderFrame, so setUserHead and setEditResult
		// always run on the GL thread; each flag is cleared after one delivery.
		if (changeUserHead) {
			setUserHead();
			changeUserHead = false;
		}

		if (isInputText) {
			setEditResult(inputText);
			isInputText = false;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		resizeWindow(w, h);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// The guard makes setup run once per renderer object, so a second onSurfaceCreated keeps
		// the existing native game and SoundManager.
		if (!mIsCreated) {
			mIsCreated = true;
			mGL = gl;
			checkExtensions(gl);
			// The native game is released before the paths and language are set and initGame runs;
			// the setters must come before initGame.
			releaseGame();
			// initialize SoundManager
			mSM = new SoundManager(GameView.mInstance.getContext());
			ApplicationInfo ai = GameView.mInstance.getContext()
					.getApplicationInfo();
			setApkFile(ai.sourceDir);
			File filesDir = GameView.mInstance.getContext().getFilesDir();
			if (filesDir != null) {
				setFilesDir(filesDir.getPath());
			}
			File cacheDir = GameView.mInstance.getContext().getCacheDir();
			if (cacheDir != null) {
				setCacheDir(cacheDir.getPath());
			}
			File sdCard = Environment.getExternalStorageDirectory();
			if (sdCard != null) {
				setSDCardDir(sdCard.getPath());
			}

			// Native code gets 1 for Chinese and 0 otherwise.
			int iLanguage = GameAct.IS_CHINESE ? 1 : 0;
			setLanguage(iLanguage);
			initGame();
			// instance is set only after initGame has returned.
			instance = this;
		}
	}

	private void checkExtensions(GL10 gl) {
		String extensions = gl.glGetString(GL10.GL_EXTENSIONS);

		if (extensions.contains("draw_texture"))
			;

		if (extensions.contains("vertex_buffer_object "))
			;

		if (gl.glGetString(GL10.GL_RENDERER).contains("PixelFlinger"))
			;
	}

	/**
	 * Each sound and music method below forwards to mSM, which exists only after onSurfaceCreated;
	 * before that they log an error and return -1, false or nothing.
	 */
	public long loadSound(String resName) {
		long ret = -1;
		if (mSM != null) {
			ret = mSM.loadSound(resName);
		} else {
			Log.e("cos", "loadSound called with mSM equal null!");
		}

		return ret;
	}

	public void playSound(int sndID) {
		if (mSM != null) {
			mSM.playSound(sndID);
		} else {
			Log.e("cos", "playSound called with mSM equal null!");
		}
	}

	public void stopSound(int sndID) {
		if (mSM != null) {
			mSM.stopSound(sndID);
		} else {
			Log.e("cos", "stopSound called with mSM equal null!");
		}
	}

	public void setFxPitch(int sndID, float fxPitch) {
		if (mSM != null) {
			mSM.setFxPitch(sndID, fxPitch);
		} else {
			Log.e("cos", "setFxPitch called with mSM equal null!");
		}
	}

	public void unloadSound(int sndID) {
		if (mSM != null) {
			mSM.unloadSound(sndID);
		} else {
			Log.e("cos", "unloadSound called with mSM equal null!");
		}
	}

	public boolean loadMusic(String resName) {
		boolean ret = false;
		if (mSM != null) {
			ret = mSM.loadMusic(resName);
		} else {
			Log.e("cos", "loadMusic called with mSM equal null!");
		}

		return ret;
	}

	public void playMusic() {
		if (mSM != null) {
			mSM.playMusic();
		} else {
			Log.e("cos", "playMusic called with mSM equal null!");
		}
	}

	public void pauseMusic() {
		if (mSM != null) {
			mSM.pauseMusic();
		} else {
			Log.e("cos", "pauseMusic called with mSM equal null!");
		}
	}

	public void stopMusic() {
		if (mSM != null) {
			mSM.stopMusic();
		} else {
			Log.e("cos", "stopMusic called with mSM equal null!");
		}
	}

	public void setMusicLoop(boolean isLoop) {
		if (mSM != null) {
			if (null != mSM.mMedPlayer)
				mSM.mMedPlayer.setLooping(isLoop);
		} else {
			Log.e("cos", "setMusicLoop called with mSM equal null!");
		}
	}

	public void unloadMusic() {
		if (mSM != null) {
			Log.d("cos", "unloadMusic called!");
			mSM.unloadMusic();
		} else {
			Log.e("cos", "unloadMusic called with mSM equal null!");
		}
	}

	/**
	 * Returns where the asset starts inside the file its descriptor refers to, or -1 if openFd
	 * throws, for example for a compressed asset.
	 */
	public long getAssetFileOffset(String assetFile) {

		long retOff = -1;
		try {
			AssetFileDescriptor afd = GameView.mInstance.getContext()
					.getAssets().openFd(assetFile);
			retOff = afd.getStartOffset();
			afd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return retOff;
	}

	/**
	 * Draws one or more text lines into an ALPHA_8 bitmap and uploads it to texture texID through
	 * mGL, so it must run on the GL thread after onSurfaceCreated. The mLast fields keep the text
	 * size and the texture size it was padded to. It always returns true.
	 */
	public boolean genTextQuad(int texID, String textToDraw, float fntSize) {
		String[] strArr = textToDraw.split("\n");
		int strLines = strArr.length;

		mLastTextWidth = mLastTextHeight = 0;
		// using android graphic api to build font texture.
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextSize(fntSize);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.MONOSPACE);

		int nAscent = (int) Math.ceil(-paint.ascent());
		int nDescent = (int) Math.ceil(paint.descent());
		// Each line takes ascent plus descent; three lines at a line height of 19 give a text
		// height of 57.
		int nLineHeight = nAscent + nDescent;
		int measuredTextWidth = 0;
		for (int iLine = 0; iLine < strLines; iLine++) {
			measuredTextWidth = (int) Math
					.ceil(paint.measureText(strArr[iLine]));
			mLastTextHeight += nLineHeight;
			if (mLastTextWidth < measuredTextWidth) {
				mLastTextWidth = measuredTextWidth;
			}
		}
		// round the texture size up to a power of two
		mLastTTexWidth = mLastTextWidth;
		// A size that is already a power of two is kept; any other is doubled up from 1 until it
		// is large enough, so width 100 becomes 128, height 57 becomes 64, and 0 becomes 1.
		if (mLastTTexWidth > 0 && (mLastTTexWidth & (mLastTTexWidth - 1)) == 0) {
		} else {
			int i = 1;
			for (; i < mLastTTexWidth; i *= 2)
				;
			mLastTTexWidth = i;
		}
		mLastTTexHeight = mLastTextHeight;
		if (mLastTTexHeight > 0
				&& (mLastTTexHeight & (mLastTTexHeight - 1)) == 0) {
		} else {
			int i = 1;
			for (; i < mLastTTexHeight; i *= 2)
				;
			mLastTTexHeight = i;
		}
		// create a new bitmap.
		Bitmap textImage = Bitmap.createBitmap(mLastTTexWidth, mLastTTexHeight,
				Bitmap.Config.ALPHA_8);
		Canvas canvas = new Canvas(textImage);
		textImage.eraseColor(0);
		for (int iLine = 0; iLine < strLines; iLine++) {
			// The y value is the baseline, so the first line sits one ascent down and each later
			// line one line height lower.
			canvas.drawText(strArr[iLine], 0, nAscent + nLineHeight * iLine, paint);
		}
		mGL.glBindTexture(GL10.GL_TEXTURE_2D, texID);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, textImage, 0);
		textImage.recycle();

		return true;
	}

	public void gameExit() {
		// The worker thread prepares a Looper so GameExit can create handlers on it. Looper.loop
		// then keeps that thread processing messages rather than letting it end.
		Thread action = new Thread() {
			public void run() {
				Looper.prepare();
				GameView.mGameAct.GameExit();
				Looper.loop();
			}
		};
		action.start();
	}

	public void setSoundAllow(int isAllow) {
		// Music is paused or resumed only when the setting changes; a repeated call with the same
		// value only sets the flag again.
		if (isAllow == 0) {// not allow.
			if (mSoundAllow) {// from allow to not allow.
				pauseMusic();
				mSoundPlaying = false;
			}
			mSoundAllow = false;
		} else {// allow.
			if (!mSoundAllow) {// from not allow to allow.
				playMusic();
				mSoundPlaying = true;
			}
			mSoundAllow = true;
		}
	}

	/**
	 * hasVibrator is looked up by reflection and called if present. If the method cannot be found
	 * the answer is true, if the call throws it stays false, and if the class cannot be loaded the
	 * result is false.
	 */
	public boolean checkVibrator() {
		boolean ret = false;
		Vibrator vib = (Vibrator) GameView.mInstance.getContext()
				.getSystemService(Context.VIBRATOR_SERVICE);
		Class<?> clazz = null;
		try {
			clazz = Class.forName("android.os.Vibrator");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (clazz != null) {
			Method method = null;
			try {
				method = clazz.getDeclaredMethod("hasVibrator");
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			}
			if (method == null) {
				// if we can't find the method, just call the vibrator.
				ret = true;
			} else {
				Boolean result = false;
				try {
					result = (Boolean) method.invoke(vib);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				ret = result;
			}
		}

		return ret;
	}

	public void vibrate(long milliseconds) {
		Log.d("cos", "vibrate " + milliseconds + " ms");
		// Vibrates without checking checkVibrator first.
		Vibrator vib = (Vibrator) GameView.mInstance.getContext()
				.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	public void OFSubmitScore(String boardId, int score, String displayText) {

	}

	public void OFUnlockAchievement(String achievementId) {

	}

	public void OFOpenLeaderboards() {

	}

	public void OFIconClickCount(int id) {
		// An id from 0 to 16 selects one of the 17 event names in iconName. A larger id only logs,
		// and a negative id throws ArrayIndexOutOfBoundsException.
		if (id < iconName.length) {
			FlurryAgent.logEvent(iconName[id]);
		} else {
			Log.d("cos", "\u672a\u52a0\u5165\u8bb0\u5f55");
		}
	}

	public boolean nativeLoadImage(String strImgFile) {

		boolean ret = false;

		Bitmap bmpTemp = BitmapFactory.decodeFile(strImgFile);
		if (bmpTemp == null) {
			Log.e("cos", "nativeLoadImage failed to load image file!"
					+ strImgFile);
		} else {
			int imgWidth = bmpTemp.getWidth();
			int imgHeight = bmpTemp.getHeight();
			// getPixels fills this row by row with a stride of imgWidth, one packed ARGB color int
			// per pixel, before the array goes to native code.
			int[] tempData = new int[imgWidth * imgHeight];

			bmpTemp.getPixels(tempData, 0, imgWidth, 0, 0, imgWidth, imgHeight);
			this.onNativeImageLoaded(imgWidth, imgHeight, tempData);

			bmpTemp.recycle();
			ret = true;
		}

		return ret;
	}

	public void addTextField(String value, int type, int x, int y, int w, int h) {
		// addTextField ignores its arguments and only asks GameAct to show its input UI.
		instance = this; // the edit result comes back through this instance
		GameAct.instance.mHandler.sendEmptyMessageDelayed(GameAct.UI_SHOW_INPUT, 0);
	}

	public void openChatUI(String title, String defaultInput) {
		instance = this; // the edit result comes back through this instance
		GameAct.chatTitle = title;
		GameAct.defaultInput = defaultInput;
		GameAct.instance.mHandler.sendEmptyMessageDelayed(GameAct.UI_SHOW_CHAT, 0);
	}

	public String getLocation() {
		// Gives "enabled,latitude,longitude" from GameAct's static fields.
		return GameAct.isEnableLocation + "," + GameAct.Latitude + ","
				+ GameAct.Longitude;
	}

	public void LoginOut() {
		// An uptime of 0 is already past, so each message sent this way is handled as soon as the
		// handler's queue reaches it.
		GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_LOGINOUT, 0);
	}

	public void Login() {
		instance = this;
		GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_LOGIN, 0);
	}

	public void Login91() {
		instance = this;
		GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_LOGIN, 0);
	}

	public void openBBS() {
		GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_OPEN_BBS, 0);
	}

	public String getSession() {
		String result = "";
		int id = GameAct.instance.getCurrentChannel();
		// Only channel codes 13 and 15 give a session; any other channel gives the empty string,
		// and getUin follows the same rule.
		switch (id) {
		case 13: // 91
			result = (NdCommplatform.getInstance().getSessionId());
			break;
		case 15: // Xiaomi
			result = (MiCommplatform.getInstance().getSessionId());
			break;
		default:
			break;
		}
		return result;
	}

	public String getUin() {
		String result = "";
		int id = GameAct.instance.getCurrentChannel();
		switch (id) {
		case 13: // 91
			result = (NdCommplatform.getInstance().getLoginUin());
			break;
		case 15: // Xiaomi
			result = (MiCommplatform.getInstance().getLoginUid());
			break;
		default:
			break;
		}
		return result;
	}

	public String GetNickName() {
		String result = "";
		int id = GameAct.instance.getCurrentChannel();
		// Only channel 13 gives a nickname; every other channel gives the empty string.
		switch (id) {
		case 13: // 91
			result = (NdCommplatform.getInstance().getLoginNickName());
			break;
		default:
			break;
		}
		return result;
	}

	public void openSocial() {
		GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_SHOWSOCIAL, 0);
	}

	public int isLogined() {
		// Asks NdCommplatform whatever the current channel is, and gives 1 if logged in or 0 if
		// not.
		return (NdCommplatform.getInstance().isLogined() ? 1 : 0);
	}

	public String GetCMCCMMBackLogOrder() {
		// Gives the order saved in the lock file on external storage; DelBacklog deletes that same
		// file.
		return Utils.readUTFFromSDCard(lockFilePath());
	}

	public void DelBacklog() {
		Utils.deleteFile(lockFilePath());
	}

	/** The ydmm order lock, where UI_VALIDATE_ORDERID writes it. */
	private static String lockFilePath() {
		return Environment.getExternalStorageDirectory() + "/" + YDMMConfig.LOCK_FOLDER + "/" + YDMMConfig.LOCK_FILE;
	}

	public void ShowCMCCPayConfirm(String message) {
		// The message must hold at least five '='-separated fields: order id, product name, count,
		// price and consume code. For example, "A1=Gem=2=600=C9" gives count 2 and price 600.
		// Fewer fields throw ArrayIndexOutOfBoundsException, and a count or price that is not an
		// integer throws NumberFormatException.
		String[] orderStr = message.split("=");

		YDConfig.getInstance().setOrderId(orderStr[0]);
		YDConfig.getInstance().setpName(orderStr[1]);
		YDConfig.getInstance().setpCount(Integer.parseInt(orderStr[2]));
		YDConfig.getInstance().setpPay(Integer.parseInt(orderStr[3]));
		YDConfig.getInstance().setConsumeCode(orderStr[4]);
		GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_SMSACT, 0);
	}

	public void ShowCMCCMMPay(String message) {
		// Uses the same '=' layout as ShowCMCCPayConfirm but reads only field 0 and field 4, so at
		// least five fields are still needed.
		String[] orderStr = message.split("=");
		YDMMPay.getInstance().setOrderId(orderStr[0]);
		YDMMPay.getInstance().setConsumeCode(orderStr[4]);
		Log.d("==============================", message);

		GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_SMSACT, 0);
	}

	public void getOrder(String orderid, int amount, String desc,
			int purchasemethod) {
		GameAct.instance.getMIPlatform().setOrder(orderid, amount, desc,
				purchasemethod);
		// The order is stored first; method 0 then opens the UI_ZFBPAY screen and method 1 the
		// UI_CARDACT screen, while any other value only stores the order.
		switch (purchasemethod) {
		case 0:
			GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_ZFBPAY, 0);
			break;
		case 1:
			GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_CARDACT, 0);
			break;
		default:
			break;
		}
	}

	public void getOrder(String serial, String productCount,
			String productPrice, String productOrignalPrice,
			String productId, String productName) {
		NDPlatForm.getInstance().setOrder(serial, productCount, productPrice,
				productOrignalPrice, productId, productName);
		// This overload always opens the UI_ZFBPAY screen after storing the order.
		GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_ZFBPAY, 0);
	}

	public void openFeedBack() {
		GameAct.instance.mHandler.sendEmptyMessageAtTime(GameAct.UI_FEEDBACK, 0);
	}

	public String getServerUrls() {
		// Gives three comma-separated URLs for login, protect and a third service; LOCAL_SERVER is
		// a compile-time constant, so only one branch is ever used.
		String ret = null;
		if (LOCAL_SERVER) {
			ret = "http://203.0.113.20:8080/XJudgeServer/Login,http://203.0.113.20:8080/XJudgeServer/Protect,http://203.0.113.20:8080/XJudgeServer/Protect";
		} else {
			// NORMAL VERSION OF THE SERVER.
			 ret =
			 "http://203.0.113.54:9000/XJudgeServer/Login,http://203.0.113.54:9000/XJudgeServer/Protect,http://203.0.113.54:9000/image/upload";
		}
		return ret;
	}

	public String getChannel() {
		return GameAct.channel;
	}

	public String getSubChannel() {
		return GameAct.subchannel;
	}

	public String getUUID() {
		return GameAct.UUID;
	}

	public void openLocationSetting() {
		GameAct.instance.mHandler.sendEmptyMessageDelayed(GameAct.UI_LOCATION_SETTING, 0);
	}

	public void openCamera() {
		GameAct.instance.mHandler.sendEmptyMessageDelayed(GameAct.UI_CAMERA, 0);
	}

	public void updateClient(String url) {
		GameAct.updateUrl = url;
		GameAct.instance.mHandler.sendEmptyMessageDelayed(GameAct.UI_DOWNLOAD, 0);
	}

	public void openWebView(String url) {
		GameAct.webviewUrl = url;
		GameAct.instance.mHandler.sendEmptyMessageDelayed(GameAct.UI_WEBBROWSER, 0);
	}

	/**
	 * Sizes from the latest genTextQuad call: text width and height, then the power-of-two texture
	 * width and height.
	 */
	private int mLastTextWidth = 0;
	private int mLastTextHeight = 0;
	private int mLastTTexWidth = 0;
	private int mLastTTexHeight = 0;

	// these are methods implemented in native code.
	public native void renderFrame();

	public native void onTouchDown(int nID, float x, float y, int type);

	public native void onTouchMove(int count, float[] x, float[] y, int[] p);

	public native void onTouchUp(int nID, float x, float y, int type);

	public native void onKeyDown(int nKeyCode);

	public native void resizeWindow(int width, int height);

	public native void initGame();

	public native void releaseGame();

	public native void onStop();

	public native void onPause();

	public native void onResume();

	public native void onNativeImageLoaded(int iWidth, int iHeight, int[] rgba);

	public native void CallForGameApp(String channel, int code, String result);

	public native void DoLogin(int status);

	public native void ShowHttpLoading();

	public native void CloseHttpLoading();

	public native void setChatCancel();

	public native void sendChatMsg(String content_str);

	public native void setEditResult(String text);

	public native void setUcSid(String sid);

	public native void setApkFile(String apkFileName);

	public native void setFilesDir(String pathName);

	public native void setCacheDir(String pathName);

	public native void setSDCardDir(String pathName);

	public native void setLanguage(int language);

	public native void setUserHead();

	public native void OnReturnToMain();

	public native void OnMotionOver();

	private GL10 mGL;

	/**
	 * The last renderer to run setup, start a login or open a text input; other classes reach it
	 * through this field.
	 */
	public static GameRenderer instance;
	/**
	 * Set outside the GL thread to ask for setUserHead on the next frame; isInputText works the
	 * same way for delivering inputText to setEditResult.
	 */
	public static boolean changeUserHead = false;
	public static boolean isInputText = false;
	public static String inputText = "";
	/**
	 * FlurryAgent event names, in the order of the ids given to OFIconClickCount.
	 */
	private static final String[] iconName = { "\u80cc\u5305", "\u82f1\u96c4",
			"\u5efa\u7b51", "\u6392\u884c\u699c", "\u6bcf\u65e5\u4efb\u52a1",
			"\u6d3b\u52a8", "\u5c0f\u52a9\u624b", "\u5f53\u524d\u76ee\u6807",
			"\u70bc\u9b42", "\u51b7\u5374", "\u5929\u9636", "\u661f\u56fe",
			"\u6392\u9635", "\u4efb\u52a1", "\u516c\u4f1a", "\u516c\u544a",
			"\u5145\u503c" };
	/**
	 * Whether sound is on, as set by setSoundAllow; mSoundPlaying follows the same changes.
	 */
	public static boolean mSoundAllow = true;
	public static boolean mSoundPlaying = false;

	/**
	 * Frame pacing times in milliseconds, read and written only by onDrawFrame.
	 */
	long startTime;
	long endTime;
	private boolean mIsCreated = false;
	private SoundManager mSM = null;

	public static final boolean LOCAL_SERVER = false;
}
