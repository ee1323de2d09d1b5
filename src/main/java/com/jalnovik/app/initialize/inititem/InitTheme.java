/*
 * Startup step that sets up the theme engine only in a process whose name contains "localphoto",
 * the main process, or the browser process matched by name. It reaches ThemeUtils.initThemeEngine
 * by reflection, passing icons, a color, the main-process flag and the theme drawable ids, then
 * initializes the theme service. A static flag stops repeat work in the same process.
 */
package com.jalnovik.app.initialize.inititem;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.syteria.R;
import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.proxy.theme.ThemeDrawableList;
import com.jalnovik.proxy.theme.ThemeProxy;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.ProcessUtils;

import java.lang.reflect.Method;

import dalvik.system.Zygote;

public class InitTheme extends IStep
{
  private static boolean initialized = false;

  public InitTheme()
  {
    Zygote.class.getName();
  }

  @Override
  public void execute()
  {
    if (!initialized) {
      try
      {
        String processName = ProcessUtils.myProcessName(Envi.context());
        if (!TextUtils.isEmpty(processName)) {
          if ((processName.contains("localphoto")) || (ProcessUtils.isMainProcess(Envi.context())) || (processName.contains("com.tencent.qzweiduan40:browser")))
          {
            Class themeUtilsClass = Class.forName("com.syteria.ThemeUtils");
            // The parameter types must match the declared signature exactly (Context, three int,
            // boolean, int[]), or getDeclaredMethod throws and the catch below logs it.
            Method initMethod = themeUtilsClass.getDeclaredMethod("initThemeEngine", new Class[] { Context.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE, int[].class });
            // The method is static, so the receiver is null; invoke unboxes the Integer and
            // Boolean arguments.
            initMethod.invoke(null, new Object[] { Envi.context(), Integer.valueOf(R.drawable.qz_icon_qzone), Integer.valueOf(R.color.b1), Integer.valueOf(R.drawable.qz_icon_notification), Boolean.valueOf(ProcessUtils.isMainProcess(Envi.context())), ThemeDrawableList.drawableIds });
            ThemeProxy.impl.getServiceInterface().init((Application)Envi.context());
          }
          // Set for any non-empty process name, including processes that skip theme setup, so
          // later calls do nothing.
          initialized = true;
        }
      } catch (Exception e) {
        // Only the message is logged, not the exception; initialized stays false, so a later call
        // tries again.
        LogUtil.e("ApplicationInitial", "initTheme get exception !");
      }
    }
  }
}
