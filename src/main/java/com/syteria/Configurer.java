/*
 * Sets global switches when config() is called: turns off DebugConfig's isDebug, debugEnabled,
 * strictModeEnabled, useDebugEnvironment and isNpTestEnabled, and sets
 * PhoneHelper.isOpen_SNGAPM_MagnifierSDK to true.
 */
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
  
  public static void config()
  {
    DebugConfig.isDebug = false;
    DebugConfig.debugEnabled = false;
    DebugConfig.strictModeEnabled = false;
    DebugConfig.useDebugEnvironment = false;
    DebugConfig.isNpTestEnabled = false;
    PhoneHelper.isOpen_SNGAPM_MagnifierSDK = true;
  }
}
