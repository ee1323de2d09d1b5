package com.tencent.component.biz.webviewplugin;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tencent.component.biz.common.offline.HtmlOffline;
import com.tencent.component.biz.common.offline.QLog;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Serves a page marked _offline=1 with its business's _bid from that business's offline package
 * when the package holds it, and then the page's own files on the same host from there too.
 */
public class OfflinePlugin {
    private static final String TAG = "OfflinePlugin";
    private WebView mWebView;
    private String mBid;
    private String mHost;

    public OfflinePlugin(Context context, WebView webView) {
        mWebView = webView;
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    public boolean isOfflineUrl(String url) {
        return getOfflineFile(url, getBid(url)) != null;
    }

    /** Loads an offline page; the web view then asks shouldInterceptRequest for it. */
    public void asynLoadUrl(final String url) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    public WebResourceResponse shouldInterceptRequest(String url) {
        String bid = getBid(url);
        File file = getOfflineFile(url, bid != null ? bid : TextUtils.equals(Uri.parse(url).getHost(), mHost) ? mBid : null);
        if (file == null) {
            return null;
        }
        if (bid != null) {
            mBid = bid;
            mHost = Uri.parse(url).getHost();
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        try {
            QLog.i(TAG, 2, "offline " + url + " from " + file);
            return new WebResourceResponse(mime != null ? mime : "text/html", "utf-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public void onDestroy() {
        mWebView = null;
    }

    /** The page's business id when it is marked _offline=1, else null. */
    private static String getBid(String url) {
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical() || !"1".equals(uri.getQueryParameter("_offline"))) {
            return null;
        }
        String bid = uri.getQueryParameter("_bid");
        return TextUtils.isEmpty(bid) ? null : bid;
    }

    private static File getOfflineFile(String url, String bid) {
        String path = bid == null ? null : HtmlOffline.getMappedFilePath(bid, url);
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() ? file : null;
    }
}
