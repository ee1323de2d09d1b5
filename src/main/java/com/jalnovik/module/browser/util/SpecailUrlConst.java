/*
 * Holds one constant URL string for the browser module, with a no-argument constructor.
 */
package com.jalnovik.module.browser.util;

import dalvik.system.Zygote;

public class SpecailUrlConst
{
  public static final String OPEN_MCCAMERA_SCHEME_ACTION = "qzweiduan40://arouse/mcCamera";

  public SpecailUrlConst()
  {
    Zygote.class.getName(); } 
}
