package com.jalnovik.module.browser.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a shortcut icon, the big one first when given, and tells the handler: 1 when loaded, 2 when not. */
public class DownloadIconThread extends Thread {
    public static final int MSG_LOADED = 1;
    public static final int MSG_FAILED = 2;
    private final String[] mUrls;
    private final Handler mHandler;
    private volatile Bitmap mIconBitmap;

    public DownloadIconThread(String iconUrl, Handler handler) {
        this(iconUrl, null, handler);
    }

    public DownloadIconThread(String iconUrl, String bigIconUrl, Handler handler) {
        mUrls = new String[] {bigIconUrl, iconUrl};
        mHandler = handler;
    }

    public Bitmap getIconBitmap() {
        return mIconBitmap;
    }

    @Override
    public void run() {
        for (String url : mUrls) {
            if (mIconBitmap == null && !TextUtils.isEmpty(url)) {
                mIconBitmap = download(url);
            }
        }
        mHandler.sendEmptyMessage(mIconBitmap != null ? MSG_LOADED : MSG_FAILED);
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
