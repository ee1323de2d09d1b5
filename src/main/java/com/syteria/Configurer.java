package com.syteria;

import com.jalnovik.app.DebugConfig;
import com.tencent.component.app.util.PhoneHelper;

import dalvik.system.Zygote;

public class Configurer
{
  public Configurer()
  {
    Zygote.class.getName();
  }
  
  /**
   * Assigns constants to static fields and does nothing else, so calling it again changes nothing.
   */
  public static void config()
  {
    DebugConfig.a = false;
    DebugConfig.b = false;
    DebugConfig.d = false;
    DebugConfig.e = false;
    DebugConfig.f = false;
    PhoneHelper.isOpen_SNGAPM_MagnifierSDK = true;
  }
}
