/*
 * Builds a title-less dialog in code: a vertical layout with a close button on the right, a
 * centred text line and a centred row of two buttons. The buttons and text are public, so the
 * caller sets their texts and listeners. setTextSize, setTextColor and setContent all act on that
 * one text line.
 */
package cn.galtatro.cos;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with a close button, a text and two buttons, laid out in code. The caller sets the
 * texts and what each button does.
 */
public class CDialog extends Dialog {
	public Button btn_ok;
	public Button btn_cancel;
	public Button btn_close;
	public TextView text_content;

	public CDialog(Context context) {
		super(context);
		// Must come before the setContentView at the end, because a window feature can't be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xe5000000);

		btn_close = newButton(context, 0xff8c1e1e, 0xffd04848);
		btn_close.setText("关闭");
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		closeParams.gravity = Gravity.RIGHT;
		layout.addView(btn_close, closeParams);

		text_content = new TextView(context);
		text_content.setGravity(Gravity.CENTER);
		// Filling the width lets the centre gravity centre the text across the whole dialog, not
		// just within its own width.
		layout.addView(text_content, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// A LinearLayout is horizontal by default, so OK and cancel sit side by side.
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		btn_ok = newButton(context, 0xff1e6e32, 0xff3ca85a);
		buttons.addView(btn_ok, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		btn_cancel = newButton(context, 0xff505050, 0xff8a8a8a);
		buttons.addView(btn_cancel, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(buttons, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}

	/** A button of the given colour, lighter while pressed. */
	private static Button newButton(Context context, int color, int pressedColor) {
		Button button = new Button(context);
		// A StateListDrawable takes the first state set that matches. The empty set matches every
		// state, so it has to be added after the pressed one or the pressed colour would never
		// show.
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedColor));
		background.addState(new int[0], new ColorDrawable(color));
		button.setBackgroundDrawable(background);
		button.setTextColor(Color.WHITE);
		return button;
	}

	public void setTextSize(float size) {
		text_content.setTextSize(size);
	}

	public void setTextColor(int color) {
		text_content.setTextColor(color);
	}

	/**
	 * The view must already hold margin params, as the LinearLayout params set in the constructor
	 * are. With no params or other params, this throws. Setting the params back makes the layout
	 * apply the new margins.
	 */
	public void setMargins(View view, int left, int top, int right, int bottom) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(left, top, right, bottom);
		view.setLayoutParams(params);
	}

	public void setContent(int resId) {
		text_content.setText(resId);
	}

	public void showDialog() {
		show();
	}

	public void closeDialog() {
		dismiss();
	}
}
