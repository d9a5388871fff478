/*
 * Runs the game's Android activity. At creation it maps the channel string resource to a numeric
 * code that selects the login, payment and exit behaviour, copies a font asset to external
 * storage, starts location tracking and holds a wake lock. It then plays a logo video before
 * swapping in the game view. Game code asks for UI work by posting UI_* codes to mHandler, whose
 * MainHandler routes each code to a dialog, an overlay or a platform call for the current channel.
 * The input and chat overlays and UUID are built only once the video completes or is skipped, so
 * UI_SHOW_INPUT and UI_SHOW_CHAT must not be posted before then.
 */
package cn.galtatro.cos;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.galtatro.AvatarGen.AvatarDoneListener;
import cn.galtatro.AvatarGen.AvatarGenLibActivity;
import cn.galtatro.cos.mi.BaseActivity;
import cn.galtatro.cos.mi.CardPayAct;
import cn.galtatro.cos.mi.MIPlatform;
import cn.galtatro.cos.wl.NDPlatForm;
import cn.galtatro.cos.yd.YDConfig;
import cn.galtatro.cos.ydmm.YDMMConfig;
import cn.galtatro.cos.ydmm.YDMMPay;
import cn.galtatro.utils.Utils;
import cn.dralevik.cos.R;

import com.flurry.android.FlurryAgent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as the logo video's prepared, completion and error listener, and as the avatar
 * generator's done listener through onCompletion(int).
 */
public class GameAct extends BaseActivity implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener,AvatarDoneListener{
	public final static String DEBUG_TAG = "cos";
	/**
	 * Message codes for mHandler's what field. UI_TEST (-1) also serves as the channel code for
	 * "yd", and UI_TEST - 2 (-3) as the code for "ydmm".
	 */
	public final static int UI_TEST				= -1;
	public final static int UI_SHOW_INPUT 		= 1;
	public final static int UI_SHOW_CHAT		= 3;
	public final static int UI_LOCATION_SETTING	= 4;
	public final static int UI_CAMERA           = 5;
	public final static int UI_UPDATE_USERHEAD	= 6;
	public final static int UI_DOWNLOAD			= 7;
	public final static int UI_WEBBROWSER		= 9;
	public final static int UI_LOGIN			= 13;
	public final static int UI_LOGINSUCCESS		= 14;
	public final static int UI_SHOWSOCIAL		= 15;
	public final static int UI_ZFBPAY			= 16;
	public final static int UI_CARDACT			= 17;
	public final static int UI_CARDPAY			= 18;
	public final static int UI_LOGINOUT			= 19;
	public final static int UI_SMSACT			= 20;
	public final static int UI_VALIDATE_ORDERID		= 21;
	public final static int UI_CANCEL_ORDERID		= 22;
	public final static int UI_OPEN_BBS			= 23;
	public final static int UI_FEEDBACK			= 24;
	
	public final static int UI_ON_RESUME		= 96;
	public final static int UI_SHOW_DIALOG		= 97;
	public final static int UI_GAMESTART		= 98;
	public final static int UI_RELOGIN			= 99;
	public final static int UI_CLOSE_APPLICATION= 100;
	
	public final static int ANDROID_BUILD_GINGERBREAD = 9;
	/**
	 * Same value as the platform's sensor-landscape orientation constant, which lets onCreate pass
	 * it directly to setRequestedOrientation.
	 */
	public final static int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
	
	static CosViewGroup cvg;
	
	/**
	 * Set in onCreate before any handler message or dialog can use it; listeners and inner classes
	 * reach the activity through this field.
	 */
	public static GameAct instance;
	public static String webviewUrl;
	public static String updateUrl;

	/**
	 * Read from string resources in onCreate. channel picks currentChannel and is also passed to
	 * GameRenderer.CallForGameApp.
	 */
	public static String channel;
	public static String subchannel;
	/**
	 * Set from getUUID() when the game view is created, so it stays null while the logo video
	 * plays.
	 */
	public static String UUID;

	/**
	 * Either null or a lock this activity holds. onPause and onDestroy release it and set it to
	 * null, so a later release never runs on a lock already released.
	 */
	private PowerManager.WakeLock mWL = null;
    
    private GameView mGV = null;
    
    /**
     * Handles UI requests posted by the game.
     */
    public Handler mHandler = new MainHandler();
    private ProgressDialog mProgress=null;
	/**
	 * True only when the locale's country is "CN", whatever the language.
	 */
	public static boolean IS_CHINESE = false;
	
	/**
	 * When it equals "leaveMessage", the chat overlay's OK button sends the text to setEditResult
	 * instead of sendChatMsg.
	 */
	public static String defaultInput = "";
	public static String chatTitle = "";
	
	/**
	 * Created on the activity thread in onCreate, so work posted to it from other threads runs on
	 * the UI thread.
	 */
	public static Handler handler = null;
	
	/**
	 * Guards against showing the overlay twice. Set when it is shown and cleared by its own OK and
	 * Cancel buttons.
	 */
	public static boolean isShowInput = false;
	public static boolean isShowChat = false;
	/**
	 * addContentView may add a view only once, because a view that already has a parent cannot be
	 * added again; later shows just change visibility.
	 */
	private boolean hasAddedInputLayout = false;
	private boolean hasAddedChatLayout = false;
	private LinearLayout inputlayout;
	private LinearLayout chatlayout;
	/**
	 * Fourteen icons, one per emoji button. Index i in this array inserts the tag "[GIF" + (i+1) +
	 * "]".
	 */
	private static int[] emoButton = {R.drawable.emo1,R.drawable.emo2,
		R.drawable.emo3,R.drawable.emo4,R.drawable.emo5,R.drawable.emo6,R.drawable.emo7,
		R.drawable.emo8,R.drawable.emo9,R.drawable.emo10,R.drawable.emo11,R.drawable.emo12,
		R.drawable.emo13,R.drawable.emo14};
	
	/**
	 * Together with Latitude and Longitude, written only by updateWithNewLocation.
	 */
	public static boolean isEnableLocation = false;
	public static String Latitude = "";
	public static String Longitude = "";
	
	private LocationManager locationManager;
	private String provider;
	private AlertDialog.Builder aDialog;
	/**
	 * Cleared in onStop when the app has left the foreground. On channel 13, the UI_ON_RESUME
	 * handler calls the platform's resume and sets it back to true. It starts false, so the first
	 * resume on that channel also calls resume.
	 */
	boolean isAppForeground;
	public int getCurrentChannel(){
		return currentChannel;
	}
	/**
	 * Decides from the country code, not the language. For example, zh_TW gives false and en_CN
	 * gives true.
	 */
	public static void initLanguage(Resources res){
		IS_CHINESE = false;
		Locale locale = res.getConfiguration().locale;
		if(locale.getCountry().equals("CN")){
			IS_CHINESE = true;
		}
	}
	/**
	 * Copies the bundled font asset into a folder on external storage each time it runs,
	 * overwriting any earlier copy. An IOException from opening either stream propagates to the
	 * caller.
	 */
	public void initAssets() throws IOException {
		String fontDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/galtatro_cos/res_data/";
		String fontName = "simhei.ttf";
		String assetName = "simhei.ttf";

		String outFileName = fontDir + fontName;

		File tmpFile = new File(fontDir);
		// mkdirs creates any missing parent folders, so the FileOutputStream below can open the
		// file.
		if (!tmpFile.exists()) {
			tmpFile.mkdirs();
		}

		OutputStream myOutput = new FileOutputStream(outFileName);

		InputStream myInput = this.getAssets().open(assetName);
		try {
			byte[] buffer = new byte[10240];
			int length;
			// read returns -1 at the end of the stream, which stops the loop; the 10 KB buffer
			// sets how much is copied per pass.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myInput.close();
			myOutput.close();
		}catch(Exception e){
			myInput.close();
			myOutput.close();

			File deleteFile=new File(outFileName);
			deleteFile.delete();
		}
		Log.i("Assets","Assets ok!");
	}
	/**
	 * Set once in onCreate from the channel string: 15 for "mi", -1 for "yd", 13 for "wl", -3 for
	 * "ydmm", and 0 for any other value. Every per-channel switch in this file keys on it.
	 */
	private int currentChannel;
	@Override
    public void onBackPressed(){
		AlertDialog.Builder aDialog = new AlertDialog.Builder(GameAct.instance);
		switch(currentChannel){
		case UI_TEST:
			aDialog.setView(getLayoutInflater().inflate(R.layout.diy_cmcc_layout1, null));
			break;
		default:
		aDialog.setTitle(getString(R.string.app_name)).setMessage(getString(R.string.ui_quit_conment));
		break;
		}
		aDialog.setPositiveButton(getString(R.string.ui_quit_ok),new DialogInterface.OnClickListener(){		
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// Channel -1 first opens the configured closing URL in a viewer activity, and then
				// finishes and ends the process.
				switch(currentChannel){
				case UI_TEST:
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(YDConfig.CLOSED_CALLBACK_URL));
					startActivity(intent);
					GameAct.instance.finish();
					System.exit(0);
					break;
				// Channel 13 hands exit to the platform when it has a nonzero app id, and
				// otherwise quits directly as the default branch does.
				case 13:
					if (NDPlatForm.getInstance().getAppId() != 0)
						NDPlatForm.getInstance().exit();
					else{
						GameAct.instance.finish();
						System.exit(0);
					}
					break;
				default:
					GameAct.instance.finish();
					System.exit(0);
				}
			}		
		});
		aDialog.setNegativeButton(getString(R.string.ui_quit_cancel),new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
			}
			
		});
		aDialog.show();
	}
	/**
	 * Builds a styled confirm dialog. Close and Cancel only dismiss it, and OK finishes the
	 * activity and ends the process.
	 */
	public void GameExit(){
		final CDialog dialog = new CDialog(this);
		dialog.setTextSize(32f);
		dialog.setTextColor(Color.WHITE);
		dialog.btn_ok.setTextSize(24f);
		dialog.btn_cancel.setTextSize(24f);
		
		dialog.setMargins(dialog.btn_close, 0, 35, 48, 10);
		dialog.setMargins(dialog.text_content, 15, 0, 0, 0);
		dialog.setMargins(dialog.btn_ok, 0, 0, 20, 0);
		dialog.setMargins(dialog.btn_cancel, 20, 0, 0, 0);
		dialog.btn_ok.setText(R.string.ui_quit_ok);
		dialog.btn_ok.setTextColor(Color.WHITE);
		dialog.btn_cancel.setText(R.string.ui_quit_cancel);
		dialog.btn_cancel.setTextColor(Color.WHITE);
		
		dialog.setContent(R.string.ui_quit_conment);
		dialog.btn_close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.closeDialog();				
			}
		});
		dialog.btn_cancel.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View v) {
				dialog.closeDialog();
			}
		});
        dialog.btn_ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				GameAct.this.finish();
				System.exit(0);
			}    	
        });
		dialog.showDialog();
	}
	/**
	 * Tears down in order: the progress dialog, then the game, then the wake lock, and finally the
	 * whole process.
	 */
	protected void onDestroy(){
		Log.d(DEBUG_TAG, "onDestory");

		super.onDestroy();
		
		// Any exception from dismissing is caught and logged, so the game release and wake lock
		// release below still run.
		try{
			mProgress.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
		// mGV exists only after the logo video completes or is skipped, so the game is released
		// only if it was started.
		if(mGV!=null)
		mGV.mGR.releaseGame();
		
		if(mWL != null) {
			mWL.release();
			mWL = null;
		}	
		// Ending the process here means no static state, such as instance or the overlay flags,
		// survives into a new launch.
		System.exit(0);
	}
	
	/**
	 * Pauses the renderer and gives up the wake lock so the screen can turn off, then stops
	 * location updates.
	 */
	protected void onPause(){
		Log.d(DEBUG_TAG, "onPause");
		if(mGV != null) mGV.mGR.onPause();
		// Setting the field to null tells onResume that there is no held lock left to release.
		if(mWL != null) {
			mWL.release();
			mWL = null;
		}
		super.onPause();
		// Balanced by the requestLocationUpdates in onResume, which registers the same listener
		// again.
		locationManager.removeUpdates(locationListener);
	}
	
	protected void onRestart(){
		Log.d(DEBUG_TAG, "onRestart");
		super.onRestart();
	}
	
	/**
	 * Resumes the renderer, replaces any lock with a dim wake lock, registers location updates
	 * again and posts UI_ON_RESUME.
	 */
	protected void onResume(){
		Log.d(DEBUG_TAG, "onResume");
		super.onResume();		
		if(mGV != null)mGV.mGR.onResume();	
		// On the first resume this releases the lock taken in onCreate. After a pause the field is
		// null and this is skipped.
		if(mWL != null) mWL.release();
		mWL = pm.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK
				,DEBUG_TAG
		);
		mWL.acquire();
		// getProvider also refreshes the provider field. Updates are requested at most every 2000
		// ms and after at least 10 m of movement.
		if(getProvider()){
			locationManager.requestLocationUpdates(provider, 2000, 10, locationListener);
		}
		// An uptime of 0 is already in the past, so the message is handled as soon as the queue
		// reaches it, after onResume returns.
		mHandler.sendEmptyMessageAtTime(UI_ON_RESUME, 0);
	}
	
	protected void onStart(){
		Log.d(DEBUG_TAG, "onStart");
		super.onStart();
		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	/**
	 * Stops the renderer and the analytics session, and records whether the app itself has left
	 * the foreground, as opposed to another activity of this app being shown.
	 */
	protected void onStop(){
		Log.d(DEBUG_TAG, "onStop");
		if(mGV != null)mGV.mGR.onStop();
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Only sets the flag to false here. UI_ON_RESUME is the only place that sets it back to
		// true.
		if(!Utils.isAppOnForeground(
				(ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE),
				getApplicationContext().getPackageName()
				)){
			isAppForeground = false;
		}
	}
	private ScaleVideoView videoView;
	RelativeLayout layout;
	private TextView tv;
	MIPlatform miPlatform;
	SmsManager smsManager;
	private PowerManager pm;
	/**
	 * Sets up the activity, then starts the logo video or the channel-specific opening. The game
	 * view itself is created later, by onCompletion or the Skip button.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// GINGERBREAD is API level 9, the first level that accepts the sensor-landscape
		// orientation value.
		if(Build.VERSION.SDK_INT
				>= Build.VERSION_CODES.GINGERBREAD){
			setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		GameAct.initLanguage(getResources());
		// A failed font copy is only logged, so startup continues without the copied font.
		try {
			this.initAssets();
		} catch (IOException e) {
			e.printStackTrace();
		}
        // instance must be set before getLocation and before any dialog that is built from
        // GameAct.instance.
        instance = this;
        getLocation(instance);
        handler = new Handler();	//not from other thread,just create at activity thread!!!
        channel = getString(R.string.channel);
        subchannel = getString(R.string.subchannel);
        // An unknown channel string leaves currentChannel at its default of 0, which then falls
        // into every switch's default branch.
        if(channel.equals("mi")){currentChannel = 15;}
        else if(channel.equals("yd")){currentChannel = UI_TEST;}
        else if(channel.equals("wl")){currentChannel = 13;}
        else if(channel.equals("ydmm")){currentChannel = UI_TEST - 2;}
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock taken here depends on the channel. onResume releases it, then always creates and
        // acquires a dim lock.
        switch(currentChannel){
        default:
        	mWL = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,DEBUG_TAG);
        	break;
        case UI_TEST:
        	mWL = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,DEBUG_TAG);
        	break;
        }
		// Acquired straight away so the screen stays on through the logo and the channel's opening
		// screens.
		mWL.acquire();
        getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN
        		,WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // Window features must be requested before any setContentView, and none has happened yet
        // at this point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // The video is only configured here. onPrepared starts playback, and onCompletion moves on
        // to the game.
        videoView = new ScaleVideoView(this);
        videoView.setVideoURI(Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.logov));
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        
        layout = new RelativeLayout(this);
        tv = new TextView(this);
        tv.setText("Skip>>");
        tv.setTextSize(24f);
        tv.setGravity(Gravity.RIGHT);
        tv.setTextColor(Color.WHITE);
        // The id lets the RelativeLayout rules below refer to this view.
        tv.setId(1);
		// Skip builds the game the same way onCompletion does, but wraps the GameView in a
		// RelativeLayout.
		tv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				videoView.stopPlayback();
				mGV = new GameView(getApplication(), instance);  
		        mGV.requestFocus();
		        mGV.setFocusable(true);
		        initInputLayout();
		        initChatLayout();
		        UUID = getUUID();
		        
		        RelativeLayout maingame = new RelativeLayout(GameAct.this); 
		        maingame.addView(mGV);
		        setContentView(maingame);
			}
		
        });
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipParams.addRule(RelativeLayout.ABOVE, 1);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);      
        layout.addView(videoView, videoParams);
        layout.addView(tv, skipParams);
        tv.bringToFront();
        // Only channel 15 shows the video layout straight away. Channel -1 shows its own cover
        // first, while -3, 13 and others only set up their platform here and set no content view
        // in this method.
        switch(currentChannel){
        case 15:
        	miPlatform = new MIPlatform(this);	
        	setContentView(layout);
        	break;
        // The skip label stays hidden until startGame shows it. The SMS manager and dialog builder
        // created here are used later by showSMSAct.
        case UI_TEST:
        	tv.setVisibility(View.INVISIBLE);
        	smsManager = SmsManager.getDefault();
    		aDialog = new AlertDialog.Builder(instance);
        	startCMCC();break;
        // -3 is UI_TEST - 2, the code given to the "ydmm" channel.
        case UI_TEST - 2:
        	YDMMPay.getInstance().init(instance);
        	break;
        case 13:
        	NDPlatForm.getInstance().setContext(this);
    		NDPlatForm.getInstance().start(this);
        	break;
		default:
			break;
        }
	}
	
	/**
	 * Runs from UI_GAMESTART after the layout holding the video has been set. It makes Skip
	 * visible and starts playback.
	 */
	public void startGame(){	
		tv.setVisibility(View.VISIBLE);
		videoView.start();
	}
	public MIPlatform getMIPlatform(){
		return miPlatform;
	}
	/**
	 * Shows the cover layout and scales its views to a 960-px-wide design, then posts UI_GAMESTART
	 * to switch to the video.
	 */
	public void startCMCC(){
		setContentView(R.layout.precover);
		Button btnOpen = (Button)findViewById(R.id.btnOpenAudio);
		Button btnClose = (Button)findViewById(R.id.btnCloseAudio);
		TextView txtV = (TextView)findViewById(R.id.website);
		ImageView iv1 = (ImageView)findViewById(R.id.logo);
		ImageView iv2 = (ImageView)findViewById(R.id.game_content);
		int btnBg = BitmapFactory.decodeResource(getResources(), R.drawable.btnbg).getWidth();
		int logoBg = BitmapFactory.decodeResource(getResources(), R.drawable.cmcc_logo).getWidth();
		int gameLogoBg = BitmapFactory.decodeResource(getResources(), R.drawable.gamelogo).getWidth();
		int currentWidth = instance.getResources().getDisplayMetrics().widthPixels;
		// getTextSize is in pixels and setTextSize takes sp. For example, on a 1920-px-wide screen
		// with a 30 px size, 1920*30/960/2 = 30.
		btnOpen.setTextSize(currentWidth*btnOpen.getTextSize()/960/2);
		// Integer math that truncates: a 200 px background on a 1280-px-wide screen gives
		// 200*1280/960 = 266.
		btnOpen.setWidth(btnBg*currentWidth/960);
		btnClose.setTextSize(currentWidth*btnClose.getTextSize()/960/2);
		btnClose.setWidth(btnBg*currentWidth/960);
		txtV.setTextSize(currentWidth*txtV.getTextSize()/960/2);
		ViewGroup.LayoutParams lp1 = iv1.getLayoutParams();
		lp1.height = logoBg*currentWidth/960;
		lp1.width = logoBg*currentWidth/960;
		iv1.setLayoutParams(lp1);
		ViewGroup.LayoutParams lp2 = iv2.getLayoutParams();
		lp2.height = gameLogoBg*currentWidth/960;
		lp2.width = gameLogoBg*currentWidth/960;
		iv2.setLayoutParams(lp2);
		// The audio buttons are sized but kept hidden, so nothing on this cover takes input.
		btnOpen.setVisibility(View.INVISIBLE);
		btnClose.setVisibility(View.INVISIBLE);
		mHandler.sendEmptyMessageDelayed(UI_GAMESTART, 2000);//show the video layout after 2 seconds
	}
	
	/**
	 * Builds a payment confirmation from string resources and the product name, count and price
	 * from YDConfig. OK then sends the purchase SMS.
	 */
	public void showSMSAct(){
		StringBuilder sb = new StringBuilder();
		sb.append(this.getString(R.string.tips_pay_cmcc1))
		.append(getString(R.string.app_name))
		.append(getString(R.string.tips_pay_cmcc2))
		.append(YDConfig.getInstance().getpName())
		.append(getString(R.string.tips_pay_cmcc3))
		.append(YDConfig.getInstance().getpCount())
		.append(getString(R.string.tips_pay_cmcc4))
		.append(getString(R.string.base_company))
		.append(getString(R.string.tips_pay_cmcc5))
		.append(YDConfig.getInstance().getpPay())
		.append(getString(R.string.tips_pay_cmcc7,getString(R.string.base_serviceTel)))
		.append(getString(R.string.tips_pay_cmcc6))
		;
		// The one builder from onCreate is reused, so each call overwrites the title, message and
		// buttons set by the call before.
		aDialog.setTitle(getString(R.string.tips_pay_cmcc0)).setMessage(sb.toString());
		aDialog.setPositiveButton(getString(R.string.ui_quit_ok),new DialogInterface.OnClickListener(){
			
			
			@Override
			public void onClick(DialogInterface dialog, int which) {		
				Toast.makeText(instance, "正在发送短信，请稍后……", Toast.LENGTH_SHORT).show();
				String msg = YDConfig.getInstance().createSMSContent();
				// The SMS text comes from YDConfig.createSMSContent and goes to
				// YDConfig.SMSTO_NUM.
				smsSendMsg(instance, smsManager, YDConfig.SMSTO_NUM, msg);
			}			
		});
		aDialog.setNegativeButton(getString(R.string.ui_quit_cancel),null);
		
		aDialog.show();
		
	}
	
	/**
	 * Splits the message into SMS parts and sends each one, showing a toast when a part is sent
	 * and when it is delivered.
	 */
	private void smsSendMsg(final Context ctx, SmsManager smsManager, 
			String sendTo, String msg)
	 {
                // split long message content into several SMS parts
		  ArrayList<String> msgList = smsManager.divideMessage(msg); 
            
		          String txtSendName = "sendSMS";
		          String txtDeliverName = "deliverSMS";
		          // The action string here must match the IntentFilter of the receiver registered
		          // just below, or the result toast never appears.
		          PendingIntent sendPi = PendingIntent.getBroadcast(
		   	    		ctx, 0, new Intent(
		   					txtSendName), 0);
		   	    	ctx.registerReceiver(new BroadcastReceiver() {
		   		 		@Override
		   			public void onReceive(Context context, Intent intent) {
		   				switch (getResultCode()) {
		   					case Activity.RESULT_OK:
		   						//发送SMS短信成功
		   						Toast.makeText(ctx, "短信发送成功!", Toast.LENGTH_LONG).show();
		   						break;
		   					default:
		   						Toast.makeText(ctx, "短信发送失败!code:"+getResultCode(), Toast.LENGTH_LONG).show();
		   						break;	
		   				}						
		   			} 	
		        },new IntentFilter (txtSendName));
		   	    	
		   	    	// A delivery report broadcasts this intent. Its receiver shows success without
		   	    	// checking any result.
		   	    	PendingIntent deliverPi = PendingIntent.getBroadcast(
		   	    		ctx, 0, new Intent(
		   					txtDeliverName), 0);
		   	    	// 注册一个广播事件监听器(针对短信支付好了送达反馈)
		   	    	ctx.registerReceiver(new BroadcastReceiver() {
		   				@Override
		   				public void onReceive(Context context, Intent intent) {
		   					//对方已收到短信
		   					Toast.makeText(ctx, " 短信支付成功!", Toast.LENGTH_LONG).show();						
		   				} 	
		   	    	},new IntentFilter(txtDeliverName));
		            // Every part shares the same two PendingIntents, so a message split into three
		            // parts can raise up to three send toasts and three delivery toasts.
		            for (String text : msgList)
		            {	// 发送短信内容
		                    smsManager.sendTextMessage(sendTo, "", text, sendPi, deliverPi);
		            }
	 }
	/**
	 * Created as an instance field, so it is bound to the looper of the thread that builds the
	 * activity, which is the main thread. Codes not listed here are ignored.
	 */
	private class MainHandler extends Handler{
		public void handleMessage(Message msg){
			switch(msg.what){
			default:break;
			case UI_CLOSE_APPLICATION:
				GameAct.instance.finish();
				break;
			case UI_GAMESTART:
				setContentView(layout);
				startGame();
				break;
			case UI_SHOW_INPUT:
				// A second show request while the overlay is visible does nothing.
				if(!isShowInput){
	    			// The overlay is built by initInputLayout when the game view is created, so
	    			// this case needs that step to have run.
	    			if(!hasAddedInputLayout){
	    				instance.addContentView(inputlayout, 
	    						new ViewGroup.LayoutParams(
	    								ViewGroup.LayoutParams.FILL_PARENT,
	    								ViewGroup.LayoutParams.FILL_PARENT
	    								)
	    						);
	    				hasAddedInputLayout = true;
	    			}
	    			inputlayout.bringToFront();
	        		inputlayout.setVisibility(View.VISIBLE);
	    			inputlayout.setVisibility(View.GONE);
	        		inputlayout.bringToFront();
	        		inputlayout.setVisibility(View.VISIBLE);
	        		isShowInput = true;
	        	}
				break;
			case UI_SHOW_CHAT:
				if(!isShowChat){
	    			if(!hasAddedChatLayout){
	    				instance.addContentView(chatlayout, 
	    						new ViewGroup.LayoutParams(
	    								ViewGroup.LayoutParams.FILL_PARENT,
	    								ViewGroup.LayoutParams.FILL_PARENT
	    								)
	    						);
	    				hasAddedChatLayout = true;
	    			}
	    			chatlayout.bringToFront();
	        		chatlayout.setVisibility(View.VISIBLE);
	    			chatlayout.setVisibility(View.GONE);
	        		chatlayout.bringToFront();
	        		chatlayout.setVisibility(View.VISIBLE);
	        		isShowChat = true;
	        	}
				// Runs on every request, even when the overlay is already up, so it resets the
				// title to chatTitle and clears the text field.
				setChatDefault(chatTitle,"");
				break;
			case UI_RELOGIN:
				GameRenderer.instance.OnReturnToMain();
				break;
			case UI_LOGIN:
				switch(currentChannel){
				case 13:
		    		NDPlatForm.getInstance().accountLogin();	
					break;
				case 15:
					miPlatform.login(GameAct.this);
					break;
				}
				break;
			// Channel -3 pays through YDMMPay and channel -1 through the SMS dialog; other
			// channels do nothing.
			case UI_SMSACT:
				switch(currentChannel){
				case UI_TEST - 2:
					YDMMPay.getInstance().pay();
					break;
				case UI_TEST:
					showSMSAct();
					break;
				}
				break;
			case UI_CARDPAY:
				miPlatform.pay(GameAct.this);
				break;
			case UI_LOGINOUT:
				miPlatform.loginOut(GameAct.this);
				break;
			// Builds "orderId|mmOrderId", saves it to the lock file on the SD card and passes it
			// to the game with code 0.
			case UI_VALIDATE_ORDERID:
				String orderIdMsg = YDMMPay.getInstance().getOrderId() + "|" + YDMMPay.getInstance().getCurrentMMOrderId(); 
				Utils.writeUTFToSDCard(YDMMConfig.LOCK_FILE, orderIdMsg, YDMMConfig.LOCK_FOLDER);
				GameRenderer.instance.CallForGameApp(channel,0,orderIdMsg);
				break;
			// Code 1 with an empty string tells the game the order was cancelled, and this is only
			// done on channel -3.
			case UI_CANCEL_ORDERID:
				switch(currentChannel){
				case UI_TEST - 2:
					GameRenderer.instance.CallForGameApp(channel, 1,"");
			        break;
				}
				break;
			// Every channel takes the default branch, passing its own code to DoLogin.
			case UI_LOGINSUCCESS:
				switch(currentChannel){
				default:
					GameRenderer.instance.DoLogin(currentChannel);
			        break;
				}
				break;
			case UI_ZFBPAY:
				switch(currentChannel){
				case 13:
					NDPlatForm.getInstance().pay();
					break;
				case 15:
					miPlatform.pay(GameAct.this);
					break;
				}
				break;
			case UI_CARDACT:
				Intent intent=new Intent(GameAct.this,CardPayAct.class);
					GameAct.this.startActivity(intent); 
				break;
			case UI_SHOWSOCIAL:
				switch(currentChannel){
				case 13:
					NDPlatForm.getInstance().showSocial();
					break;
				}
				break;
			// Calls the platform's resume only when onStop saw the app leave the foreground, then
			// marks it as in the foreground again.
			case UI_ON_RESUME:
				switch(currentChannel){
				case 13:
					if (!isAppForeground) {
						NDPlatForm.getInstance().resume();
						isAppForeground = true;
					}
					break;
				}

				break;
			// Shown on channel 13 only when the platform has no app id. OK retries the platform
			// start and Cancel quits the process.
			case UI_SHOW_DIALOG:
				switch(currentChannel){
				case 13:
					if (NDPlatForm.getInstance().getAppId() == 0) {
						new AlertDialog.Builder(instance)
								.setTitle(getString(R.string.app_name))
								.setMessage(getString(R.string.base_nonet))
								.setPositiveButton(
										getString(R.string.ui_quit_ok),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												NDPlatForm.getInstance().start(
														instance);
											}
										})
								.setNegativeButton(
										getString(R.string.ui_quit_cancel),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												instance.finish();
												System.exit(0);
											}

										}).show();
					}
					break;
				}

				break;
			case UI_OPEN_BBS:
				switch(currentChannel){
				case 13:
					NDPlatForm.getInstance().enterBBS();
					break;
				}

				break;
			case UI_FEEDBACK:
				switch(currentChannel){
				case 13:
					NDPlatForm.getInstance().feedBack();
					break;
				}
				break;
			case UI_TEST:
				Toast.makeText(instance, "jni_connect_success!", Toast.LENGTH_LONG).show();
				break;
			case UI_WEBBROWSER:
				WebBrowser dialog = new WebBrowser(instance, webviewUrl); 
				dialog.setWebViewClient(new CosWebViewClient(dialog)); 
				dialog.show(); 
				break;
			// Opens updateUrl in the named browser activity, then finishes this activity.
			case UI_DOWNLOAD:
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));   
		        it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");   
				startActivity(it);
				instance.finish();
				break;
			case UI_LOCATION_SETTING:
				Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(mIntent, 0);
				break;
			case UI_UPDATE_USERHEAD:
				GameRenderer.changeUserHead = true;break;
			// The listener is set after startActivity is called, and the generator reports back
			// through onCompletion(int).
			case UI_CAMERA:		
				startActivity(new Intent(instance, AvatarGenLibActivity.class));
						    	AvatarGenLibActivity.setAvatarDoneListener(instance);break;
			}
		}
	}

	/**
	 * Builds the full-screen text entry overlay: a label, a one-line field, and Cancel and OK
	 * buttons on the left and right.
	 */
	private void initInputLayout(){   
		inputlayout = new LinearLayout(instance);
		inputlayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		// ARGB: an alpha of 0xe5 (229 of 255) gives black at about 90% opacity over the game.
		inputlayout.setBackgroundColor(0xe5000000);
		
		inputlayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView label = new TextView(instance);
		label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		label.setText(R.string.ui_input_label);
		label.setTextSize(30);
		inputlayout.addView(label);
		
		final EditText edittext = new EditText(instance);
		edittext.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		edittext.setSingleLine(true);
		edittext.setText("");
		inputlayout.addView(edittext);
		RelativeLayout inputlayout2 = new RelativeLayout(instance);
		inputlayout2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);   
		Button btnCancel = new Button(instance);
		btnCancel.setText(R.string.ui_input_btncancel);
		btnCancel.setWidth(200);
		btnCancel.setOnClickListener(new View.OnClickListener (){

			@Override
			public void onClick(View v) {
				// Cancel hides the overlay and clears the field without passing anything to the
				// game.
				inputlayout.setVisibility(View.GONE);
				isShowInput = false;
				edittext.setText("");
			}
			
		});
		inputlayout2.addView(btnCancel,lp1);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
		Button btnOK = new Button(instance);
		btnOK.setText(R.string.ui_input_btnok);
		btnOK.setWidth(200);
		btnOK.setOnClickListener(new View.OnClickListener (){

			@Override
			public void onClick(View v) {
				// The text is stored before the flag is set, so the renderer finds the value ready
				// once it sees isInputText.
				GameRenderer.inputText = edittext.getText().toString();
				GameRenderer.isInputText = true;
				inputlayout.setVisibility(View.GONE);
				isShowInput = false;
				edittext.setText("");
			}
			
		});
		inputlayout2.addView(btnOK,lp2);
		inputlayout.addView(inputlayout2);
		
	}
	
	/**
	 * Builds the chat overlay: the same label, field and button row as the input overlay, plus a
	 * scrolling two-row grid of emoji buttons.
	 */
	private void initChatLayout(){   
		chatlayout = new LinearLayout(instance);
		chatlayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		chatlayout.setBackgroundColor(0xe5000000);
		
		chatlayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView label = new TextView(instance);
		label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		label.setText(R.string.ui_input_label);
		label.setTextSize(30);
		chatlayout.addView(label);
		
		final EditText edittext = new EditText(instance);
		edittext.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		edittext.setSingleLine(true);
		edittext.setText("");
		chatlayout.addView(edittext);
		RelativeLayout inputlayout2 = new RelativeLayout(instance);
		inputlayout2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);   
		Button btnCancel = new Button(instance);
		btnCancel.setText(R.string.ui_input_btncancel);
		btnCancel.setWidth(200);
		btnCancel.setOnClickListener(new View.OnClickListener (){

			@Override
			public void onClick(View v) {
				// Cancel keeps the typed text, but the next UI_SHOW_CHAT clears it through
				// setChatDefault.
				chatlayout.setVisibility(View.GONE);
				isShowChat = false;
			}
			
		});
		inputlayout2.addView(btnCancel,lp1);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.CENTER_HORIZONTAL); 
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
		Button btnOK = new Button(instance);
		btnOK.setText(R.string.ui_input_btnok);
		btnOK.setWidth(200);
		btnOK.setOnClickListener(new View.OnClickListener (){

			@Override
			public void onClick(View v) {
				// defaultInput picks the destination: "leaveMessage" goes to setEditResult, and
				// anything else is sent as a chat message.
				if("leaveMessage".equals(defaultInput)){
					GameRenderer.instance.setEditResult(edittext.getText().toString());
				}
				else{
					GameRenderer.instance.sendChatMsg(edittext.getText().toString());
				}			
				chatlayout.setVisibility(View.GONE);
				isShowChat = false;
				edittext.setText("");
			}
			
		});
		inputlayout2.addView(btnOK,lp2);
		chatlayout.addView(inputlayout2);
		
		RelativeLayout inputlayout3 = new RelativeLayout(instance);
		inputlayout3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		HorizontalScrollView sv = new HorizontalScrollView(instance);
		TableLayout tl = new TableLayout(instance);
		// Two rows of seven give curid values 0 to 13, which matches the 14 entries in emoButton.
		for(int y = 0; y < 2; y++){
			TableRow tr = new TableRow(instance);
			for(int x = 0; x < 7; x++){
				// curid is copied to a final local so each click listener keeps its own index;
				// y=1, x=2 gives 9.
				final int curid = y*7+x;
				if(curid > 13)break;
				ImageButton ibtn = new ImageButton(instance);
				ibtn.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
						// Index 9 appends "[GIF10]", since the tag number is one-based.
						edittext.append("[GIF"+(curid+1)+"]");
					}
				});
				ibtn.setImageResource(emoButton[curid]);
				ibtn.setBackgroundColor(Color.TRANSPARENT);
				tr.addView(ibtn);
			}
			tl.addView(tr);
		}
		sv.addView(tl,lp3);
		inputlayout3.addView(sv,lp4);
		chatlayout.addView(inputlayout3);
	}

	/**
	 * Child 0 is the label and child 1 is the EditText, which is a TextView subclass. The count
	 * check skips the update until both exist.
	 */
	public void setChatDefault(String title,String defaultMsg){
		if(chatlayout.getChildCount()>1){
			TextView tmpTitle = (TextView)chatlayout.getChildAt(0);
			tmpTitle.setText(title);
			TextView tmpInput = (TextView)chatlayout.getChildAt(1);
			tmpInput.setText(defaultMsg);
		}
	}
	/**
	 * Runs when the logo video ends. It puts the GameView straight in as content, then builds the
	 * overlays and loads the UUID.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.stop();
		mGV = new GameView(getApplication(), this);  
        setContentView(mGV);
        mGV.requestFocus();
        mGV.setFocusable(true);
        initInputLayout();
        initChatLayout();
		UUID = getUUID();

	}

	/**
	 * With looping off, the completion callback fires once after a single playthrough.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.setLooping(false);
	      mp.start();
	}
	
	/**
	 * Returning true marks the error as handled, so onCompletion is not called afterwards.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return true;
	}
	
	/**
	 * Sends each new fix into the static location fields. When the provider is disabled, they are
	 * reset to the no-location values.
	 */
	private final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            updateWithNewLocation(location);
        }
        public void onProviderDisabled(String provider) {
            updateWithNewLocation(null);
        }
        public void onProviderEnabled(String provider) {
        	
        }
        public void onStatusChanged(String provider, int status, Bundle extras) {
          
        }
    };
    private Location location;
    /**
     * Stores the LocationManager for the other location methods, seeds the fields from the last
     * known fix and registers for updates. It returns null when no provider is available.
     */
    public Location getLocation(Context context){
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        if(this.getProvider()){
        	openGPS();
        	// This can be null when the provider has no fix yet, and updateWithNewLocation then
        	// stores "0.00" for both values.
        	location = locationManager.getLastKnownLocation(provider);
           	updateWithNewLocation(location);
           	locationManager.requestLocationUpdates(provider,2000, 10,locationListener);
        }else{
        	location=null;
        }
        return location;
    }
    
	private void openGPS() {
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)  
				&& locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) { 
		}
	}
    
	/**
	 * Asks for the best enabled provider with fine accuracy and low power, stores it in provider,
	 * and reports whether one was found.
	 */
	private boolean getProvider(){
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);    
		provider = locationManager.getBestProvider(criteria, true);//获取最佳的可用定位方式
		return provider != null;
	}
    
	/**
	 * A null location clears isEnableLocation and sets both values to "0.00".
	 */
	private void updateWithNewLocation(Location location){
		if (location != null) {
			double lat = location.getLatitude(); 
            double lng = location.getLongitude(); 
            isEnableLocation = true;
            // Rounded to two decimals in the default locale, so 39.9042 becomes "39.90", or
            // "39,90" in a locale that uses a comma.
            Latitude = String.format("%.2f",lat);
            Longitude = String.format("%.2f",lng);
            
        }else{
        	isEnableLocation = false;
        	Latitude = "0.00";
            Longitude = "0.00";
        }
	}

	/**
	 * Result code 1, the head image, schedules UserHead to run in 2 s; every other code is
	 * ignored.
	 */
	@Override
	public void onCompletion(int arg) {
		switch(arg){
		default:break;
		case 1://headimg
			Timer timer = new Timer(); 
	        timer.schedule(new UserHead(), 2000);//2秒后执行Task 
			break;
		}
		
	}
	/**
	 * Runs on the Timer's thread, so it changes nothing itself and only posts UI_UPDATE_USERHEAD
	 * to the main-thread handler.
	 */
	class UserHead extends TimerTask{ 
        public void run() { 
            GameAct.instance.mHandler.sendEmptyMessageDelayed(UI_UPDATE_USERHEAD,0);
        } 		
    }
	/**
	 * Returns a device id kept in uuid.dat under a hidden folder on external storage. The id is
	 * built and saved only when the file cannot be read.
	 */
	private String getUUID(){
		String uuidpath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/.galtatro/data/" ;
		String uuidname="uuid.dat";
        File tmpFile = new File(uuidpath);
		if(!tmpFile.exists()) tmpFile.mkdirs();
		File ufile = new File(uuidpath+uuidname);
		String uniqueId;
		
		//读取本地保存的id
		if(ufile.exists()){
			// An empty or unreadable file makes readUTF throw, and control falls through so a new
			// id is built and overwrites the file.
			try {
				FileInputStream fis=new FileInputStream(ufile);
				DataInputStream dis=new DataInputStream(fis);
				uniqueId=dis.readUTF();
				dis.close();
				fis.close();
				
				return uniqueId;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}else{
			// Creates an empty file, which the FileOutputStream below then fills.
			try{
				ufile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		
		
		final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null id into the text "null", so hashCode never gets a
		// null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

		// The high 64 bits are androidId's hash, sign-extended. The low 64 bits are the device
		// hash shifted up 32 bits, with the serial hash in the bottom 32 bits. The mask stops a
		// negative serial hash, such as -1 (0xFFFFFFFF), from sign-extending over the device hash.
		java.util.UUID deviceUuid = new java.util.UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		uniqueId=deviceUuid.toString();
		
		
		Log.d("debug", "uuid="+uniqueId);
		// writeUTF stores a two-byte length and then the text, which is the same format readUTF
		// reads back on the next launch.
		try {
			FileOutputStream fos=new FileOutputStream(ufile);
			DataOutputStream dos=new DataOutputStream(fos);
			dos.writeUTF(uniqueId);
			dos.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return uniqueId;
		

	}



}
