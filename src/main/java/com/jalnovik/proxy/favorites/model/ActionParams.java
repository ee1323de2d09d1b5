/*
 * Holds one BusinessFeedData, in the field marked @NeedParcel, for parcelling through
 * SmartParcelable. A new instance starts with that field null.
 */
package com.jalnovik.proxy.favorites.model;

import com.syteria.proxy.feedcomponent.model.BusinessFeedData;
import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;

import dalvik.system.Zygote;

public class ActionParams
  implements SmartParcelable
{
  public static final String INTENT_KEY = "ActionParams";

  @NeedParcel
  public BusinessFeedData businessFeedData;

  public ActionParams()
  {
    Zygote.class.getName();
  }
}
