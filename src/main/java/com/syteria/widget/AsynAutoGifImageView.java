package com.syteria.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Async image view for animated images.
 */
public class AsynAutoGifImageView extends AsyncImageView {

    /**
     * Tells the view whether the list it sits in has stopped scrolling.
     */
    public interface AsynAutoGifImageViewCallback {
        boolean isListViewScrollIdle();
    }

    public AsynAutoGifImageView(Context context) {
        super(context);
    }

    public AsynAutoGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
