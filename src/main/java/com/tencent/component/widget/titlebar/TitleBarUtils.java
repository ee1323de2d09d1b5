/*
 * Static checks that decide whether the status bar shadow is drawn. It is needed on API 19
 * exactly, or above 19 when a system property read returns something other than the "none"
 * fallback.
 */
package com.tencent.component.widget.titlebar;

import android.os.Build;

import com.tencent.base.os.PropertyUtils;

import dalvik.system.Zygote;

public class TitleBarUtils
{
  private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

  public TitleBarUtils()
  {
    Zygote.class.getName();
  }

  public static boolean isMIUILollipop()
  {
    return !"none".equals(PropertyUtils.get("ro.miui.ui.version.name", "none", 1500L)) && Build.VERSION.SDK_INT > 19;
  }

  public static boolean isNeedToDrawShadow()
  {
    return Build.VERSION.SDK_INT == 19 || isMIUILollipop();
  }
}
