/*
 * Application subclass that supplies the Xiaomi game SDK's startup configuration: SDK_Init returns
 * app info with the id, key and online game type, also kept in the static miAppInfo.
 */
package cn.galtatro.cos.mi;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.MiGameSDKApplication;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;

public class MIApplication extends MiGameSDKApplication {
	public static MiAppInfo miAppInfo;
	public static final int APP_ID = 0;
	public static final String APP_KEY = "YOUR_MI_APP_KEY";

	@Override
	public void onCreate() {
		super.onCreate();
		// Debug mode is switched on at every launch.
		MiCommplatform.getInstance().miSetDebugMode(true);
	}

	@Override
	public MiAppInfo SDK_Init() {		
		miAppInfo = new MiAppInfo();
		miAppInfo.setAppId(APP_ID);
		miAppInfo.setAppKey(APP_KEY);
		miAppInfo.setAppType(MiGameType.online);
		return miAppInfo;
	}
}
