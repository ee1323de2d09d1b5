package com.syteria.proxy.feedcomponent.model;

import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;

/**
 * One size of a picture: its address and pixel size.
 */
public class PictureUrl implements SmartParcelable {
    @NeedParcel
    public String url;
    @NeedParcel
    public int width;
    @NeedParcel
    public int height;
}
