package com.tencent.open.ui;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import dalvik.system.Zygote;

import java.lang.reflect.Method;

public class SafeWebView extends WebView {
  public SafeWebView(Context context) {
    super(context);
    // Only references the Zygote class; has no effect on this view's state.
    Zygote.class.getName();
  }
  
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // Removal is skipped entirely when getSettings returns null.
    WebSettings settings = getSettings();
    if (settings != null) {
      // Removes the "searchBoxJavaBridge_" interface where the platform offers removeJavascriptInterface.
      Class clazz = getClass();
      try
      {
        // Reflection lets this run where the method is absent; any lookup or invoke failure is
        // swallowed.
        Method method = clazz.getMethod("removeJavascriptInterface", new Class[] { String.class });
        if (method != null) {
          method.invoke(this, new Object[] { "searchBoxJavaBridge_" });
        }
      }
      catch (Exception e) {}
    }
  }
}
