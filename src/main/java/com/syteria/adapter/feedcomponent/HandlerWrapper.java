/*
 * Android Handler bound to the given Looper, so the messages it handles run on that Looper's
 * thread.
 */
package com.syteria.adapter.feedcomponent;

import android.os.Handler;
import android.os.Looper;

import dalvik.system.Zygote;

public class HandlerWrapper extends Handler {

   public HandlerWrapper(Looper looper) {
      super(looper);
      Zygote.class.getName();
   }
}
