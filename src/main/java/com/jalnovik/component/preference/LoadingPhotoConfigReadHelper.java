/*
 * Manages a list of splash photos. updateConfigToPreference copies numbered entries from the
 * "LoadingPhoto" section of QzoneConfig into the global "QZ_setting" store and starts downloads
 * for uncached images. getPhotoDataForToday later reads those entries back and builds a
 * SplashPhotoData from the first one whose time window covers now. Each field sits under a key
 * prefix plus the entry index, built by getNumberedString, and times are Unix seconds held as
 * strings. The clicked URL is kept as a separate value that is consumed when read.
 */
package com.jalnovik.component.preference;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalnovik.app.Qzone;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.media.image.ImageLoader;
import com.tencent.component.network.common.NetworkState;
import com.tencent.component.utils.preference.PreferenceManager;
import com.tencent.sc.activity.SplashPhotoData;

import dalvik.system.Zygote;

public class LoadingPhotoConfigReadHelper {
    private static final String TAG = "LoadingPhoto";
    /**
     * Shared mutable count: the update overwrites it from config, and it is the default count when
     * the store holds none.
     */
    public static int PHOTO_NUM = 5;

    public LoadingPhotoConfigReadHelper() {
        Zygote.class.getName();
    }

    public static SplashPhotoData getPhotoDataForToday() {
        SharedPreferences preferences = PreferenceManager
                .getGlobalPreference(Qzone.getContext(), "QZ_setting");
        int count = preferences.getInt("QZONE_FLASH_COUNT", PHOTO_NUM);
        long currentTime = System.currentTimeMillis();
        SplashPhotoData photoData = null;
        // returns the first stored photo whose time range covers now
        for (int j = 0;; j++) {
            if (j < count)
                try {
                    String url = preferences.getString(
                            getNumberedString("QZONE_FLASH_URL", j), "");
                    String beginTime = preferences.getString(
                            getNumberedString("QZONE_FLASH_BEGINTIME", j), "");
                    String endTime = preferences.getString(
                            getNumberedString("QZONE_FLASH_ENDTIME", j), "");
                    // An empty URL or a window that excludes now, unparsable times included, moves
                    // on to the next index; only a matching entry reaches the return below.
                    if ((TextUtils.isEmpty(url))
                            || (!checkLoadingPhotoTime(currentTime, beginTime, endTime)))
                        continue;
                    String actionType = preferences.getString(
                            getNumberedString("QZONE_FLASH_ACTION_TYPE", j),
                            "");
                    String actionUrl = preferences.getString(
                            getNumberedString("QZONE_FLASH_ACTION_URL", j), "");
                    int duration = preferences.getInt(
                            getNumberedString("QZONE_FLASH_DURATION", j), 0);
                    String text = preferences.getString(
                            getNumberedString("QZONE_FLASH_TEXT", j), "");
                    SplashPhotoData data = new SplashPhotoData();
                    data.imageUrl = url.trim();
                    // These parses succeed because checkLoadingPhotoTime has already parsed the
                    // same strings.
                    data.beginTime = Long.parseLong(beginTime);
                    data.endTime = Long.parseLong(endTime);
                    data.showTime = duration;
                    data.actionType = actionType;
                    data.jumpUrl = (!(TextUtils.isEmpty(actionUrl)) ? actionUrl.trim() : "");
                    processText(text, data);
                    photoData = data;
                } catch (Exception e) {
                    // Any failure ends the search at once and returns null; later entries are not
                    // tried.
                    QZLog.e("LoadingPhoto",
                            "getPhotoDataForToday() exception occured,e=",
                            e);
                    photoData = null;
                }
            // Reached only after a match or a failure; once j reaches count, this same return
            // gives null.
            return photoData;
        }
    }

    /**
     * Only entries with a non-empty URL are written, so an index whose URL is gone from config
     * keeps its earlier stored fields. All writes go out in one commit when the loop ends. KeepOn
     * is stored only when non-empty, and Count both replaces PHOTO_NUM and is stored as
     * QZONE_FLASH_COUNT.
     */
    public static void updateConfigToPreference(QzoneConfig config) {
        SharedPreferences preferences = PreferenceManager
                .getGlobalPreference(Qzone.getContext(), "QZ_setting");
        SharedPreferences.Editor editor = null;
        String keepOn = config.getConfig("LoadingPhoto", "KeepOn");
        if (!TextUtils.isEmpty(keepOn)) {
            editor = preferences.edit();
            editor.putString("QZONE_FLASH_KEEPON", keepOn);
        }
        PHOTO_NUM = config.getConfig("LoadingPhoto", "Count",
                PHOTO_NUM);
        if (editor == null)
            editor = preferences.edit();
        editor.putInt("QZONE_FLASH_COUNT", PHOTO_NUM);
        int i = 0;
        while (true) {
            if (i >= PHOTO_NUM) {
                editor.commit();
                return;
            }
            String configuredUrl = config.getConfig("LoadingPhoto",
                    getNumberedString("URL", i), "");
            if (!TextUtils.isEmpty(configuredUrl)) {
                String imageURL = configuredUrl.trim();
                String beginTime = config.getConfig("LoadingPhoto",
                        getNumberedString("BeginTime", i), "");
                String endTime = config.getConfig("LoadingPhoto",
                        getNumberedString("EndTime", i), "");
                String actionType = config.getConfig("LoadingPhoto",
                        getNumberedString("ActionType", i), "");
                String actionURL = config.getConfig("LoadingPhoto",
                        getNumberedString("ActionURL", i), "");
                int duration = config.getConfig("LoadingPhoto",
                        getNumberedString("Duration", i), 0);
                String text = config.getConfig("LoadingPhoto",
                        getNumberedString("Text", i), "");
                editor.putString(getNumberedString("QZONE_FLASH_TEXT", i),
                        text);
                editor.putString(getNumberedString("QZONE_FLASH_URL", i),
                        imageURL);
                editor.putString(
                        getNumberedString("QZONE_FLASH_BEGINTIME", i),
                        beginTime);
                editor.putString(
                        getNumberedString("QZONE_FLASH_ENDTIME", i), endTime);
                String durationKey = getNumberedString("QZONE_FLASH_DURATION", i);
                // Negative durations are stored as 0; for example, -3 becomes 0.
                if (duration <= 0)
                    duration = 0;
                editor.putInt(durationKey, duration);
                editor.putString(
                        getNumberedString("QZONE_FLASH_ACTION_TYPE", i),
                        actionType);
                editor.putString(
                        getNumberedString("QZONE_FLASH_ACTION_URL", i),
                        actionURL);
                long now = System.currentTimeMillis();
                // A download starts only when ImageLoader has no file for the URL. The window must
                // also either cover now, or the network type must equal 1 with a start time still
                // ahead. A window that has already ended never triggers a download.
                ImageLoader imageLoader = ImageLoader
                        .getInstance(Qzone.getContext());
                // prefetch the image if it is current, or on wifi if it starts later
                if (imageLoader.getImageFile(imageURL) == null)
                    if ((!("".equals(beginTime))) && (!("".equals(endTime)))
                            && (checkLoadingPhotoTime(now, beginTime, endTime)))
                        imageLoader.downloadImage(imageURL, null, null);
                    else if ((NetworkState.getInstance().getNetworkType() == 1)
                            && (isLoadingPhotoTimeInFuture(now, beginTime)))
                        imageLoader.downloadImage(imageURL, null, null);
            }
            i++;
        }
    }

    /**
     * Removes every brace, then splits on '#'. For
     * "{txt0=Hi&begin=100&end=200}#{txt0=Yo&begin=300&end=400}" at 350 seconds, the first segment
     * fails its window and the second fills the text fields. If no segment matches, the text
     * fields keep their old values; an exception is logged and swallowed.
     */
    private static final void processText(String rawText,
            SplashPhotoData photoData) {
        String str = rawText.replaceAll("\\{|\\}", "");
        String[] parts = str.split("#");
        if (parts != null)
            try {
                int length = parts.length;
                for (int j = 0;; j++) {
                    if (j >= length)
                        break;
                    if (parseEachText(parts[j], photoData))
                        return;
                }
            } catch (Exception e) {
                QZLog.w("LoadingPhoto",
                        "processText() exception occured when process text,e = ",
                        e);
            }
    }

    /**
     * Splits the segment on '&' and each piece on '='. A piece must give exactly two parts, so
     * "txt0=a=b" or a bare "txt0" is skipped. Keys match case-insensitively, unknown keys are
     * ignored, and a repeated key keeps its last value. Returns true only when begin and end parse
     * and cover now; otherwise it returns false and leaves photoData untouched.
     */
    private static final boolean parseEachText(String rawText,
            SplashPhotoData photoData) {
        String firstText = "";
        String secondText = "";
        String beginTime = "";
        String endTime = "";
        boolean bool;
        if (!(TextUtils.isEmpty(rawText))) {
            String[] entries = rawText.split("&");
            if (entries != null) {
                int length = entries.length;
                for (int j = 0;; j++) {
                    if (j >= length)
                        break;
                    String[] pair = entries[j].split("=");
                    if ((pair == null) || (pair.length != 2))
                        continue;
                    if ("txt0".equalsIgnoreCase(pair[0]))
                        firstText = pair[1];
                    else if ("txt1".equalsIgnoreCase(pair[0]))
                        secondText = pair[1];
                    else if ("begin".equalsIgnoreCase(pair[0]))
                        beginTime = pair[1];
                    else if ("end".equalsIgnoreCase(pair[0]))
                        endTime = pair[1];
                }
            }
        }
        // The parses below cannot fail once this check has passed, since it parsed the same
        // strings.
        if (checkLoadingPhotoTime(System.currentTimeMillis(), beginTime, endTime)) {
            photoData.firstText = firstText;
            photoData.secondText = secondText;
            photoData.textBeginTime = Long.parseLong(beginTime);
            photoData.textEndTime = Long.parseLong(endTime);
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }

    /**
     * Plain concatenation: ("QZONE_FLASH_URL", 2) gives "QZONE_FLASH_URL2". The reader and the
     * writer must use the same prefixes.
     */
    public static final String getNumberedString(String prefix, int index) {
        return prefix + index;
    }

    /**
     * Divides the millisecond clock by 1000 and checks both bounds inclusively, so
     * 1,700,000,000,500 ms matches begin "1700000000" and end "1700000000". Empty or non-numeric
     * bounds are logged and give false.
     */
    public static boolean checkLoadingPhotoTime(long currentTimeMillis, String beginTime, String endTime) {
        long startTime;
        long stopTime;
        long lCurTime = currentTimeMillis / 1000L;
        boolean res = false;
        try {
            startTime = Long.parseLong(beginTime);
            stopTime = Long.parseLong(endTime);
            if (lCurTime >= startTime) {
                res = lCurTime <= stopTime;
            }
        } catch (Exception e) {
            QZLog.e(e);
        }
        return res;
    }

    /**
     * True only when the start, in seconds, is strictly after now; a bad value is logged and gives
     * false.
     */
    public static boolean isLoadingPhotoTimeInFuture(long currentTimeMillis,
            String beginTime) {
        boolean res = false;
        long lCurTime = currentTimeMillis / 1000L;
        try {
            if (lCurTime < Long.parseLong(beginTime)) {
                res = true;
            }
        } catch (Exception e) {
            QZLog.e(e);
        }
        return res;
    }

    /**
     * A null URL removes the key instead of storing null.
     */
    public static void setClickedURL(String url) {
        SharedPreferences prefs = PreferenceManager.getGlobalPreference(
                Qzone.getContext(), "QZ_setting");
        if (url != null)
            prefs.edit().putString("QZONE_FLASH_CLICKED_URL", url)
                    .commit();
        else {
            prefs.edit().remove("QZONE_FLASH_CLICKED_URL").commit();
        }
    }

    /**
     * Reading removes the value right away, so a second call returns null until setClickedURL runs
     * again.
     */
    public static String getClickedURL() {
        SharedPreferences prefs = PreferenceManager.getGlobalPreference(
                Qzone.getContext(), "QZ_setting");
        String str = prefs.getString("QZONE_FLASH_CLICKED_URL", null);
        prefs.edit().remove("QZONE_FLASH_CLICKED_URL").commit();
        return str;
    }
}
