/*
 * Parcelable model of one avatar item: its name, description, thumbnail, flags, extra info map and
 * list of view entries. Instances come only from createFromJce or from a Parcel, and
 * createListFromJce maps a whole AvatarItem list. getSize reads the first view's file size, and
 * getImageUrls collects the non-empty static URLs. isUsableByLoginUser combines the VIP status
 * from VipComponentProxy with isFreeForNow.
 */
package com.jalnovik.proxy.avatar.model;

import NS_MOBILE_CUSTOM.AvatarItem;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syteria.proxy.vipcomponent.VipComponentProxy;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AvatarWidgetItemInfo
  implements Parcelable
{
  public static final Parcelable.Creator<AvatarWidgetItemInfo> CREATOR = new Parcelable.Creator()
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

    public AvatarWidgetItemInfo[] createArray(int size)
    {
      return new AvatarWidgetItemInfo[size];
    }

    public AvatarWidgetItemInfo parseFromParcel(Parcel parcel)
    {
      return new AvatarWidgetItemInfo(parcel);
    }
  };
  public String avatarName = "";
  public String designerInfo = "";
  public String description = "";
  public int hasNewFlag = 0;
  public String id = "";
  /**
   * Stays null when there are no views, which is why isValid and getImageUrls check for null
   * before use.
   */
  public ArrayList<AvatarWidgetItemViewInfo> itemViewsList = null;
  public HashMap<String, String> mapExtInfo = null;
  public int property = 0;
  public String thumbUrl = "";
  public String traceInfo = "";
  public int type = 0;

  private AvatarWidgetItemInfo()
  {
    Zygote.class.getName();
  }

  private AvatarWidgetItemInfo(Parcel parcel)
  {
    Zygote.class.getName();
    this.id = parcel.readString();
    this.type = parcel.readInt();
    this.property = parcel.readInt();
    this.avatarName = parcel.readString();
    this.description = parcel.readString();
    this.thumbUrl = parcel.readString();
    // A fresh list is created here because readTypedList fills an existing list and cannot work on
    // null.
    this.itemViewsList = new ArrayList();
    parcel.readTypedList(this.itemViewsList, AvatarWidgetItemViewInfo.CREATOR);
    this.hasNewFlag = parcel.readInt();
    this.traceInfo = parcel.readString();
    // These fields are read in exactly the order writeToParcel writes them, so any change must be
    // made in both places.
    this.mapExtInfo = parcel.readHashMap(AvatarWidgetItemInfo.class.getClassLoader());
    this.designerInfo = parcel.readString();
  }

  public static AvatarWidgetItemInfo createFromJce(AvatarItem item)
  {
    // Requires a non-null item with a non-null mapExtInfo, because the HashMap copy constructor
    // throws NullPointerException on null.
    AvatarWidgetItemInfo info = new AvatarWidgetItemInfo();
    info.id = item.strId;
    info.type = item.iType;
    info.property = item.iProperty;
    info.avatarName = item.strAvatarName;
    info.description = item.strDescription;
    info.thumbUrl = item.strThumbUrl;
    // Receives null when the item has no views, so itemViewsList can be null after this call.
    info.itemViewsList = AvatarWidgetItemViewInfo.createFromJce(item.vecView);
    info.hasNewFlag = item.iHasNewFlag;
    info.traceInfo = item.strTraceInfo;
    info.mapExtInfo = new HashMap(item.mapExtInfo);
    info.designerInfo = item.strDesignerInfo;
    return info;
  }

  public static ArrayList<AvatarWidgetItemInfo> createListFromJce(ArrayList<AvatarItem> items)
  {
    // Null or empty input yields null, not an empty list.
    if ((items == null) || (items.size() == 0))
      return null;
    ArrayList result = new ArrayList();
    Iterator iterator = items.iterator();
    while (true)
    {
      if (!iterator.hasNext())
        return result;
      AvatarItem item = (AvatarItem)iterator.next();
      result.add(createFromJce(item));
    }
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public int getSize()
  {
    // Returns the first view's file size only when isValid holds and -1 otherwise. For example, an
    // item whose first view has a null fileInfo gives -1.
    if (isValid(this))
      return this.itemViewsList.get(0).fileInfo.fileSize;
    return -1;
  }

  public String getTypeDisplayString()
  {
    // 376 is the same value isDynamic tests for; every value other than 375 and 376, such as 0,
    // falls through to the 未知 label.
    if (this.type == 376)
      return "动态";
    if (this.type == 375)
      return "静态";
    return "未知";
  }

  public ArrayList<String> getImageUrls()
  {
    ArrayList urls = new ArrayList();
    if ((this.itemViewsList == null) || (this.itemViewsList.size() == 0))
      return urls;
    Iterator iterator = this.itemViewsList.iterator();
    while (true)
    {
      if (!iterator.hasNext())
        return urls;
      AvatarWidgetItemViewInfo viewInfo = (AvatarWidgetItemViewInfo)iterator.next();
      // Views whose staticUrl is null or empty are skipped, so the result can be shorter than
      // itemViewsList.
      if (!TextUtils.isEmpty(viewInfo.staticUrl))
        urls.add(viewInfo.staticUrl);
    }
  }

  public boolean isDynamic()
  {
    return this.type == 376;
  }

  public boolean isFreeForNow()
  {
    // Only property values 0 and 12 count as free; any other value, for example 1, returns false.
    return (this.property == 0) || (this.property == 12);
  }

  public boolean isUsableByLoginUser()
  {
    // A VIP user may use any item, while any other user may use only items for which isFreeForNow
    // holds.
    return VipComponentProxy.instance.getServiceInterface().isVip() ? true : isFreeForNow();
  }

  public static boolean isValid(AvatarWidgetItemInfo info)
  {
    // The checks short-circuit in order, so each one keeps the next from dereferencing null.
    return (info != null) && (info.itemViewsList != null) && (info.itemViewsList.size() > 0) && (info.itemViewsList.get(0) != null) && (info.itemViewsList.get(0).fileInfo != null);
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.id);
    parcel.writeInt(this.type);
    parcel.writeInt(this.property);
    parcel.writeString(this.avatarName);
    parcel.writeString(this.description);
    parcel.writeString(this.thumbUrl);
    parcel.writeTypedList(this.itemViewsList);
    parcel.writeInt(this.hasNewFlag);
    parcel.writeString(this.traceInfo);
    parcel.writeMap(this.mapExtInfo);
    parcel.writeString(this.designerInfo);
  }
}
