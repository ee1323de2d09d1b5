package com.tencent.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** Gallery of the component library, for layouts. */
public class ExtendGallery extends Gallery {

    public ExtendGallery(Context context) {
        super(context);
    }

    public ExtendGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
