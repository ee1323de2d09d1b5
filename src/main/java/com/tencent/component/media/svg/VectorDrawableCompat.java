package com.tencent.component.media.svg;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Inflates a bundled (compiled) drawable resource; vector resources inflate through the platform.
 */
class VectorDrawableCompat {
    static Drawable inflate(boolean mutate, Resources resources, int resId) {
        Drawable drawable = resources.getDrawable(resId, null);
        return mutate && drawable != null ? drawable.mutate() : drawable;
    }
}
