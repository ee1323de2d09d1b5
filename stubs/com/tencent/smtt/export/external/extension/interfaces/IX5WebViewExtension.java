/*
 * Stand-in for the outside web kernel's IX5WebViewExtension: the X5 core's extra calls. Without
 * an X5 core they do nothing, except that a snapshot draws the system web view.
 */
package com.tencent.smtt.export.external.extension.interfaces;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;

public class IX5WebViewExtension {
    private final View mView;

    public IX5WebViewExtension(View view) {
        mView = view;
    }

    public Object invokeMiscMethod(String method, Bundle args) {
        return null;
    }

    public void setWebViewClientExtension(ProxyWebViewClientExtension extension) {
    }

    public void snapshotVisible(Canvas canvas, boolean invalidateContent, boolean includeScrollbars, boolean drawTopBar, boolean drawBottomBar) {
        mView.draw(canvas);
    }
}
