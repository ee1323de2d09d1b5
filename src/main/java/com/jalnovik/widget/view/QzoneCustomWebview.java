/*
 * Extends a plugin web view with a load mode field. Before each load it tells a hosting context
 * that implements the speed report interface to update its load time. loadUrl and
 * dispatchTouchEvent log any exception from the parent instead of passing it on, and touches first
 * bring focus to this view. Only the single-argument constructor runs WebUtil.initWebView.
 */
package com.jalnovik.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalnovik.proxy.browser.IBrowserService;
import com.jalnovik.proxy.browser.WebUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.mobileqq.webviewplugin.CustomWebView;

import dalvik.system.Zygote;

public class QzoneCustomWebview extends CustomWebView {
    public static int MODE_DEFAULT = 0;
    public static int MODE_LOADING = 1;
    public static int MODE_LOADED = 2;
    public static int MODE_ERROR = 3;
    /**
     * Set to MODE_DEFAULT in each constructor. Nothing in this class changes it afterwards.
     */
    public int mode;

    public QzoneCustomWebview(Context context) {
        super(context);
        Zygote.class.getName();
        this.mode = MODE_DEFAULT;
        WebUtil.initWebView(this);
    }

    public QzoneCustomWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Zygote.class.getName();
        this.mode = MODE_DEFAULT;
    }

    public QzoneCustomWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Zygote.class.getName();
        this.mode = MODE_DEFAULT;
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        Context context = getContext();
        // The report is made before the parent starts loading, so the recorded time comes first.
        if (context instanceof IBrowserService.ISpeedReport) {
            ((IBrowserService.ISpeedReport) context).updateLoadTime();
        }
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        Context context = getContext();
        if (context instanceof IBrowserService.ISpeedReport) {
            ((IBrowserService.ISpeedReport) context).updateLoadTime();
        }
        try {
            super.loadUrl(url);
        } catch (Exception e) {
            QZLog.e("QzoneCustomWebview", "QzoneCustomWebview loadUrl exception", e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is requested only when the view lacks it, so a touch on an unfocused view moves
        // focus here.
        if (!hasFocus()) {
            requestFocus();
            requestFocusFromTouch();
        }
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            QZLog.e("QzoneCustomWebview", "QzoneCustomWebview dispatchTouchEvent exception", e);
            // Returning true reports the event as consumed even though the parent threw while
            // handling it.
            return true;
        }
    }

    @Override
    public void onResume() {
        Object currContext = getContext();
        super.onResume();
    }
}
