package com.syteria.proxy.feedcomponent.model;

import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;

/**
 * A video of a feed: where it plays from, its cover and its length in milliseconds.
 */
public class VideoInfo implements SmartParcelable {
    @NeedParcel
    public VideoUrl videoUrl;
    @NeedParcel
    public PictureUrl coverUrl;
    @NeedParcel
    public long videoTime;

    /**
     * A length in milliseconds as m:ss, or h:mm:ss from one hour on.
     */
    public static String getShownTimeFromNumeric(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        seconds %= 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }
}
