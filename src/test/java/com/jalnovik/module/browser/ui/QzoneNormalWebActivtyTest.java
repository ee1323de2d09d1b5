package com.jalnovik.module.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QzoneNormalWebActivtyTest {
    private static final String PAGE = "http://h5.example.test/page.html";

    @Test
    public void loadedHtmlShowsItsHashSign() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QzoneNormalWebActivty.class)
                .putExtra("URL", PAGE).putExtra("isAllowNoUin", true);
        QzoneNormalWebActivty activity = Robolectric.buildActivity(QzoneNormalWebActivty.class, intent).setup().get();
        activity.mController.loadhtml("<p>#1</p>");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("<p>%231</p>", shadowOf((WebView) activity.mWebView.getView()).getLastLoadData().data);
    }

    @Test
    public void opensTheIntentUrlAndAnswersABridgeCall() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QzoneNormalWebActivty.class)
                .putExtra("URL", PAGE).putExtra("isAllowNoUin", true);
        QzoneNormalWebActivty activity = Robolectric.buildActivity(QzoneNormalWebActivty.class, intent).setup().get();
        WebView view = (WebView) activity.mWebView.getView();
        ShadowWebView page = shadowOf(view);
        for (int i = 0; i < 100 && !PAGE.equals(page.getLastLoadedUrl()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(PAGE, page.getLastLoadedUrl());

        String call = "jsbridge://device/getClientInfo?p=" + Uri.encode("{\"callback\":\"7\"}");
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, call));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = page.getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:window.mqq&&mqq.execGlobalCallback&&mqq.execGlobalCallback(7,"));
        assertTrue(answer, answer.contains("\"code\":0"));

        // a call the plugin refuses goes on to the controller's fallback, which hands it to the system
        String refused = "jsbridge://device/noSuchMethod";
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, refused));
        assertEquals("javascript:if(window && window.QZAppExternal)runAppSuc()", page.getLastLoadedUrl());
        assertEquals(refused, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void upwardFlingFromTheLeftEdgeKeepsThePageOpen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QzoneNormalWebActivty.class)
                .putExtra("URL", PAGE).putExtra("isAllowNoUin", true);
        QzoneNormalWebActivty activity = Robolectric.buildActivity(QzoneNormalWebActivty.class, intent).setup().get();
        float[][] moves = {{1, 900}, {20, 600}, {40, 300}, {60, 0}};
        for (int i = 0; i < moves.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == moves.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, moves[i][0], moves[i][1], 0));
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPageDialogCancelledByBackAnswersItsCallback() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QzoneNormalWebActivty.class)
                .putExtra("URL", PAGE).putExtra("isAllowNoUin", true);
        QzoneNormalWebActivty activity = Robolectric.buildActivity(QzoneNormalWebActivty.class, intent).setup().get();
        WebView view = (WebView) activity.mWebView.getView();
        ShadowWebView page = shadowOf(view);

        String call = "jsbridge://ui/showDialog?p=" + Uri.encode("{\"title\":\"t\",\"text\":\"sure?\",\"callback\":\"8\"}");
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, call));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:window.mqq&&mqq.execGlobalCallback&&mqq.execGlobalCallback(8,({button: -1}))", page.getLastLoadedUrl());
    }

    @Test
    public void closingOlderPagesClosesTheOlderPageAndKeepsTheSender() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QzoneNormalWebActivty.class)
                .putExtra("URL", PAGE).putExtra("isAllowNoUin", true);
        QzoneNormalWebActivty older = Robolectric.buildActivity(QzoneNormalWebActivty.class, intent).setup().get();
        QzoneNormalWebActivty newer = Robolectric.buildActivity(QzoneNormalWebActivty.class, intent).setup().get();
        WebView view = (WebView) newer.mWebView.getView();

        String call = "jsbridge://ui/closeWebViews?p=" + Uri.encode("{\"mode\":1,\"exclude\":true}");
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, call));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(older.isFinishing());
        assertFalse(newer.isFinishing());
    }
}
