/*
 * Holds the download button labels and decides whether a holder is a native game. A non-empty
 * pack_size counts as native, and one fixed appid always counts and gets its package_name set. The
 * check unboxes appid, so a non-null holder needs it set.
 */
package com.jalnovik.module.gamecenter.util;

import android.text.TextUtils;

public class GameUtil {

    private static final String TAG = "GameUtil";
    public static final String APP_DOWNLOAD_STR = "立即下载";
    public static final String APP_INSTALLE_STR = "安装";
    public static final String APP_OPEN_STR = "打开";
    public static final String APP_PAUSE_STR = "继续";
    public static final String APP_DOWNLOADING_STR = "暂停";

    public static boolean isNativeGame(GameHolder gameHolder) {
        boolean hasPackage = (gameHolder != null) && (!TextUtils.isEmpty(gameHolder.pack_size));

        if ((gameHolder != null) && (gameHolder.appid.longValue() == 1101255198L)) {
            gameHolder.package_name = "qzone.childhood";
            return true;
        }

        return hasPackage;
    }
}
