/*
 * Keeps plugin timestamps in memory, keyed by string. recordTimestamp stores the current
 * wall-clock millisecond time under a key, holding the map's lock while it does so. The static
 * block seeds one entry from the "PluginControl" global preferences.
 */
package com.jalnovik.module.plugin.service;

import com.jalnovik.app.Qzone;
import com.tencent.component.utils.preference.PreferenceManager;

import dalvik.system.Zygote;

import java.util.HashMap;

final class PluginTimestamps
{
  private static final HashMap<String, Long> timestamps = new HashMap();

  static
  {
    timestamps.put("", loadTimestamp(""));
  }

  public static void recordTimestamp(String key)
  {
    synchronized (timestamps)
    {
      timestamps.put(key, Long.valueOf(currentTime()));
      return;
    }
  }

  private static Long loadTimestamp(String key)
  {
    // A stored value of -1, or no stored value, gives null rather than a number.
    long timestamp = PreferenceManager.getGlobalPreference(Qzone.getContext(), "PluginControl").getLong(key, -1L);
    if (timestamp != -1L)
      return Long.valueOf(timestamp);
    return null;
  }

  private static long currentTime()
  {
    return System.currentTimeMillis();
  }

  public PluginTimestamps()
  {
    Zygote.class.getName();
  }
}
