package com.tencent.component.network.downloader.impl;

import com.tencent.component.network.downloader.DownloadResult;

import java.net.InetAddress;
import java.util.Random;

import org.apache.support.http.HttpInetConnection;
import org.apache.support.http.protocol.HttpContext;

/**
 * Report helpers of the download tasks.
 */
class TaskHelper {
    private static final Random sRandom = new Random();

    static int generateRandomId(String url, DownloadResult result) {
        return ((url == null ? 0 : url.hashCode()) ^ sRandom.nextInt()) & Integer.MAX_VALUE;
    }

    /** "ip:port" of the connection end the context used, or null. */
    static String generateAddressInfo(HttpContext context, boolean remote) {
        HttpInetConnection connection = connection(context);
        try {
            InetAddress address = remote ? connection.getRemoteAddress() : connection.getLocalAddress();
            int port = remote ? connection.getRemotePort() : connection.getLocalPort();
            return address == null ? null : address.getHostAddress() + ":" + port;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String generateAddressIP(HttpContext context, boolean remote) {
        HttpInetConnection connection = connection(context);
        try {
            InetAddress address = remote ? connection.getRemoteAddress() : connection.getLocalAddress();
            return address == null ? null : address.getHostAddress();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static HttpInetConnection connection(HttpContext context) {
        Object connection = context == null ? null : context.getAttribute("http.connection");
        return connection instanceof HttpInetConnection ? (HttpInetConnection) connection : null;
    }
}
