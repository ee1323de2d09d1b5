/*
 * Declares the upgrade UI contract: build a dialog for an activity from a bundle, and show an
 * upgrade prompt with int type and mode values.
 */
package com.jalnovik.proxy.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public abstract interface IUpgradeUI
{
  public abstract Dialog createDialog(Activity activity, Bundle bundle);

  public abstract void showUpgrade(Context context, Bundle bundle, int type, int mode);
}
