package com.tencent.base.os;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP requests that give back the status code, directly or through a proxy.
 */
public final class Http {

    public enum HttpProxyMode {
        NeverTry, Direct, ViaProxy
    }

    public static final class HttpProxy {
        /**
         * The system's default (APN) proxy.
         */
        public static final HttpProxy Default = new HttpProxy();

        @SuppressWarnings("deprecation")
        Proxy toProxy() {
            String host = android.net.Proxy.getDefaultHost();
            return host == null ? Proxy.NO_PROXY
                    : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, android.net.Proxy.getDefaultPort()));
        }
    }

    private static final int DEFAULT_TIMEOUT = 60000;

    private Http() {
    }

    public static boolean isSuccess(int code) {
        return code >= 200 && code < 300;
    }

    public static int doRequest(String url, String method, String data, boolean useCaches, HttpProxy proxy) {
        return doRequest(url, method, data == null ? null : data.getBytes(StandardCharsets.UTF_8), useCaches, proxy,
                DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, null);
    }

    /**
     * Sends data (if any) as the body and reads the whole answer; the HTTP status, or -1 when the
     * request fails.
     */
    public static int doRequest(String url, String method, byte[] data, boolean useCaches, HttpProxy proxy,
            int connectTimeout, int readTimeout, String contentType) {
        HttpURLConnection conn = null;
        try {
            URL target = new URL(url);
            conn = (HttpURLConnection) (proxy == null ? target.openConnection() : target.openConnection(proxy.toProxy()));
            conn.setRequestMethod(method);
            conn.setUseCaches(useCaches);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (data != null && data.length > 0) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(data);
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                while (in.read(buffer) != -1) {
                    // drain the body so the connection can be reused
                }
                in.close();
            }
            return code;
        } catch (Exception e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
