/*
 * Builds a date label in which each positive year, month and day number is drawn at 18 dp and
 * followed by its unit character at 13 dp, skipping any part that is zero or negative.
 */
package com.syteria.commoncode.module.photo.ui;

import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import dalvik.system.Zygote;

public class QZoneAlbumUtil {
    public QZoneAlbumUtil() {
        Zygote.class.getName();
    }

    /**
     * Example: (2020, 3, 0) gives "2020年3月" with no day part, and all three at zero give an empty
     * builder.
     */
    public static SpannableStringBuilder buildDateText(int year, int month, int day) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (year > 0) {
            String yearText = year + "";
            ssb = appendSpan(ssb, yearText, new AbsoluteSizeSpan(18, true));
            ssb = appendSpan(ssb, "年", new AbsoluteSizeSpan(13, true));
        }
        if (month > 0) {
            String monthText = month + "";
            ssb = appendSpan(ssb, monthText, new AbsoluteSizeSpan(18, true));
            ssb = appendSpan(ssb, "月", new AbsoluteSizeSpan(13, true));
        }
        if (day > 0) {
            String dayText = day + "";
            ssb = appendSpan(ssb, dayText, new AbsoluteSizeSpan(18, true));
            return appendSpan(ssb, "日", new AbsoluteSizeSpan(13, true));
        }
        return ssb;
    }

    /**
     * A null builder is passed back untouched; otherwise the span covers only the text just
     * appended, so with length 5 and "3" it spans 5 to 6.
     */
    private static SpannableStringBuilder appendSpan(SpannableStringBuilder ssb, String str, AbsoluteSizeSpan span) {
        if (ssb != null) {
            int start = ssb.length();
            ssb.append(str);
            ssb.setSpan(span, start, str.length() + start, 33);
        }
        return ssb;
    }
}
