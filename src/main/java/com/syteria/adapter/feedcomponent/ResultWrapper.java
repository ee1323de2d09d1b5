/*
 * IResult implementation with no state, constructible only from within its package.
 */
package com.syteria.adapter.feedcomponent;

import dalvik.system.Zygote;

public class ResultWrapper implements IResult {

   ResultWrapper() {
      Zygote.class.getName();
   }
}
