/*
 * Empty holder class with one nested empty class; neither has anything beyond a no-argument
 * constructor.
 */
package com.syteria.adapter.feedcomponent;

import dalvik.system.Zygote;

public class EventCenterWrapper {

   public EventCenterWrapper() {
      Zygote.class.getName();
   }

   public static class EventSourceWrapper {
      public EventSourceWrapper() {
         Zygote.class.getName();
      }
   }
}
