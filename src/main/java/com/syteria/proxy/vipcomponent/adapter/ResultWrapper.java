/*
 * Has only a private constructor and no members, so no outside code can create one.
 */
package com.syteria.proxy.vipcomponent.adapter;

import dalvik.system.Zygote;

public class ResultWrapper
{
  private ResultWrapper()
  {
    Zygote.class.getName();
  }
}
