/*
 * Abstract helper whose single static instance starts as null and is replaced by each setInstance
 * call, null included.
 */
package com.syteria.adapter.feedcomponent;

import dalvik.system.Zygote;

public abstract class LocalImageHelper {

   static LocalImageHelper instance = null;


   public LocalImageHelper() {
      Zygote.class.getName();
   }

   public static void setInstance(LocalImageHelper helper) {
      instance = helper;
   }
}
