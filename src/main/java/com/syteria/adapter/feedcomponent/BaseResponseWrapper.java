/*
 * Abstract base with no members beyond a protected constructor, so only subclasses are
 * instantiated.
 */
package com.syteria.adapter.feedcomponent;

import dalvik.system.Zygote;

public abstract class BaseResponseWrapper {
   protected BaseResponseWrapper() {
      Zygote.class.getName();
   }
}
