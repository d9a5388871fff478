package cn.galtatro.cos.wl;

/**
 * App id and key passed to NdAppInfo in NDPlatForm.initApp.
 */
public class Constant {
	/** 91bean AppId */
	public static final int appID_91Bean = 0;
	/** 91bean AppKey */
	public static final String appKEY_91Bean = "YOUR_91_APP_KEY";
}
