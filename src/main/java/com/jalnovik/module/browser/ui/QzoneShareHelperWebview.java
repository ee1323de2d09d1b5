package com.jalnovik.module.browser.ui;

import com.jalnovik.module.browser.controller.QZoneNormalWebviewController;
import com.tencent.mobileqq.webviewplugin.CustomWebViewClient;

import java.lang.ref.WeakReference;

/**
 * A hidden second web view of a web screen: it loads the screen's page again so that the share data
 * the page sets through the JS bridge reach the screen's plugins (its share plugin).
 */
public class QzoneShareHelperWebview extends QzoneCustomWebview {
    private static WeakReference<QzoneShareHelperWebview> sInstance;

    private QzoneShareHelperWebview(QzoneWebBaseActivity activity, QZoneNormalWebviewController controller) {
        super(activity);
        if (activity.mWebView != null) {
            getSettings().setUserAgentString(activity.mWebView.getSettings().getUserAgentString());
        }
        setWebViewClient(new CustomWebViewClient(controller.getQQjsSdkEngine()));
    }

    /** The helper of this screen, made on first use. */
    public static QzoneShareHelperWebview getInstance(QzoneWebBaseActivity activity, QZoneNormalWebviewController controller) {
        QzoneShareHelperWebview helper = sInstance == null ? null : sInstance.get();
        if (helper == null || helper.getContext() != activity) {
            helper = new QzoneShareHelperWebview(activity, controller);
            sInstance = new WeakReference<>(helper);
        }
        return helper;
    }
}
