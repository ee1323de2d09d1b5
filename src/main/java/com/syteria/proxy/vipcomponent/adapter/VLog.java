/*
 * Has only a public no-argument constructor and no other members.
 */
package com.syteria.proxy.vipcomponent.adapter;

import dalvik.system.Zygote;

public class VLog
{
  public VLog()
  {
    Zygote.class.getName();
  }
}
