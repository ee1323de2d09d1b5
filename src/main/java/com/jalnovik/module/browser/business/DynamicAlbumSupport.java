/*
 * Lists the possible results of a support check for the dynamic album feature. Each constant fixes
 * four values: whether the feature is usable, a tip for the user, whether that tip is shown, and a
 * go-local flag. Only Available and LowExternalSpace report the feature as usable. Only the four
 * storage and library cases show their tip.
 */
package com.jalnovik.module.browser.business;

import dalvik.system.Zygote;

public enum DynamicAlbumSupport
{
  Available(true, "可用",  false,  false),

  OrderSetBanned(false, "CPU指令集不支持",  false,  true),

  BlackListBanned(false, "机型黑名单",  false,  true),

  HardwareLimited(false, "硬件配置过低",  false,  true),

  CameraNotSupport(false, "硬件配置不支持",  false,  true),

  OSVersionBanned(false, "系统版本太低",  false,  true),

  NoExternalBanned(false, "sd卡不可用，无法使用视频录制功能，请检查sd卡",  true,  true),

  /**
   * This case is usable yet still shows its tip and sets go-local, so a caller that reads
   * isAvailable alone misses the warning.
   */
  LowExternalSpace(true, "手机剩余空间较小",  true,  true),

  ExternalSpaceBanned(false, "手机没有空间",  true,  true),

  LoadSoFail(false, "加载库失败，请卸载重装或重启手机",  true,  true);

  private boolean mAvailable;
  private String mTip;
  private boolean mShowTip;
  /**
   * Set for every constant except Available.
   */
  private boolean mGoLocal;

  private DynamicAlbumSupport(boolean available, String tip, boolean showTip, boolean goLocal)
  {
    Zygote.class.getName();
    this.mAvailable = available;
    this.mTip = tip;
    this.mShowTip = showTip;
    this.mGoLocal = goLocal;
  }

  public boolean isAvailable() {
    return this.mAvailable;
  }

  public String getTip() {
    return this.mTip;
  }

  public boolean isShowTip() {
    return this.mShowTip;
  }

  public boolean isGoLocal() {
    return this.mGoLocal;
  }
}
