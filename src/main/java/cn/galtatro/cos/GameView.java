/*
 * Keeps the latest surface and its activity in static fields. Touches and keys are read on the UI
 * thread and queued with queueEvent, so the renderer gets them on its own thread in the order they
 * arrived.
 */
package cn.galtatro.cos;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The game's surface: GameRenderer draws it on the GL thread, and the view hands its touches and
 * key presses to the renderer on that thread. Back is left to GameAct, which asks to quit.
 */
public class GameView extends GLSurfaceView {
	public static GameView mInstance;
	public static GameAct mGameAct;
	public GameRenderer mGR;

	public GameView(Context context, GameAct gameAct) {
		super(context);
		// Each new view replaces the static instance, so mInstance always points at the latest one
		// built.
		mInstance = this;
		mGameAct = gameAct;
		mGR = new GameRenderer();
		setRenderer(mGR);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// These values are read into finals now because the queued runnable runs later, after this
		// event has been handled.
		final int action = event.getActionMasked();
		final int index = event.getActionIndex();
		final int id = event.getPointerId(index);
		final float x = event.getX(index);
		final float y = event.getY(index);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			queueEvent(new Runnable() {
				public void run() {
					mGR.onTouchDown(id, x, y, action);
				}
			});
			break;
		case MotionEvent.ACTION_MOVE:
			// A move reports every pointer, not just the one at the action index, so all positions
			// and ids are copied.
			final int count = event.getPointerCount();
			final float[] xs = new float[count];
			final float[] ys = new float[count];
			final int[] ids = new int[count];
			for (int i = 0; i < count; i++) {
				xs[i] = event.getX(i);
				ys[i] = event.getY(i);
				ids[i] = event.getPointerId(i);
			}
			queueEvent(new Runnable() {
				public void run() {
					mGR.onTouchMove(count, xs, ys, ids);
				}
			});
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			queueEvent(new Runnable() {
				public void run() {
					mGR.onTouchUp(id, x, y, action);
				}
			});
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Back is not queued. super doesn't consume it, so the activity still receives it.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			queueEvent(new Runnable() {
				public void run() {
					mGR.onKeyDown(keyCode);
				}
			});
		}
		return super.onKeyDown(keyCode, event);
	}
}
