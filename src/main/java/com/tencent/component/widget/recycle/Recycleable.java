/*
 * Contract for objects that are notified when they are recycled.
 */
package com.tencent.component.widget.recycle;

public abstract interface Recycleable
{
  public abstract void onRecycled();
}
