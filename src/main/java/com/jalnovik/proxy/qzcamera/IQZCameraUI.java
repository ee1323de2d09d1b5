/*
 * Camera UI contract with one launch method that takes a context, a bundle and an int.
 */
package com.jalnovik.proxy.qzcamera;

import android.content.Context;
import android.os.Bundle;

public abstract interface IQZCameraUI
{
  public abstract void launchDefaultActivity(Context context, Bundle bundle, int paramInt);
}
