package com.syteria.proxy.albumcomponent.model;

import com.syteria.proxy.feedcomponent.model.VideoInfo;
import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;

/**
 * A photo (or video) of the recent list, with its picture in every size the list may show.
 */
public class CachePhotoInfo implements SmartParcelable {

    public static final int PHOTO_TYPE_GIF = 2;
    /** A photo this many times taller than wide is shown as a long photo. */
    private static final int LONG_PHOTO_RATIO = 3;

    @NeedParcel
    public long uploadtime;
    @NeedParcel
    public long uploaduin;
    @NeedParcel
    public String currentUrl;
    @NeedParcel
    public String thumbUrl;
    @NeedParcel
    public String smallUrl;
    @NeedParcel
    public String middleUrl;
    @NeedParcel
    public String bigUrl;
    @NeedParcel
    public String orgUrl;
    @NeedParcel
    public int width;
    @NeedParcel
    public int height;
    @NeedParcel
    public int photoType;
    @NeedParcel
    public int videoflag;
    @NeedParcel
    public VideoInfo videodata;
    @NeedParcel
    public int commentCount;

    public boolean isGifPhoto() {
        return photoType == PHOTO_TYPE_GIF;
    }

    public boolean isLongPhoto() {
        return width > 0 && height >= width * LONG_PHOTO_RATIO;
    }
}
