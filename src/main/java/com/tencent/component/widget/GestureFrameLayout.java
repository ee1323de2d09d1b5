/*
 * A FrameLayout that watches each touch event passing through it and turns clearly horizontal
 * flings into left or right callbacks, while children still receive events as usual.
 * dispatchTouchEvent feeds events to a GestureDetector only while a listener is set, and the
 * detector's onFling measures the start-to-end movement and notifies that listener.
 */
package com.tencent.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

@SuppressWarnings("unused")
public class GestureFrameLayout extends FrameLayout {

	private OnGesturingListener mOnGesturingListener;
	private GestureDetector mGestureDetector;

	public GestureFrameLayout(Context context) {
		this(context, null);
	}

	public GestureFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context,
				new MyGestureDetector());
	}

	public void setOnGesturingListener(OnGesturingListener listener) {
		mOnGesturingListener = listener;
	}

	public interface OnGesturingListener {
		public void onGestureToLeft();

		public void onGestureToRight();
	}

	private final class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// Start minus end, so a finger moving from x 300 to x 100 gives 200, above 120, and
			// calls onGestureToRight; the vertical travel must then be under 100.
			float x = e1.getX() - e2.getX();
			float y = e1.getY() - e2.getY();

			// only react to flings that are clearly horizontal
			if (Math.abs(x) > Math.abs(y) * 2) {
				if (x > SWIPE_MIN_DISTANCE) {
					if (mOnGesturingListener != null) {
						mOnGesturingListener.onGestureToRight();
					}
				} else if (x < -SWIPE_MIN_DISTANCE) {
					if (mOnGesturingListener != null) {
						mOnGesturingListener.onGestureToLeft();
					}
				}
			}
			// The detector's result is discarded in dispatchTouchEvent, so this value never
			// changes event delivery.
			return false;
		}
	}

	/**
	 * Minimum horizontal travel in pixels, compared against MotionEvent coordinates.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mOnGesturingListener != null) {
			mGestureDetector.onTouchEvent(ev);
		}
		// Always passes the event on, so detecting a fling never stops children from handling the
		// same touches.
		return super.dispatchTouchEvent(ev);
	}
}
