package com.syteria.proxy.feedcomponent.model;

import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;

/**
 * A picture of a feed in the sizes the viewer can load; every size is there, possibly without url.
 */
public class PictureItem implements SmartParcelable {
    @NeedParcel
    public PictureUrl currentUrl = new PictureUrl();
    @NeedParcel
    public PictureUrl bigUrl = new PictureUrl();
    @NeedParcel
    public PictureUrl originUrl = new PictureUrl();
    @NeedParcel
    public int type;
    @NeedParcel
    public boolean isAutoPlayGif;
    /** The crop centre as fractions of width and height; both 0 when unset. */
    @NeedParcel
    public float pivotXRate;
    @NeedParcel
    public float pivotYRate;
}
