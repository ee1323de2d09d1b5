/*
 * Moves progressBtn.progress toward targetProgress by the animated value on each frame, logs the
 * new value and redraws the button. progressBtn must be assigned before the animation runs.
 */
package com.tencent.qui;

import android.animation.ValueAnimator;
import android.util.Log;

import dalvik.system.Zygote;

class QuiProgressBtnUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	QuiProgressBtn progressBtn;

	public QuiProgressBtnUpdateListener() {
		Zygote.class.getName();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {

		float value = (float) valueAnimator.getAnimatedValue();
		// Example: progress 20, target 60 and value 0.5 give 40; later frames step from the new
		// value.
		progressBtn.progress += (value * (progressBtn.targetProgress - progressBtn.progress));

		Log.d("TEST", " " + progressBtn.progress);

		progressBtn.invalidate();
	}

}
