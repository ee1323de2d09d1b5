/*
 * Crops a decoded image that is taller than the screen. process reads the bitmap behind an
 * ImageDrawable and asks getCropRatio what share of the height to drop. It cuts that share evenly
 * from the top and bottom and wraps the result in a new SpecifiedBitmapDrawable. Any failure,
 * including an input that is not an ImageDrawable, gives null.
 */
package com.jalnovik.proxy.facade.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.jalnovik.app.Qzone;
import com.tencent.component.media.image.BitmapReference;
import com.tencent.component.media.image.ImageProcessor;
import com.tencent.component.media.image.drawable.ImageDrawable;
import com.tencent.component.media.image.drawable.SpecifiedBitmapDrawable;
import com.tencent.component.utils.ViewUtils;

import dalvik.system.Zygote;

public class FacadeImageProcessor extends ImageProcessor {

	public FacadeImageProcessor() {
		Zygote.class.getName();
	}

	@Override
	public Drawable process(Drawable drawable) {
		Drawable result;
		try {
			BitmapReference bitmapRef = ((ImageDrawable)drawable).getBitmapRef();
			int width = bitmapRef.getWidth();
			int height = bitmapRef.getHeight();
			double cropRatio = getCropRatio(height, width);
			Bitmap bitmap;
			// Crops only when the ratio is clearly positive; otherwise the whole bitmap is taken.
			if (cropRatio - 0.0D > 1.0E-013D) {
				// Example: height 1000 and ratio 0.3 give cropHeight 300, so the new bitmap starts
				// at row 150 and is 700 rows tall. An odd cropHeight such as 301 cuts 150 rows
				// from the top and 151 from the bottom.
				int cropHeight = (int)Math.round(cropRatio * height);
				bitmap = Bitmap.createBitmap(bitmapRef.getBitmap(), 0, cropHeight / 2, width, height - cropHeight);
				// The source reference is released only after the cropped bitmap has been made
				// from it, and only in this branch.
				if (!bitmapRef.isRecycled())
					bitmapRef.release();
			} else {
				bitmap = Bitmap.createBitmap(bitmapRef.getBitmap(), 0, 0, width, height);
			}
			result = new SpecifiedBitmapDrawable(BitmapReference.getBitmapReference(bitmap));
		}
		catch (Throwable e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	// Share of the image height to cut off so the image is no taller than the screen, at most 0.3.
	public static double getCropRatio(int height, int width) {
		double maxRatio = 0.3D;
		double cropRatio = 0.0D;
		// Screen height excludes the status bar. Example: 1920 − 80 = 1840 by 1080 wide gives a
		// screen aspect of about 1.70.
		int screenHeight = ViewUtils.getScreenHeight() - ViewUtils.getStatusBarHeight(Qzone.getContext());
		int screenWidth = ViewUtils.getScreenWidth();
		double imageAspect = height * 1.0D / width;
		double screenAspect = screenHeight * 1.0D / screenWidth;
		if (imageAspect > screenAspect) {
			// Example: an image 1000 tall by 400 wide has aspect 2.5, so the ratio is (2.5 − 1.70)
			// / 2.5 ≈ 0.32, which is capped to 0.3. At aspect 2.0 the ratio is about 0.15.
			cropRatio = (imageAspect - screenAspect) / imageAspect;
			if (0.3D < cropRatio)
				return maxRatio;
		}
		return cropRatio;
	}
}
