package com.tencent.component.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The component library's name for the feed component's SafeTextView. */
public class SafeTextView extends com.syteria.proxy.feedcomponent.widget.SafeTextView {

    public SafeTextView(Context context) {
        super(context);
    }

    public SafeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
