/*
 * Declares a callback that receives a new orientation value as an int.
 */
package com.jalnovik.module.browser.util.orientation;

public abstract interface OrientationSubscriber
{
  public abstract void setOrientation(int orientation);
}
