package com.jalnovik.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.syteria.widget.AsyncImageView;

/**
 * The network picture behind a facade (decoration) gift.
 */
public class GiftBackgroundImageView extends AsyncImageView {

    public GiftBackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
