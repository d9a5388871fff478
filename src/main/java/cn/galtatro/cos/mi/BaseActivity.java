package cn.galtatro.cos.mi;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Activity with a loading dialog, shown while a platform call is under way.
 */
public class BaseActivity extends Activity {
	private ProgressDialog mLoading = null;

	public void showLoading(String message) {
		if (mLoading == null) {
			mLoading = new ProgressDialog(this);
		}
		mLoading.setMessage(message);
		mLoading.show();
	}

	public void hideLoading() {
		if (mLoading != null) {
			mLoading.dismiss();
		}
	}
}
