package com.jalnovik.proxy.browser;

import android.net.Uri;
import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;

/** URL and file helpers of the offline resource cache (pages' _offline=1 resources). */
public class QzoneOfflinePluginHelper {
    /** The URL as it is fetched: without the page-side _offline marker. */
    public static String processUrl(String url) {
        return url.replaceAll("([?&])_offline=1(&|$)", "$1").replaceAll("[?&]$", "");
    }

    public static String getUrlParam(String url, String name) {
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() ? uri.getQueryParameter(name) : null;
    }

    /** Writes the response headers next to the cached file as a JSON object, as QzoneOfflineJsPlugin.readCacheHeaders reads them. */
    public static void saveHeaders(Header[] headers, File headersFile, String url) throws IOException {
        JSONObject json = new JSONObject();
        try {
            for (Header header : headers) {
                json.put(header.getName(), header.getValue());
            }
        } catch (Exception e) {
            throw new IOException("headers of " + url, e);
        }
        FileWriter writer = new FileWriter(headersFile);
        try {
            writer.write(json.toString());
        } finally {
            writer.close();
        }
    }

    /** MD5 (hex) of the file's content, gunzipped first when gzipped; null when it cannot be read. */
    public static String calculateFileMd5(String path, boolean gzipped) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            if (gzipped) {
                in = new GZIPInputStream(in);
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            String hex = new BigInteger(1, digest.digest()).toString(16);
            return TextUtils.isEmpty(hex) ? null : String.format("%32s", hex).replace(' ', '0');
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
