package com.tencent.component.biz.common.offline;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnovik.component.preference.QzoneConfig;
import com.tencent.base.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Offline packages: a business's pages (its bid) downloaded as one zip and unzipped under
 * files/html5/&lt;bid&gt;/, a page http://host/path kept at &lt;host&gt;/&lt;path&gt; within.
 */
public class HtmlOffline {
    public static final int LOADED = 0;
    public static final int LOAD_FAILED = 2;
    private static final String TAG = "HtmlOffline";

    public static File getPackageDir(Context context, String bid) {
        return new File(context.getFilesDir(), "html5/" + bid);
    }

    /** The file a page of the business's package is kept in, or null while the package is not there or the page lies outside it. */
    public static String getMappedFilePath(String bid, String url) {
        Uri uri = Uri.parse(url);
        File dir = getPackageDir(Global.getContext(), bid);
        if (TextUtils.isEmpty(bid) || uri.getHost() == null || !dir.isDirectory()) {
            return null;
        }
        File file = new File(dir, uri.getHost() + uri.getPath());
        try {
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public static void preloadOfflinePackage(final Context context, String uin, final String bid, final LoadedBack back) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = loadPackage(context, bid) ? LOADED : LOAD_FAILED;
                if (back != null) {
                    back.loaded(code);
                }
            }
        }, TAG).start();
    }

    public static void preloadOfflinePackage(Context context, String uin, List<String> bids) {
        for (String bid : bids) {
            if (!TextUtils.isEmpty(bid)) {
                loadPackage(context, bid);
            }
        }
    }

    /** Downloads the business's zip (config QZoneSetting/WebviewOfflinePackageUrl, {bid} in it) and unzips it in place of the old package. */
    static boolean loadPackage(Context context, String bid) {
        String url = QzoneConfig.getInstance().getConfig("QZoneSetting", "WebviewOfflinePackageUrl", "http://127.0.0.1:8080/offline/{bid}.zip").replace("{bid}", Uri.encode(bid));
        File dir = getPackageDir(context, bid);
        File tmp = new File(dir.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                QLog.w(TAG, 1, "package " + bid + " not loaded: HTTP " + connection.getResponseCode());
                return false;
            }
            delete(tmp);
            unzip(connection.getInputStream(), tmp);
            delete(dir);
            return tmp.renameTo(dir);
        } catch (IOException e) {
            QLog.e(TAG, 1, "package " + bid + " not loaded", e);
            delete(tmp);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static void unzip(InputStream in, File dir) throws IOException {
        String root = dir.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            File file = new File(dir, entry.getName());
            if (!file.getCanonicalPath().startsWith(root)) {
                throw new IOException("zip entry outside the package: " + entry.getName());
            }
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                for (int n; (n = zip.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        }
        zip.close();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
