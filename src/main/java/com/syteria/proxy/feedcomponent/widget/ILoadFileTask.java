/*
 * Declares a nested callback interface; neither type has any members.
 */
package com.syteria.proxy.feedcomponent.widget;

public  interface ILoadFileTask
{
  public  static interface OnHttpLoadFileCallback
  {
  }
}
