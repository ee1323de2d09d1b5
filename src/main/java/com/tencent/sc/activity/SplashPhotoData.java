/*
 * Holds one splash entry as plain fields: image and jump URLs, a local path and md5, display and
 * expiry times, and two text lines with their own time window.
 */
package com.tencent.sc.activity;

import dalvik.system.Zygote;

public class SplashPhotoData
{
  public String name;
  public long beginTime;
  public long endTime;
  public int displayType;
  public String imageUrl;
  public String jumpUrl;
  public long showTime;
  public long expireTime;
  public String localPath;
  public String md5;
  public String actionType;
  public String firstText;
  public String secondText;
  public long textBeginTime;
  public long textEndTime;

  public SplashPhotoData()
  {
    Zygote.class.getName();
  }
}
