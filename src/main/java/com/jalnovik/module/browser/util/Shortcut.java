package com.jalnovik.module.browser.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/** A launcher shortcut a page asks for: a title, an icon (URL, then the downloaded bitmap) and the scheme it opens. */
public class Shortcut {
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private String mScheme;
    private String mTitle;
    private String mIcon;
    private Bitmap mBitmap;

    public void setScheme(String scheme) {
        mScheme = scheme;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    /** The icon to fetch for the app's shortcut; the page's icon is the only one known. */
    public String getBigIconUrl(String appid) {
        return mIcon;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /** Asks the launcher to add shortcut, which opens its scheme. */
    public void addShortcut(Activity activity, Shortcut shortcut) {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(shortcut.mScheme)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcut.mTitle);
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcut.mBitmap);
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
        install.putExtra("duplicate", false);
        activity.sendBroadcast(install);
    }
}
