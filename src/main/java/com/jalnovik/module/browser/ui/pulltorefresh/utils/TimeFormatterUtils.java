package com.jalnovik.module.browser.ui.pulltorefresh.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatterUtils {
    /** A time of today as HH:mm; an older one in datePattern, followed by HH:mm when withTime. */
    public static String getRecentMessageDateTime(long time, boolean withTime, String datePattern) {
        String pattern = DateUtils.isToday(time) ? "HH:mm" : withTime ? datePattern + " HH:mm" : datePattern;
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
