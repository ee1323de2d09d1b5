package com.tencent.component.media.image.drawable;

import com.tencent.component.media.image.BitmapReference;

/**
 * A bitmap drawable cut or scaled to the size a processor was asked for.
 */
public class SpecifiedBitmapDrawable extends BitmapRefDrawable {
    public SpecifiedBitmapDrawable(BitmapReference ref) {
        super(ref);
    }
}
