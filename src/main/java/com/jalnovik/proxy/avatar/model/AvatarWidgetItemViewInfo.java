/*
 * Parcelable model of one view of an avatar item: its file info, static image URL and play
 * interval. createFromJce turns a list of AvatarItemView into these objects. writeToParcel and the
 * Parcel constructor share the field order fileInfo, staticUrl, playInterval.
 */
package com.jalnovik.proxy.avatar.model;

import NS_MOBILE_CUSTOM.AvatarItemView;

import android.os.Parcel;
import android.os.Parcelable;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Iterator;

public class AvatarWidgetItemViewInfo
  implements Parcelable
{
  public static final Parcelable.Creator<AvatarWidgetItemViewInfo> CREATOR = new Parcelable.Creator()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
      return parseFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
      return createArray(size);
    }

    public AvatarWidgetItemViewInfo[] createArray(int size)
    {
      return new AvatarWidgetItemViewInfo[size];
    }

    public AvatarWidgetItemViewInfo parseFromParcel(Parcel parcel)
    {
      return new AvatarWidgetItemViewInfo(parcel);
    }
  };
  public AvatarWidgetFileInfo fileInfo = null;
  public int playInterval = 0;
  public String staticUrl = "";

  public AvatarWidgetItemViewInfo()
  {
    Zygote.class.getName();
  }

  private AvatarWidgetItemViewInfo(Parcel parcel)
  {
    Zygote.class.getName();
    // fileInfo is nested through readParcelable with this class's loader, so a null fileInfo
    // written by writeParcelable comes back as null.
    this.fileInfo = ((AvatarWidgetFileInfo)parcel.readParcelable(AvatarWidgetFileInfo.class.getClassLoader()));
    this.staticUrl = parcel.readString();
    this.playInterval = parcel.readInt();
  }

  public static ArrayList<AvatarWidgetItemViewInfo> createFromJce(ArrayList<AvatarItemView> views)
  {
    // Null or empty input gives null, not an empty list, and AvatarWidgetItemInfo.createFromJce
    // stores that null as is.
    if ((views == null) || (views.size() == 0))
      return null;
    ArrayList result = new ArrayList();
    Iterator iterator = views.iterator();
    while (iterator.hasNext())
    {
      AvatarItemView view = (AvatarItemView)iterator.next();
      AvatarWidgetItemViewInfo info = new AvatarWidgetItemViewInfo();
      // A null stFileInfo leaves fileInfo null. If this is the first view, isValid then fails for
      // the owning item and getSize returns -1.
      info.fileInfo = AvatarWidgetFileInfo.createFromJce(view.stFileInfo);
      info.staticUrl = view.strStaticUrl;
      info.playInterval = view.iPlayInterval;
      result.add(info);
    }
    return result;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeParcelable(this.fileInfo, 0);
    parcel.writeString(this.staticUrl);
    parcel.writeInt(this.playInterval);
  }
}
