package cn.galtatro.cos;

import android.content.Context;
import android.widget.VideoView;

/**
 * VideoView that fills the space it is given, whatever the clip's aspect ratio.
 */
public class ScaleVideoView extends VideoView {
	public ScaleVideoView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
	}
}
