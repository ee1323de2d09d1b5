package com.tencent.component.media;

/**
 * Which kinds of media an album query returns.
 */
public class MediaFileFilter {
    public static final MediaFileFilter MEDIA_FILTER_DEFAULT = new MediaFileFilter(true, true);

    public final boolean showImage;
    public final boolean showVideo;

    public MediaFileFilter(boolean showImage, boolean showVideo) {
        this.showImage = showImage;
        this.showVideo = showVideo;
    }
}
