package com.tencent.component.media.image.drawable;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.tencent.component.media.ImageManagerEnv;
import com.tencent.component.media.image.BitmapReference;

/**
 * A BitmapDrawable over a library bitmap, as made by processors.
 */
public class BitmapRefDrawable extends BitmapDrawable {
    private final BitmapReference mBitmapRef;

    public BitmapRefDrawable(BitmapReference ref) {
        super(resources(), ref.getBitmap());
        mBitmapRef = ref;
    }

    private static android.content.res.Resources resources() {
        Context context = ImageManagerEnv.getAppContext();
        return context == null ? null : context.getResources();
    }

    public BitmapReference getBitmapRef() {
        return mBitmapRef;
    }
}
