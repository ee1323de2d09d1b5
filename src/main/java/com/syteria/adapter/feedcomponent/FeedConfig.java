/*
 * Empty class with one nested empty class, each having only a constructor.
 */
package com.syteria.adapter.feedcomponent;

import dalvik.system.Zygote;

public class FeedConfig {

   public FeedConfig() {
      Zygote.class.getName();
   }

   public static class QzoneConfig {
      public QzoneConfig() {
         Zygote.class.getName();
      }
   }
}
