/*
 * Holds the action type, description and jump URL of a bottom bar, copied from the bottom_bar of a
 * JceCellData's bottomCell by create. It can be written to and restored from an Android Parcel
 * through writeTo and readFrom.
 */
package com.syteria.proxy.feedcomponent.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;

import dalvik.system.Zygote;

public class BottomBar
  implements SmartParcelable
{

  @NeedParcel
  public int actionType;

  @NeedParcel
  public String desc;

  @NeedParcel
  public String jumpUrl;

  /**
   * Returns null when the data, its bottomCell or that cell's bottom_bar is null, so callers must
   * check before use.
   */
  public static BottomBar create(JceCellData jcecelldata)
  {
    BottomBar bottombar;
    if(jcecelldata == null || jcecelldata.bottomCell == null || jcecelldata.bottomCell.bottom_bar == null)
      bottombar = null;
    else
    {
      bottombar = new BottomBar();
      bottombar.actionType = jcecelldata.bottomCell.bottom_bar.actiontype;
      bottombar.desc = jcecelldata.bottomCell.bottom_bar.desc;
      bottombar.jumpUrl = jcecelldata.bottomCell.bottom_bar.jump_url;
    }
    return bottombar;
  }

  public boolean isEmpty()
  {
    boolean flag;
    // A bar counts as empty if either the URL or the description is null or empty, whatever
    // actionType holds.
    if(TextUtils.isEmpty(jumpUrl) || TextUtils.isEmpty(desc))
      flag = true;
    else
      flag = false;
    return flag;
  }

  @Override
  public String toString()
  {
    return (new StringBuilder()).append("BottomBar [actionType=").append(actionType).append(", desc=").append(desc).append(", jumpUrl=").append(jumpUrl).append("]").toString();
  }

  public BottomBar()
  {
    Zygote.class.getName();
    actionType = 0;
  }

  /**
   * Reads in the exact order writeTo writes, an int then two strings; changing either side alone
   * would swap or corrupt desc and jumpUrl.
   */
  public void readFrom(Parcel parcel)
  {
    actionType = parcel.readInt();
    desc = parcel.readString();
    jumpUrl = parcel.readString();
  }

  public void writeTo(Parcel parcel)
  {
    parcel.writeInt(actionType);
    parcel.writeString(desc);
    parcel.writeString(jumpUrl);
  }
}
