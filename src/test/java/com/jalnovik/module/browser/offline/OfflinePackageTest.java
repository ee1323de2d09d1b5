package com.jalnovik.module.browser.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jalnovik.module.browser.ui.pulltorefresh.view.TouchOfflineWebView;
import com.tencent.base.Global;
import com.tencent.component.biz.common.offline.HtmlOffline;
import com.tencent.component.biz.webviewplugin.OfflinePlugin;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {
    private static final String PAGE = "http://h5.example.test/mood/index.html";

    @Test
    public void offlinePageIsServedFromItsPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!Global.isInitialized()) {
            Global.init(app, null);
        }
        File file = new File(HtmlOffline.getPackageDir(app, "2104"), "h5.example.test/mood/index.html");
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write("<html>offline</html>");
        writer.close();
        OfflinePlugin plugin = new OfflinePlugin(app, new WebView(app));

        assertFalse(plugin.isOfflineUrl(PAGE + "?_bid=2104"));
        assertNull(plugin.shouldInterceptRequest(PAGE + "?_bid=999&_offline=1"));
        assertTrue(plugin.isOfflineUrl(PAGE + "?_bid=2104&_offline=1"));
        WebResourceResponse response = plugin.shouldInterceptRequest(PAGE + "?_bid=2104&_offline=1");
        assertEquals("text/html", response.getMimeType());
        assertEquals("<html>offline</html>", new Scanner(response.getData()).useDelimiter("\\A").next());
    }

    @Test
    public void aLocalPageLoadedAgainAfterARemoteOneIsShownAgain() {
        TouchOfflineWebView webView = new TouchOfflineWebView(RuntimeEnvironment.getApplication());
        webView.loadUrl("file:///sdcard/offline/index.html");
        webView.loadUrl(PAGE);
        webView.loadUrl("file:///sdcard/offline/index.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///sdcard/offline/index.html",
                shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
    }
}
