package com.tencent.component.app.util;

import android.app.Activity;
import android.content.Context;

import com.tencent.component.utils.LogUtil;

import java.util.Properties;

/**
 * The app's statistics reports (events, timed events, page visits). No statistics service is
 * bundled, so each report is written to the log, tagged with the configured app key, channel and
 * user.
 */
public class MTAHelper {

    private static final String TAG = "MTAHelper";
    private static volatile MTAHelper sInstance;

    private volatile boolean mDebug;
    private volatile String mAppKey;
    private volatile String mChannel;
    private volatile String mUin;

    private MTAHelper() {
    }

    public static MTAHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MTAHelper.class) {
                if (sInstance == null) {
                    sInstance = new MTAHelper();
                }
            }
        }
        return sInstance;
    }

    public void enableDebug(boolean debug) {
        mDebug = debug;
    }

    public void initMtaConfig(String appKey, String channel) {
        mAppKey = appKey;
        mChannel = channel;
    }

    public void setMTAUin(String uin) {
        mUin = uin;
    }

    public void Report(String eventId, Properties properties) {
        log("event " + eventId + " " + properties);
    }

    public void reportTimeKVEvent(String eventId, Properties properties, int duration) {
        log("event " + eventId + " " + properties + " duration=" + duration);
    }

    public void onResume(Activity activity) {
        if (mDebug) {
            log("page begin " + activity.getClass().getName());
        }
    }

    public void onPause(Activity activity) {
        if (mDebug) {
            log("page end " + activity.getClass().getName());
        }
    }

    private void log(String message) {
        String text = "[" + mAppKey + "/" + mChannel + "/" + mUin + "] " + message;
        if (mDebug) {
            LogUtil.i(TAG, text);
        } else {
            LogUtil.d(TAG, text);
        }
    }
}
