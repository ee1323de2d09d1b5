/*
 * Nine-patch drawable that keeps the bitmap reference it draws, together with its construction
 * arguments, so that copy can build a new instance over the same reference.
 */
package com.syteria.proxy.albumcomponent.ui.widget;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.tencent.component.media.image.BitmapReference;

public class NinePatchRefDrawable extends NinePatchDrawable {
	private BitmapReference bitmapRef;
	private Resources resources;
	private byte[] chunk;
	private Rect padding;
	private String srcName;

	public NinePatchRefDrawable(Resources res, BitmapReference ref, byte[] chunk, Rect padding, String srcName) {
		// A null reference passes a null bitmap to the platform constructor.
		super(res, (ref == null) ? null : ref.getBitmap(), chunk, padding, srcName);
		this.bitmapRef = ref;
		this.resources = res;
		this.chunk = chunk;
		this.padding = padding;
		this.srcName = srcName;
	}


	public Drawable copy() {
		// Returns this same drawable if building the new instance throws.
		Drawable drawable = this;
		try {
			drawable = new NinePatchRefDrawable(resources, this.bitmapRef, this.chunk, this.padding, this.srcName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return drawable;
	}
}
