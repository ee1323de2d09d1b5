/*
 * Startup step that reads the current process name and, when it is non-empty, logs the SVG library
 * version and marks itself done. The static flag limits this to one success per process.
 */
package com.jalnovik.app.initialize.inititem;

import android.text.TextUtils;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.tencent.component.media.svg.lib.graphics.drawable.SvgInfoHandle;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.ProcessUtils;

import dalvik.system.Zygote;

public class InitSvg extends IStep
{
  /**
   * Shared by every instance; set only after a non-empty process name is read, so an empty name
   * lets a later call retry.
   */
  private static boolean initialized = false;

  public InitSvg()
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
        if (!TextUtils.isEmpty(processName))
        {
          if ((!processName.contains("plugin")) && (!processName.contains("qzcamera"))) {
          }
          LogUtil.d("ApplicationInitial", "svg version=" + SvgInfoHandle.getSvgLibraryVersion());
          initialized = true;
        }
      } catch (Exception e) {
        // Any exception is logged and leaves the flag unset.
        LogUtil.e("ApplicationInitial", "initSvg get exception !", e);
      }
    }
  }
}
