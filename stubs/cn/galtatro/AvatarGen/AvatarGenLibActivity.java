package cn.galtatro.AvatarGen;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the avatar library (it takes a picture with the camera and makes the player's
 * head), which is not part of this source tree: once created it reports the head done,
 * onCompletion(1), and finishes.
 */
public class AvatarGenLibActivity extends Activity {
	public static final int HEAD_DONE = 1;
	private static AvatarDoneListener listener;

	public static void setAvatarDoneListener(AvatarDoneListener doneListener) {
		listener = doneListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (listener != null) {
			listener.onCompletion(HEAD_DONE);
		}
		finish();
	}
}
