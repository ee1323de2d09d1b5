/*
 * Sends events to an analytics helper as named events that carry Properties. A base set of device
 * fields is built once in the constructor. Each report clones that set, replaces null arguments
 * with empty strings, adds the event's own fields and reports them under a fixed or caller-given
 * event id. Push and push-act share one property builder and differ only in event id. Custom
 * key-value and start throw IllegalArgumentException for an empty command or start type; every
 * path that completes returns true.
 */
package com.jalnovik.component.report.uniform;

import android.os.Build;
import android.text.TextUtils;

import com.jalnovik.app.Qzone;
import com.jalnovik.utils.log.QZLog;
import com.tencent.base.Global;
import com.tencent.base.os.info.DeviceDash;
import com.tencent.component.Ext;
import com.tencent.component.app.util.MTAHelper;

import dalvik.system.Zygote;

import java.util.Properties;

public class MtaReporter
  implements IReport
{
  /**
   * Filled once at construction, so network and the other fields reflect the moment this reporter
   * was created, not the time of each event. Reports work on clones, so event fields never
   * overwrite these entries.
   */
  private Properties commonProperties;

  public MtaReporter()
  {
    Zygote.class.getName();
    Properties properties = new Properties();
    this.commonProperties = properties;
    properties.put("qua", Qzone.getQua());
    this.commonProperties.put("network", DeviceDash.getInstance().getNetwork());
    this.commonProperties.put("os", Build.VERSION.RELEASE);
    this.commonProperties.put("display", DeviceDash.getInstance().getScreenSize());
    this.commonProperties.put("manu", Build.MANUFACTURER.toLowerCase());
  }

  /**
   * Push fields go in after the common ones, so a push key with the same name as a common key
   * replaces it in the copy. pushState is not stored as one value; it is parsed into extra pairs.
   */
  private Properties buildPushProperties(int pushType, String actionType, String pushState, int mergeNum, String action)
  {
    String safeActionType = nullToEmpty(actionType);
    String safePushState = nullToEmpty(pushState);
    String safeAction = nullToEmpty(action);
    Properties properties = copyCommonProperties();
    properties.put("pushtype", String.valueOf(pushType));
    properties.put("actiontype", safeActionType);
    properties.put("mergenum", String.valueOf(mergeNum));
    properties.put("action", safeAction);
    // Called last, so a pair parsed from pushState named pushtype, actiontype, mergenum, action or
    // a common key overrides that entry.
    putParams(safePushState, properties);
    return properties;
  }

  private Properties copyCommonProperties()
  {
    // A shallow copy of the table, enough for events to add or replace keys without touching the
    // shared base set.
    return (Properties)this.commonProperties.clone();
  }

  private String nullToEmpty(String value)
  {
    if (value == null)
      return "";
    return value;
  }

  // parses "k1=v1&k2=v2" into the given properties
  private void putParams(String params, Properties properties)
  {
    // Example: "a=1&&b&c=2=3&x=&=y&d=4" keeps a=1, d=4 and an empty key mapped to y. The empty
    // piece is skipped, "b" and "x=" split into one part, and "c=2=3" splits into three, so those
    // are dropped.
    if (!TextUtils.isEmpty(params))
    {
      String[] pairs = params.split("&");
      int i = pairs.length;
      for (int j = 0; j < i; j++)
      {
        String pair = pairs[j];
        if (!TextUtils.isEmpty(pair))
        {
          String[] keyValue = pair.split("=");
          if (keyValue.length == 2)
            properties.put(keyValue[0], keyValue[1]);
        }
      }
    }
  }

  private void report(String eventId, Properties properties)
  {
    MTAHelper.getInstance(Ext.getApplication()).Report(eventId, properties);
  }

  @Override
  public boolean reportCustomKv(String cmd, String key, String value)
  {
    if (TextUtils.isEmpty(cmd))
      throw new IllegalArgumentException("cmd can't be empty");
    QZLog.i("MtaReporter", "report custom kv cmd=" + cmd + ",key=" + key + ",val=" + value);
    // Nulls become empty strings because Properties, being a Hashtable, rejects null keys and
    // values. Only cmd is checked, so an empty key can still be stored.
    String safeKey = nullToEmpty(key);
    String safeValue = nullToEmpty(value);
    Properties properties = copyCommonProperties();
    properties.put(safeKey, safeValue);
    report(cmd, properties);
    return true;
  }

  @Override
  public boolean reportPush(int pushType, String actionType, String pushState, int mergeNum, String action)
  {
    QZLog.d("MtaReporter", "report push pushType=" + pushType + ",actionType=" + actionType + ",pushState=" + pushState + ",mergeNum=" + mergeNum + ",action=" + action);
    Properties properties = buildPushProperties(pushType, actionType, pushState, mergeNum, action);
    report("push", properties);
    // The full property set is logged only in debug builds.
    if (Global.isDebug())
      QZLog.i("MtaReporter", "comm info=" + properties.toString());
    return true;
  }

  @Override
  public boolean reportPushAct(int pushType, String actionType, String pushState, int mergeNum, String action)
  {
    QZLog.d("MtaReporter", "report push act pushType=" + pushType + ",actionType=" + actionType + ",pushState=" + pushState + ",mergeNum=" + mergeNum + ",action=" + action);
    report("push.act", buildPushProperties(pushType, actionType, pushState, mergeNum, action));
    return true;
  }

  @Override
  public boolean reportStart(String startType, String from, String to, String schema)
  {
    QZLog.i("MtaReporter", "report start startType=" + startType + ",from=" + from + ",to=" + to + ",schema=" + schema);
    // The check comes after the log line, so an empty start type is logged before the exception.
    // from, to and schema may be null and are stored as empty strings.
    if (TextUtils.isEmpty(startType))
      throw new IllegalArgumentException("type is null");
    String safeFrom = nullToEmpty(from);
    String safeTo = nullToEmpty(to);
    String safeSchema = nullToEmpty(schema);
    Properties properties = copyCommonProperties();
    properties.put("source_type", startType);
    properties.put("source_from", safeFrom);
    properties.put("source_to", safeTo);
    properties.put("schema", safeSchema);
    report("start_source", properties);
    if (Global.isDebug())
      QZLog.i("MtaReporter", "comm info=" + properties.toString());
    return true;
  }
}
