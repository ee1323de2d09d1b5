/*
 * Stateless class with a package-private constructor, so only code in this package creates it.
 */
package com.syteria.adapter.feedcomponent;

import dalvik.system.Zygote;

public class ServiceCallbackWrapper {

   ServiceCallbackWrapper() {
      Zygote.class.getName();
   }
}
