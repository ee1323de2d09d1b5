/*
 * Holds one report record as public fields and turns it into JSON or a string map for sending, or
 * into a Parcel and back. Instances can be reused through a static pool: obtain takes one from a
 * singly linked free list threaded through next, and recycle clears the fields and pushes the
 * instance back while the pool is below its limit. sPool and sPoolSize are shared by all threads
 * and are changed only while holding sPoolSync. toJSON builds the base object, and toMap adds
 * login, app and OS fields before flattening every value to a string.
 */
package com.jalnovik.component.report.click;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.syteria.util.Envi;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.annotation.Public;
import com.tencent.component.network.common.NetworkState;

import dalvik.system.Zygote;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportInfo
  implements Parcelable
{
  static final int FLAGS_TO_CLEAR_ON_COPY_FROM = 1;
  static final int FLAG_ASYNCHRONOUS = 2;
  /**
   * flags uses only bit 0, which isInUse reads and markInUse sets; nothing in this class clears
   * it.
   */
  static final int FLAG_IN_USE = 1;
  public static final int DC00321_NETWORK_TYPE_2G = 2;
  public static final int DC00321_NETWORK_TYPE_3G = 3;
  public static final int DC00321_NETWORK_TYPE_4G = 4;
  public static final int DC00321_NETWORK_TYPE_5G = 5;
  public static final int DC00321_NETWORK_TYPE_CABLE = 6;
  public static final int DC00321_NETWORK_TYPE_UNKNOWN = 9;
  public static final int DC00321_NETWORK_TYPE_WIFI = 1;
  /**
   * Defaults to 20 in the static block; setPoolSize can replace it at any time.
   */
  private static int MAX_POOL_SIZE;
  public static final Parcelable.Creator<ReportInfo> CREATOR;
  private static String imei;
  /**
   * Head of the free list, linked through each instance's next field; null means the pool is
   * empty.
   */
  private static ReportInfo sPool;
  private static final Object sPoolSync = new Object();
  private static int sPoolSize = 0;

  public String extend_report_info;
  int flags;

  @Public
  public String gift_id;

  @Public
  public String gift_num;

  @Public
  public String gift_to_type;
  public int mergeNum;
  /**
   * Set only while the instance sits in the pool, and reset to null when obtain takes it out.
   */
  ReportInfo next;
  public int pushType;
  public String reportUrl;

  @Public
  public String to_uin;
  public int tableType = 0;

  @Public
  public long uin = 0L;

  @Public
  public long toUin = 0L;

  @Public
  public int networkType = 0;

  @Public
  public int appId = 0;

  @Public
  public String type_id = "";

  @Public
  public String referId = "";

  @Public
  public String actionType = "";

  @Public
  public String subactionType = "";

  @Public
  public String reserves = "";

  @Public
  public String reserves2 = "";

  @Public
  public String reserves3 = "";

  @Public
  public String reserves4 = "";

  @Public
  public String reserves5 = "";

  @Public
  public String reserves7 = "";

  @Public
  public int reserves6 = 0;
  public String pushState = "";
  public String startType = "";
  public String from = "";
  public String to = "";
  public String schema = "";
  public int readSource = 0;
  public boolean isTemp = false;
  public long time = 0L;
  public boolean isNeedSample = true;
  public boolean isReportNow = false;

  @Public
  public String info = "";
  public int report_posi_way = 0;
  public int report_posi = 0;

  static
  {
    MAX_POOL_SIZE = 20;

    // createFromParcel fills a fresh instance through readFromParcel, so it first gets the
    // constructor's network type and time, which the parcel values then overwrite.
    CREATOR = new Parcelable.Creator<ReportInfo>()
    {
      {
        Zygote.class.getName();
      }

      public ReportInfo createFromParcel(Parcel parcel) {
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.readFromParcel(parcel);
        return reportInfo;
      }

      public ReportInfo[] newArray(int size) {
        // A negative size is clamped to 0, so newArray(-3) returns an empty array rather than
        // throwing.
        return new ReportInfo[Math.max(size, 0)];
      }
    };
  }

  public static void setPoolSize(int poolSize)
  {
    // Only later recycle calls check the new limit; instances already pooled above a lowered limit
    // stay until obtain removes them.
    MAX_POOL_SIZE = poolSize;
  }

  // takes a recycled instance from the pool, or creates a new one when the pool is empty
  @Public
  public static ReportInfo obtain()
  {
    ReportInfo reportInfo;
    // A pooled instance keeps the nulls set by clearForRecycle, so its String fields start as
    // null, not the "" a new instance gets.
    synchronized (sPoolSync) {
      // A pooled instance gets the current networkType and time, as the constructor sets them.
      if (sPool != null) {
        reportInfo = sPool;
        sPool = sPool.next;
        reportInfo.next = null;
        sPoolSize -= 1;
        reportInfo.networkType = NetworkState.getInstance().getNetworkType();
        reportInfo.time = System.currentTimeMillis();
        return reportInfo;
      }
    }
    // Built outside the lock, since a new instance touches no shared pool state.
    reportInfo = new ReportInfo();
    return reportInfo;
  }

  public void recycle()
  {
    // Clearing happens before taking the lock, so the lock is held only for the list update; once
    // called, the caller must stop using this instance.
    clearForRecycle();
    synchronized (sPoolSync) {
      // With the default limit of 20, a 21st recycle finds sPoolSize already at 20 and just drops
      // the instance for garbage collection.
      if (sPoolSize < MAX_POOL_SIZE) {
        this.next = sPool;
        sPool = this;
        sPoolSize += 1;
      }
      return;
    }
  }

  void clearForRecycle()
  {
    this.reportUrl = null;
    this.tableType = 0;
    this.uin = 0L;
    this.toUin = 0L;
    this.networkType = 0;
    this.appId = 0;
    this.referId = null;
    this.actionType = null;
    this.subactionType = null;
    this.reserves = null;
    this.reserves2 = null;
    this.reserves3 = null;
    this.reserves4 = null;
    this.reserves5 = null;
    this.reserves6 = 0;
    this.reserves7 = null;
    this.readSource = 0;
    this.isTemp = false;
    this.time = 0L;
    this.isNeedSample = true;
    this.isReportNow = false;
    this.info = null;

    this.type_id = null;
    this.report_posi_way = 0;
    this.report_posi = 0;
    this.extend_report_info = null;

    this.pushState = null;
    this.mergeNum = 0;
    this.pushType = 0;
    this.startType = null;
    this.from = null;
    this.to = null;
    this.schema = null;

    this.gift_id = null;
    this.to_uin = null;
    this.gift_num = null;
    this.gift_to_type = null;
  }

  boolean isInUse()
  {
    // Tests bit 0 of flags (FLAG_IN_USE).
    return (this.flags & 0x1) == 1;
  }

  void markInUse() {
    this.flags |= 1;
  }

  @Public
  public ReportInfo()
  {
    // references Zygote's class; the result is unused
    Zygote.class.getName();
    // Network type and time are captured when the object is built, so they describe creation time,
    // not send time.
    this.networkType = NetworkState.getInstance().getNetworkType();
    this.time = System.currentTimeMillis();
  }

  public ReportInfo(long toUin, int appId, String referId, String actionType, String subactionType, String reserves)
  {
    this();
    Zygote.class.getName();
    this.toUin = toUin;
    this.appId = appId;
    this.referId = referId;
    this.actionType = actionType;
    this.subactionType = subactionType;
    this.reserves = reserves;
  }

  public ReportInfo(long toUin, int appId, String referId, String actionType, String subactionType, String reserves, String reserves3, String reserves4, String reserves5, String reserves7)
  {
    this(toUin, appId, referId, actionType, subactionType, reserves);
    Zygote.class.getName();
    this.reserves3 = reserves3;
    this.reserves4 = reserves4;
    this.reserves5 = reserves5;
    this.reserves7 = reserves7;
  }

  public ReportInfo(int readSource)
  {
    this();
    Zygote.class.getName();
    this.readSource = readSource;

    // actionType becomes the string "12".
    this.actionType = String.valueOf(12);
  }

  public JSONObject toJSON() throws JSONException
  {
    JSONObject json = new JSONObject();
    json.put("uin", this.uin);
    json.put("touin", this.toUin);
    // For tableType 5, the network code is remapped; for example networkType 2 gives
    // convertNetworkTypeToFitInDc00321(2) = 3, stored as "3".
    if (this.tableType == 5)
      json.put("network_type", String.valueOf(convertNetworkTypeToFitInDc00321(this.networkType)));
    else {
      json.put("network_type", String.valueOf(this.networkType));
    }
    // Android's JSONObject.put removes the key when given null, so fields left null, as after
    // clearForRecycle, do not appear in the output.
    json.put("refer", this.referId);
    json.put("actiontype", this.actionType);
    json.put("subactiontype", this.subactionType);
    json.put("reserves", this.reserves);
    json.put("reserves2", this.reserves2);
    json.put("reserves3", this.reserves3);
    json.put("reserves4", this.reserves4);
    json.put("reserves5", this.reserves5);
    json.put("reserves6", String.valueOf(this.reserves6));

    json.put("reserves7", this.reserves7);
    json.put("read_source", String.valueOf(this.readSource));
    json.put("time", String.valueOf(this.time));

    json.put("type_id", this.type_id);

    json.put("pushtype", this.pushType);
    json.put("mergenum", this.mergeNum);
    json.put("pushstatkey", this.pushState);

    json.put("source_type", this.startType);
    json.put("source_from", this.from);
    json.put("source_to", this.to);
    json.put("schema", this.schema);

    json.put("gift_id", this.gift_id);
    json.put("to_uin", this.to_uin);
    json.put("gift_num", this.gift_num);
    json.put("gift_to_type", this.gift_to_type);
    try
    {
      if (this.info == null) {
        // This writes "" back into the field itself, so calling toJSON changes the instance.
        this.info = "";
      }
      // info is merged key by key when it holds a JSON object, otherwise stored as is
      JSONObject infoJson = new JSONObject(this.info);
      Iterator keys = infoJson.keys();
      while (keys.hasNext()) {
        String key = keys.next().toString();
        json.put(key, infoJson.getString(key));
      }
    } catch (Exception e) {
      // Any parse or read failure keeps the raw info text under one "info" key instead.
      json.put("info", this.info);
    }

    // Written after the info merge, so these keys win over an info key with the same name.
    json.put("tabletype", this.tableType);
    if (this.tableType == 1)
    {
      json.put("imei", getDeviceId());
      json.put("system_rom_type", Build.MODEL);
    }
    if (this.tableType == 0) {
      json.put("device_info", Envi.app().devInfo());
    }
    return json;
  }

  @TargetApi(4)
  public Map<String, String> toMap()
  {
    try {
      JSONObject json = toJSON();
      if (json == null)
        return null;
      ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();

      // Replaces the "uin" field from toJSON with the uin from LoginManager.
      json.put("uin", LoginManager.getInstance().getUin());
      json.put("qua", Qzone.getQua());
      json.put("app_version", Qzone.getVersionName());
      json.put("os_version", Build.VERSION.RELEASE);

      // SDK level 4 is the lowest level that provides Build.MANUFACTURER.
      if (Build.VERSION.SDK_INT >= 4) {
        json.put("mobile_type", Build.MANUFACTURER + "_" + Build.MODEL);
      }

      Iterator keys = json.keys();

      while (keys.hasNext()) {
        String key = (String)keys.next();
        // getString turns every value into text, such as numbers and booleans, so the map has only
        // strings; ConcurrentHashMap rejects null values, but getString never returns null.
        map.put(key, json.getString(key));
      }

      return map;
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * The results match the DC00321_NETWORK_TYPE constants: 1 is WIFI, 2 is 2G, 3 is 3G, 4 is 4G and
   * 9 is UNKNOWN. Input 2 gives 3, input 3 gives 2, input 6 gives 4, and any other value except 1
   * gives 9.
   */
  private static int convertNetworkTypeToFitInDc00321(int type)
  {
    switch (type) {
    case 1:
      return 1;
    case 2:
      return 3;
    case 3:
      return 2;
    case 6:
      return 4;
    default:
      return 9;
    }
  }

  public static String getDeviceId()
  {
    // The result is cached in a static field; a null or empty cached value makes the next call ask
    // the TelephonyManager again.
    if (!TextUtils.isEmpty(imei))
      return imei;
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)Qzone.getContext().getSystemService("phone");
      if (telephonyManager != null)
        imei = telephonyManager.getDeviceId();
    } catch (Throwable e) {
      // On failure imei keeps its last value, which may be null, and that value is returned.
      QZLog.e("ReportInfo", "read imei error!", e);
    }
    return imei;
  }

  public int describeContents()
  {
    return 0;
  }

  /**
   * Must read fields in exactly the order and types that writeToParcel writes them; reordering one
   * side moves every later value into the wrong field.
   */
  private void readFromParcel(Parcel parcel)
  {
    this.reportUrl = parcel.readString();
    this.uin = parcel.readLong();
    this.toUin = parcel.readLong();
    this.networkType = parcel.readInt();
    this.appId = parcel.readInt();
    this.referId = parcel.readString();
    this.actionType = parcel.readString();
    this.subactionType = parcel.readString();
    this.reserves = parcel.readString();
    this.reserves2 = parcel.readString();
    this.reserves3 = parcel.readString();
    this.reserves4 = parcel.readString();
    this.reserves5 = parcel.readString();
    this.reserves7 = parcel.readString();
    this.readSource = parcel.readInt();
    this.isTemp = parcel.readInt() != 0;
    this.time = parcel.readLong();
    this.type_id = parcel.readString();
    this.isNeedSample = parcel.readInt() != 0;
    this.isReportNow = parcel.readInt() != 0;
    this.info = parcel.readString();
    this.gift_id = parcel.readString();
    this.to_uin = parcel.readString();
    this.gift_num = parcel.readString();
    this.gift_to_type = parcel.readString();
    this.tableType = parcel.readInt();
    this.reserves6 = parcel.readInt();
  }

  /**
   * Any field added here must be read at the same position in readFromParcel.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.reportUrl);
    parcel.writeLong(this.uin);
    parcel.writeLong(this.toUin);
    parcel.writeInt(this.networkType);
    parcel.writeInt(this.appId);
    parcel.writeString(this.referId);
    parcel.writeString(this.actionType);
    parcel.writeString(this.subactionType);
    parcel.writeString(this.reserves);
    parcel.writeString(this.reserves2);
    parcel.writeString(this.reserves3);
    parcel.writeString(this.reserves4);
    parcel.writeString(this.reserves5);
    parcel.writeString(this.reserves7);
    parcel.writeInt(this.readSource);
    parcel.writeInt(this.isTemp ? 1 : 0);
    parcel.writeLong(this.time);
    parcel.writeString(this.type_id);
    parcel.writeInt(this.isNeedSample ? 1 : 0);
    parcel.writeInt(this.isReportNow ? 1 : 0);
    parcel.writeString(this.info);
    parcel.writeString(this.gift_id);
    parcel.writeString(this.to_uin);
    parcel.writeString(this.gift_num);
    parcel.writeString(this.gift_to_type);
    parcel.writeInt(this.tableType);
    parcel.writeInt(this.reserves6);
  }

  /**
   * Values compared against tableType in toJSON: 0 adds device_info, 1 adds imei and
   * system_rom_type, and 5 remaps network_type; 4 matches none of these checks.
   */
  public class TableType
  {

    @Public
    public static final int TYPE_DC00321 = 5;
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PUSH = 1;
    public static final int TYPE_START_SOURCE = 4;

    public TableType()
    {
      Zygote.class.getName();
    }
  }
}
