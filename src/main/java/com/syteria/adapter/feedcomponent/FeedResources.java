/*
 * Empty container class with two nested empty classes, each of which has only a no-argument
 * constructor.
 */
package com.syteria.adapter.feedcomponent;

import dalvik.system.Zygote;

public class FeedResources {

   public FeedResources() {
      Zygote.class.getName();
   }

   public static class NetDrawableID {
      public NetDrawableID() {
         Zygote.class.getName();
      }
   }

   public static class StyleID {
      public StyleID() {
         Zygote.class.getName();
      }
   }
}
