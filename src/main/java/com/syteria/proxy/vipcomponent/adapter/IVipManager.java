/*
 * Declares two nested interfaces; none of the three types has any members.
 */
package com.syteria.proxy.vipcomponent.adapter;

public  interface IVipManager
{
  public  static abstract interface IEnvironment
  {
  }

  public  static abstract interface RequestCallbackListener
  {
  }
}
