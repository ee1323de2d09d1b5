/*
 * Holds a static map of OverloadInfo entries keyed by string; each constructor call replaces it
 * with a new empty map.
 */
package com.jalnovik.component;

import dalvik.system.Zygote;

import java.util.HashMap;

public class QzoneOverloadCheck
{
  private static HashMap<String, OverloadInfo> overloadInfos = null;
  public static QzoneOverloadCheck instance = null;

  public QzoneOverloadCheck()
  {
    Zygote.class.getName();
    overloadInfos = new HashMap(20);
  }

  public class OverloadInfo {
    public OverloadInfo() {
      Zygote.class.getName();
    }
  }
}
