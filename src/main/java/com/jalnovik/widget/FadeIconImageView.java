/*
 * Dims the drawable while the view is pressed in a focused window and restores full opacity
 * otherwise. The alpha is reapplied on every drawable state change, so it follows the press
 * without any other call.
 */
package com.jalnovik.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.ImageView;

import dalvik.system.Zygote;

public class FadeIconImageView extends ImageView {
	public FadeIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Zygote.class.getName();
	}

	public FadeIconImageView(Context context) {
		super(context);
		Zygote.class.getName();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		Drawable drawable = getDrawable();
		if (drawable == null)
			return;
		// Alpha runs from 0 to 255, so a pressed icon draws at 66 of 255, about a quarter opacity.
		int[] state = getDrawableState();
		if (StateSet.stateSetMatches(PRESSED_WINDOW_FOCUSED_STATE_SET,
				state))
			drawable.setAlpha(66);
		else
			drawable.setAlpha(255);
	}
}
