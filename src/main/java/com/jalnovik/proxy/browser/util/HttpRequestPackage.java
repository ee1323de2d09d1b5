package com.jalnovik.proxy.browser.util;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * An HTTP request a page sends over the WNS HTTP proxy, from its JSON form: "uri", "method"
 * (GET by default) and "entity_body"; every other key is a header, its '_' written as '-'
 * (if_None_Match becomes If-None-Match, content_type Content-Type).
 */
public class HttpRequestPackage {
    private final String mMethod;
    private final String mHost;
    private final String mHeader;
    private final String mBody;

    public HttpRequestPackage(String userAgent, JSONObject json) {
        Uri uri = Uri.parse(json.optString("uri"));
        mMethod = json.optString("method", "GET").toUpperCase();
        mHost = uri.getHost() == null ? "" : uri.getHost();
        mBody = json.optString("entity_body");
        String path = TextUtils.isEmpty(uri.getEncodedPath()) ? "/" : uri.getEncodedPath();
        if (uri.getEncodedQuery() != null) {
            path += "?" + uri.getEncodedQuery();
        }
        StringBuilder header = new StringBuilder(mMethod).append(' ').append(path).append(" HTTP/1.1\r\n");
        header.append("Host: ").append(mHost).append("\r\n");
        if (!TextUtils.isEmpty(userAgent)) {
            header.append("User-Agent: ").append(userAgent).append("\r\n");
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            String value = json.optString(key);
            if (!"uri".equals(key) && !"method".equals(key) && !"entity_body".equals(key) && !TextUtils.isEmpty(value)) {
                header.append(key.replace('_', '-')).append(": ").append(value).append("\r\n");
            }
        }
        mHeader = header.append("\r\n").toString();
    }

    public String getMethod() {
        return mMethod;
    }

    public String getHost() {
        return mHost;
    }

    /** The request line and header lines, ending in the blank line. */
    public String getHeaderString() {
        return mHeader;
    }

    public String getBodyString() {
        return mBody;
    }
}
