package com.syteria.proxy.feedcomponent.model;

import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;

/**
 * A user a feed names, with the mark and separator drawn after the name.
 */
public class User implements SmartParcelable {
    @NeedParcel
    public long uin;
    @NeedParcel
    public String nickName;
    @NeedParcel
    public int superLike;
    @NeedParcel
    public String nameSeperate;
}
