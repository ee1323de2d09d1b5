package com.tencent.component.network.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.component.network.downloader.common.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.apache.support.http.HttpHost;
import org.apache.support.http.client.HttpClient;
import org.apache.support.http.client.methods.HttpGet;
import org.apache.support.http.client.methods.HttpHead;
import org.apache.support.http.client.methods.HttpRequestBase;
import org.apache.support.http.conn.ClientConnectionManager;
import org.apache.support.http.conn.params.ConnRoutePNames;
import org.apache.support.http.impl.client.DefaultHttpClient;
import org.apache.support.http.impl.conn.BasicClientConnectionManager;
import org.apache.support.http.impl.conn.PoolingClientConnectionManager;
import org.apache.support.http.impl.conn.SchemeRegistryFactory;
import org.apache.support.http.params.BasicHttpParams;
import org.apache.support.http.params.HttpConnectionParams;
import org.apache.support.http.params.HttpParams;
import org.apache.support.http.protocol.BasicHttpContext;
import org.apache.support.http.protocol.HttpContext;

/**
 * Builds the HTTP clients and requests of the downloader.
 */
public class HttpUtils {
    private static final int CONNECT_TIMEOUT = 20 * 1000;
    private static final int SO_TIMEOUT = 30 * 1000;

    public static class RequestOptions {
        public boolean allowProxy = true;
        public boolean apnProxy = false;
    }

    public static class ClientOptions {
        public boolean multiConnection = false;
        public int maxConnection = 16;
        public int maxConnectionPerRoute = 4;
        public long timeToLive = -1;
        public TimeUnit timeToLiveUnit = TimeUnit.MILLISECONDS;
    }

    /** A DefaultHttpClient; pooled when options.multiConnection is set. */
    public static HttpClient createHttpClient(ClientOptions options) {
        if (options == null) {
            options = new ClientOptions();
        }
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
        ClientConnectionManager manager;
        if (options.multiConnection) {
            PoolingClientConnectionManager pool = new PoolingClientConnectionManager(SchemeRegistryFactory.createDefault(),
                    options.timeToLive, options.timeToLiveUnit != null ? options.timeToLiveUnit : TimeUnit.MILLISECONDS);
            pool.setMaxTotal(options.maxConnection);
            pool.setDefaultMaxPerRoute(options.maxConnectionPerRoute);
            manager = pool;
        } else {
            manager = new BasicClientConnectionManager(SchemeRegistryFactory.createDefault());
        }
        return new DefaultHttpClient(manager, params);
    }

    public static HttpContext createHttpContext() {
        return new BasicHttpContext();
    }

    public static HttpGet createHttpGet(Context context, String url) throws MalformedURLException {
        return createHttpGet(context, url, Utils.getDomin(url), url, null, null);
    }

    /**
     * A GET of realUrl (url with its host possibly replaced by an IP) that names host in its Host
     * header, sends refer as Referer and goes through a proxy when the options allow one.
     */
    public static HttpGet createHttpGet(Context context, String url, String host, String realUrl, String refer,
                                        RequestOptions options) throws MalformedURLException {
        checkUrl(realUrl);
        HttpGet get;
        try {
            get = new HttpGet(realUrl);
        } catch (IllegalArgumentException e) {
            throw new MalformedURLException(e.getMessage());
        }
        prepareRequest(context, get, host, realUrl, refer, options);
        return get;
    }

    public static HttpHead createHttpHead(Context context, String host, String realUrl, String refer,
                                          RequestOptions options) throws MalformedURLException {
        checkUrl(realUrl);
        HttpHead head;
        try {
            head = new HttpHead(realUrl);
        } catch (IllegalArgumentException e) {
            throw new MalformedURLException(e.getMessage());
        }
        prepareRequest(context, head, host, realUrl, refer, options);
        return head;
    }

    /** scheme://host/ of the URL, sent as Referer; null for an URL without host. */
    public static String prepareRefer(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getHost() + "/";
    }

    private static void checkUrl(String url) throws MalformedURLException {
        if (url == null) {
            throw new MalformedURLException("null url");
        }
        new URL(url);
    }

    @SuppressWarnings("deprecation")
    private static void prepareRequest(Context context, HttpRequestBase request, String host, String realUrl,
                                       String refer, RequestOptions options) {
        if (!TextUtils.isEmpty(host) && !host.equalsIgnoreCase(Utils.getDomin(realUrl))) {
            int port = Utils.getPort(realUrl);
            boolean defaultPort = port < 0 || port == (realUrl.startsWith("https") ? 443 : 80);
            request.setHeader("Host", defaultPort ? host : host + ":" + port);
        }
        if (!TextUtils.isEmpty(refer)) {
            request.setHeader("Referer", refer);
        }
        if (options != null && options.allowProxy && context != null) {
            NetworkUtils.NetworkProxy proxy = NetworkUtils.getProxy(context, options.apnProxy);
            if (proxy != null) {
                request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxy.host, proxy.port));
            }
        }
    }
}
