package com.jalnovik.component.jsbridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QZoneJsBridgeActionDispatcherTest {
    @Test
    public void enabledDispatcherFiresEventsToItsPage() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        QZoneJsBridgeActionDispatcher dispatcher = new QZoneJsBridgeActionDispatcher();
        dispatcher.setWebView(webView);
        dispatcher.setEnable(true);

        dispatcher.fireEvent("resume", null);
        shadowOf(Looper.getMainLooper()).idle();
        String sent = shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
        assertTrue(sent, sent != null && sent.contains("QZAppExternal.fireEvent({\"type\":\"resume\"})"));
    }
}
