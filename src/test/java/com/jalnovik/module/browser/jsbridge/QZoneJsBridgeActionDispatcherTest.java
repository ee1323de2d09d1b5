package com.jalnovik.module.browser.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QZoneJsBridgeActionDispatcherTest {
    private static final String CALL = "jsbridge://" + Uri.encode("[[\"QZAppExternal.getQUA\",{},\"onQua\"]]");

    @Test
    public void oldStyleActionAnswersItsCallback() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        QZoneJsBridgeActionDispatcher dispatcher = new QZoneJsBridgeActionDispatcher();
        dispatcher.setWebView(webView);
        dispatcher.setEnable(true);

        assertTrue(dispatcher.parseUrl(CALL));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onQua({"));
        assertTrue(answer, answer.contains("\"message\":\"success\""));
    }

    @Test
    public void disabledDispatcherRunsNoAction() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        QZoneJsBridgeActionDispatcher dispatcher = new QZoneJsBridgeActionDispatcher();
        dispatcher.setWebView(webView);

        dispatcher.parseUrl(CALL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
    }
}
