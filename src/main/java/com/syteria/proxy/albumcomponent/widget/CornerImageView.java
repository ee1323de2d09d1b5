/*
 * An AsyncImageView that clips its image and foreground to a rounded rectangle, with per-corner
 * radii that come from setRadius and default to all zero.
 */
package com.syteria.proxy.albumcomponent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.syteria.widget.AsyncImageView;
import com.tencent.component.widget.ViewForeground;

import dalvik.system.Zygote;

public class CornerImageView extends AsyncImageView{

	private float[] radii={0,0,0,0,0,0,0,0};
	private Path clipPath;
	private RectF rect = new RectF();
	private ViewForeground foreground;

	/**
	 * The array is kept by reference and must hold eight values in x/y pairs; nothing here calls
	 * invalidate, so new radii show on the next draw.
	 */
	public void setRadius(float[] radius)
	{
		this.radii=radius;
	}
	
	public CornerImageView(Context context) {
		super(context);
		Zygote.class.getName();
		foreground = new ViewForeground(this, null);
	}
	
	public CornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Zygote.class.getName();
		foreground = new ViewForeground(this, null);
	}
	
	public CornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Zygote.class.getName();
		foreground = new ViewForeground(this, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (clipPath == null) {
			clipPath = new Path();
		}
		// The path and rect are reused each frame. The saved count is restored in finally, so the
		// clip never leaks into drawing after this view, even when an exception escapes.
		int restoreCount = canvas.save();
		try {
			Path clip = clipPath;
			
			final RectF rect = this.rect;
			rect.set(0, 0, getWidth(), getHeight());
			clip.reset();
            clip.addRoundRect(rect, radii, Path.Direction.CW);
			canvas.clipPath(clip);
			super.onDraw(canvas);
			if (foreground != null) {
				foreground.draw(canvas);
			}
		} catch (UnsupportedOperationException ex) {
			// clipping not supported: draw without rounded corners
			super.onDraw(canvas);
		} finally {
			canvas.restoreToCount(restoreCount);
		}
	}
}
