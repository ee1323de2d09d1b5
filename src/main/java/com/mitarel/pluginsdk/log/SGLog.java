package com.mitarel.pluginsdk.log;

import android.util.Log;

public class SGLog {
    private static final String TAG = "MitaRel";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
