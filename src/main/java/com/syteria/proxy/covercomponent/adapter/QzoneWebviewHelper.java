package com.syteria.proxy.covercomponent.adapter;

import android.net.Uri;

import com.syteria.R;
import com.syteria.proxy.covercomponent.env.CoverEnv;
import com.tencent.smtt.sdk.WebView;

/**
 * A Webso page's HTML, fetched ahead through WNS, waits on its web view under
 * TAG_KEY_WEBSO_HTML_DATA (with the fetch start under TAG_KEY_WEBSO_START_TIME) until the web
 * view requests the page.
 */
public class QzoneWebviewHelper {
    public static final int TAG_KEY_WEBSO_HTML_DATA = R.id.webso_html_data;
    public static final int TAG_KEY_WEBSO_START_TIME = R.id.webso_start_time;

    /** True while the web view holds fetched Webso HTML. */
    public static boolean isWebSoEnabled(WebView webView) {
        return webView.getTag(TAG_KEY_WEBSO_HTML_DATA) != null;
    }

    public static boolean isWebSoUrl(String url) {
        return url != null && CoverEnv.Webso.isWebsoUrl(Uri.parse(url));
    }
}
