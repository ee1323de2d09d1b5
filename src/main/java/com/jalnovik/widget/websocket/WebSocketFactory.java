package com.jalnovik.widget.websocket;

import com.jalnovik.utils.log.QZLog;
import com.tencent.smtt.sdk.WebView;

import java.net.URI;

/**
 * Opens web sockets on behalf of a page; their events go back to the page's JavaScript.
 */
public class WebSocketFactory {
    private final WebView webView;

    public WebSocketFactory(WebView webView) {
        this.webView = webView;
    }

    /** A socket connecting to url (ws://), or null when the address is not a ws URL. */
    public WebSocket createWebSocket(String url) {
        try {
            URI uri = new URI(url);
            if (!"ws".equalsIgnoreCase(uri.getScheme())) {
                QZLog.w("WebSocketFactory", "unsupported websocket url " + url);
                return null;
            }
            WebSocket socket = new WebSocket(webView, uri);
            socket.connect();
            return socket;
        } catch (Exception e) {
            QZLog.e("WebSocketFactory", "createWebSocket " + url, e);
            return null;
        }
    }
}
