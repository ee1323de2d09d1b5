/*
 * A holder that cannot be instantiated, with two static Singleton fields: one typed for Handler
 * and one for Toast with a Context parameter. Nothing shown here reads either field.
 */
package com.syteria.proxy.feedcomponent.widget;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.component.network.annotation.Public;

import dalvik.system.Zygote;

@Public
public class ToastUtils
{
  private static Singleton<Handler, Void> handlerSingleton = new Singleton<Handler, Void>()
  {
    {
      Zygote.class.getName();
    }
  };
  private static Singleton<Toast, Context> toastSingleton = new Singleton<Toast, Context>()
  {
    {
      Zygote.class.getName();
    }
  };

  /**
   * Private, so code outside the class cannot create an instance.
   */
  private ToastUtils()
  {
    Zygote.class.getName();
  }
}
