/*
 * A Plugin whose launch Intent targets one explicit component, built from a package name and a
 * class name.
 */
package com.jalnovik.utils.vip;

import android.content.Intent;

import dalvik.system.Zygote;

public class SearchPlugin
  implements Plugin
{
  private Intent intent;
  private String pluginName;

  public SearchPlugin(String paramString1, String paramString2, String paramString3)
  {
    Zygote.class.getName();
    // The third argument is stored as the name, but getIntent never uses it.
    this.pluginName = paramString3;
    this.intent = new Intent();
    // The first argument is the package and the second is the fully qualified class within it.
    this.intent.setClassName(paramString1, paramString2);
  }

  public Intent getIntent()
  {
    return this.intent;
  }
}
