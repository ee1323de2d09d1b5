/*
 * Image processor that turns a bitmap carrying a 1-pixel nine-patch border into a usable drawable.
 * It draws the area inside the border, stretched, onto a new ARGB_8888 bitmap of the original
 * size, releases the source and scales the copy with a ScaleProcessor. When the source carried a
 * valid chunk, it rescales that chunk to the final size and wraps the result through
 * NinePatchUtils.toDrawable. A drawable that holds no bitmap reference comes out as null.
 */
package com.syteria.proxy.albumcomponent.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.syteria.proxy.albumcomponent.ui.NinePatchUtils;
import com.tencent.component.media.image.BitmapReference;
import com.tencent.component.media.image.ImageManager;
import com.tencent.component.media.image.ImageProcessor;
import com.tencent.component.media.image.drawable.BitmapRefDrawable;
import com.tencent.component.media.image.drawable.ImageDrawable;
import com.tencent.component.media.image.drawable.SpecifiedBitmapDrawable;
import com.tencent.component.media.image.processor.ScaleProcessor;

import java.lang.reflect.Field;

public class NinePatchDrawableProcessor extends ImageProcessor {

	private ScaleProcessor scaleProcessor = null;
	private float scale = 1.0f;
	
	public NinePatchDrawableProcessor(int width, int height, boolean isScroll) {
		// The processor built from these arguments is applied to every processed bitmap.
		scaleProcessor = new ScaleProcessor(width, height, isScroll);
	}

	private BitmapReference extractBitmapRef(Drawable drawable) {
		BitmapReference ref = null;
		if (drawable instanceof ImageDrawable) {
			ref = ((ImageDrawable) drawable).getBitmapRef();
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
			if (ref == null) {
				target = null;
			} else {
				BitmapReference oldRef = ref;
				BitmapReference newRef = null;

				final int oldWidth = oldRef.getWidth();
				final int oldHeight = oldRef.getHeight();

				Canvas canvas = null;
				try {
					newRef = ImageManager.getInstance().getBitmap(oldRef.getWidth(), oldRef.getHeight(),
							Bitmap.Config.ARGB_8888);
					canvas = new Canvas(newRef.getBitmap());
					Paint paint = null;
					// The source rectangle drops one pixel on each side and is stretched onto the
					// full-size target; for a 102x52 bitmap, the inner 100x50 fills 102x52.
					Rect src = new Rect(1, 1, oldRef.getWidth() - 1, oldRef.getHeight() - 1);
					Rect dest = new Rect(0, 0, newRef.getWidth(), newRef.getHeight());
					canvas.drawBitmap(oldRef.getBitmap(), src, dest, paint);
				} catch (Throwable t) {
					t.printStackTrace();
					return target;
				}
				// The chunk is read from the source bitmap before that bitmap is released.
				byte[] chunk = NinePatchUtils.getChunk(oldRef.getBitmap());
				if (!oldRef.isRecycled()) {
					oldRef.release();
				}

				target = new BitmapRefDrawable(newRef);
				if (scaleProcessor != null) {
					target = scaleProcessor.process(target);
				}
				if (scale != 1) {
					ScaleProcessor tmpScaleProcessor = new ScaleProcessor((int) (oldWidth * scale), 0, true);
					target = tmpScaleProcessor.process(target);
				}
				// Only a chunk the platform accepts as a nine-patch chunk is rescaled. The factors
				// are final size over original size; for example, 204/102 gives 2.
				boolean isNinePatch = (chunk != null) ? NinePatch.isNinePatchChunk(chunk) : false;
				ref = extractBitmapRef(target);
				if (isNinePatch && ref != null && ref.getBitmap() != null) {
					byte[] newChunk = NinePatchUtils.scaleChunk(chunk, (float) ref.getWidth() / (float) oldWidth,
							(float) ref.getHeight() / (float) oldHeight);
					try {
						Bitmap bitmap = ref.getBitmap();
						// The scaled chunk is written into the bitmap's private mNinePatchChunk
						// field by reflection. A failure is only printed, and the drawable is
						// still built.
						Field field = bitmap.getClass().getDeclaredField("mNinePatchChunk");
						field.setAccessible(true);
						field.set(bitmap, newChunk);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Releases the intermediate copy only when scaling produced a different
					// reference.
					if (newRef != ref) {
						newRef.release();
					}
					target = NinePatchUtils.toDrawable(ref);
				}
			}
		}
		return target;
	}
}
