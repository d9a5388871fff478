/*
 * ViewGroup whose onLayout is empty, so it never positions any child added to it.
 */
package cn.galtatro.cos;

import android.content.Context;
import android.view.ViewGroup;

public class CosViewGroup extends ViewGroup {
	public CosViewGroup(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
