package com.tencent.component.utils;

import android.content.Context;

import org.apache.support.http.HttpEntity;
import org.apache.support.http.HttpHost;
import org.apache.support.http.HttpResponse;
import org.apache.support.http.client.methods.HttpPost;
import org.apache.support.http.conn.params.ConnRoutePNames;
import org.apache.support.http.impl.client.DefaultHttpClient;
import org.apache.support.http.params.HttpConnectionParams;
import org.apache.support.http.params.HttpParams;

import java.io.IOException;

public final class HttpUtils {

    private static final int TIMEOUT = 30000;

    private HttpUtils() {
    }

    /**
     * Posts the entity to the url, through the mobile network's proxy when one is set.
     */
    @SuppressWarnings("deprecation")
    public static HttpResponse executeHttpPost(Context context, String url, HttpEntity entity) throws IOException {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        String proxyHost = android.net.Proxy.getDefaultHost();
        if (proxyHost != null && NetworkUtils.isMobileConnected(context)) {
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, android.net.Proxy.getDefaultPort()));
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        return client.execute(post);
    }
}
