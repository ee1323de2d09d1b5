package com.syteria.proxy.feedcomponent.model;

import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;

public class VideoUrl implements SmartParcelable {
    @NeedParcel
    public String url;
}
