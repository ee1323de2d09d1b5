/*
 * Makes a clickable run of text that passes its url, title and query to a listener on click. The
 * conversion task reads url and query from it and, once a redirect is found, replaces them through
 * setUrl.
 */
package com.jalnovik.widget.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import dalvik.system.Zygote;

import java.util.regex.Pattern;

public class CustomUrlSpan extends ClickableSpan {
    protected static final Pattern metaRefreshPattern = Pattern.compile("<meta http-equiv=\"refresh\" content=\"0;url=([^\"]+)\"/>");
    protected static final Pattern urlCheckPattern = Pattern.compile("^http://www.linkcheck.example/mqz_url_check");
    /**
     * Integer.MIN_VALUE means no custom color, in which case the platform's default link drawing
     * is used.
     */
    private int defaultColor = Integer.MIN_VALUE;
    private OnCustomUrlClickListener mListener;
    public String query;
    public String title;
    private boolean urlResolved;
    public String url;

    public interface OnCustomUrlClickListener {
        void onUrlClick(String url, String title, String query);
    }

    /**
     * A null newUrl keeps the current url and query but still marks the span as resolved.
     */
    public void setUrl(String newUrl) {
        if (newUrl != null) {
            this.url = newUrl;
            this.query = null;
        }
        this.urlResolved = true;
    }

    @Override
    public void onClick(View widget) {
        OnCustomUrlClickListener listener = this.mListener;
        if (listener != null) {
            listener.onUrlClick(this.url, this.title, this.query);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        int i = this.defaultColor;
        if (i != Integer.MIN_VALUE) {
            textPaint.setColor(i);
        } else {
            super.updateDrawState(textPaint);
        }
    }

    public CustomUrlSpan() {
        Zygote.class.getName();
    }
}
