/*
 * Image-pipeline processor for drawables backed by a bitmap reference: it stamps the bitmap with a
 * fixed density of 320 and sets the drawable's target density from ViewUtils.getDensity(), so that
 * drawing scales between the two values. The same drawable object is returned, with its settings
 * changed in place, and other drawable types pass through untouched.
 */
package com.syteria.proxy.albumcomponent.ui.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.tencent.component.media.image.BitmapReference;
import com.tencent.component.media.image.ImageProcessor;
import com.tencent.component.media.image.drawable.BitmapImageDrawable;
import com.tencent.component.media.image.drawable.BitmapRefDrawable;
import com.tencent.component.media.image.drawable.SpecifiedBitmapDrawable;
import com.tencent.component.utils.ViewUtils;

/**
 * 图片像素密度处理器
 */
public class CdnDrawableProcessor extends ImageProcessor {
	
	/**
	 * Checks the three known drawable types in order and returns the reference held by the first
	 * match; any other type gives null, and process then leaves that drawable as it is.
	 */
	private BitmapReference extractBitmapRef(Drawable drawable) {
		BitmapReference ref = null;
		if (drawable instanceof BitmapImageDrawable) {
			ref = ((BitmapImageDrawable) drawable).getBitmapRef();
		} else if (drawable instanceof SpecifiedBitmapDrawable) {
			ref = ((SpecifiedBitmapDrawable) drawable).getBitmapRef();
		} else if (drawable instanceof BitmapRefDrawable) {
			ref = ((BitmapRefDrawable) drawable).getBitmapRef();
		}
		return ref;
	}
	
	@Override
	public Drawable process(Drawable old) {
		Drawable target = old;
		if (old != null) {
			BitmapReference ref = extractBitmapRef(old);
			
			if (ref != null) {
				Bitmap bitmap = ref.getBitmap();
				// The Bitmap object itself is changed, so every holder of this same bitmap sees
				// the new density, not just this drawable.
				bitmap.setDensity(320);
				
				//设置密度
				if (old instanceof BitmapImageDrawable) {
					BitmapImageDrawable bitmapDrawable = (BitmapImageDrawable) old;
					bitmapDrawable.setTargetDensity((int) ViewUtils.getDensity());
				} else if (old instanceof SpecifiedBitmapDrawable) {
					SpecifiedBitmapDrawable bitmapDrawable = (SpecifiedBitmapDrawable) old;
					bitmapDrawable.setTargetDensity((int) ViewUtils.getDensity());
				} else if (old instanceof BitmapRefDrawable) {
					BitmapRefDrawable bitmapDrawable = (BitmapRefDrawable) old;
					bitmapDrawable.setTargetDensity((int) ViewUtils.getDensity());
				}
				
			}
		}
		return target;
	}
	
}
