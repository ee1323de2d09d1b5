package com.tencent.component.network.downloader.common;

import android.net.Uri;
import android.os.Parcel;

/**
 * URL and parcel helpers of the downloader.
 */
public class Utils {

    /** Host of the URL, or null. */
    public static String getDomin(String url) {
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getHost();
    }

    /** host[:port] exactly as the URL spells its authority (without user info), or null. */
    public static String getDominWithPort(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        int port = uri.getPort();
        return port < 0 ? host : host + ":" + port;
    }

    /** Port written in the URL, or -1 when it names none. */
    public static int getPort(String url) {
        if (url == null) {
            return -1;
        }
        return Uri.parse(url).getPort();
    }

    public static boolean isPortValid(int port) {
        return port > 0 && port <= 65535;
    }

    public static int count(String text, char c) {
        int n = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == c) {
                    n++;
                }
            }
        }
        return n;
    }

    /** A parcel holding the marshalled bytes, positioned at their start; the caller recycles it. */
    public static Parcel unmarshall(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        return parcel;
    }
}
