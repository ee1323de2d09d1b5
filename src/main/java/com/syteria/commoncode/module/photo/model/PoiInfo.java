package com.syteria.commoncode.module.photo.model;

import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;

/**
 * The place a photo was taken at; poiX and poiY are longitude and latitude in degrees.
 */
public class PoiInfo implements SmartParcelable {
    @NeedParcel
    public String poiId;
    @NeedParcel
    public String poiX;
    @NeedParcel
    public String poiY;
    @NeedParcel
    public String poiName;
    @NeedParcel
    public String poiAddress;
    @NeedParcel
    public int poiType;
}
