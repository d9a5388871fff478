/*
 * Checks 91 SDK login state and, when no user is logged in, shows a long toast on ctx and returns
 * false; otherwise returns true.
 */
package cn.galtatro.cos.wl;

import android.content.Context;
import android.widget.Toast;

import com.nd.commplatform.NdCommplatform;

public class Util {

	/***
	 * 
	 * @Description: 判断是否登录
	 */
	public static boolean isLogin(Context ctx){
		boolean result = true;
		if (!NdCommplatform.getInstance().isLogined()) {
			result = false;
			Toast.makeText(ctx, "请先登录...", Toast.LENGTH_LONG).show();
		}
		return result;
	}

}
