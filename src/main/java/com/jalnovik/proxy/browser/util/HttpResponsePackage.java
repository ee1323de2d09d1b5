package com.jalnovik.proxy.browser.util;

import wns_proxy.HttpRsp;

/** An HTTP reply that came over the WNS HTTP proxy: status line and headers, a blank line, then the entity. */
public class HttpResponsePackage {
    private final String mResponse;

    public HttpResponsePackage(HttpRsp rsp) {
        mResponse = rsp.a() == null ? "" : rsp.a();
    }

    /** The whole reply as it came. */
    public String getBody() {
        return mResponse;
    }

    /** The entity after the blank line, null when the reply has none. */
    public String getEntityBody() {
        int end = mResponse.indexOf("\r\n\r\n");
        return end < 0 ? null : mResponse.substring(end + 4);
    }

    /** The code of the status line ("200" of "HTTP/1.1 200 OK"), "" when there is none. */
    public String getStatusCode() {
        String[] status = mResponse.split("\r\n", 2)[0].split(" ");
        return status.length > 1 ? status[1] : "";
    }
}
