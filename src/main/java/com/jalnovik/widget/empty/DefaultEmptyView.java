package com.jalnovik.widget.empty;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteria.R;

/**
 * Icon and message shown where a list or page has nothing to show; an empty message shows the
 * default one.
 */
public class DefaultEmptyView extends FrameLayout {
    protected ImageView icon;
    protected TextView message;
    private CharSequence defaultMessage;

    public DefaultEmptyView(Context context) {
        this(context, null);
    }

    public DefaultEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.qz_widget_default_empty_view, this);
        icon = (ImageView) findViewById(R.id.empty_icon);
        message = (TextView) findViewById(R.id.empty_msg);
    }

    public void setDefaultMessage(int resId) {
        setDefaultMessage(getContext().getString(resId));
    }

    public void setDefaultMessage(String text) {
        defaultMessage = text;
        message.setText(text);
    }

    public void setMessage(String text) {
        message.setText(TextUtils.isEmpty(text) ? defaultMessage : text);
    }
}
