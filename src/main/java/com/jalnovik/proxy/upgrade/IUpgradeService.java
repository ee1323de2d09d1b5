/*
 * Declares the upgrade service contract: start update checks with or without a type and callback,
 * handle a result or a list of update entries, and receive state reports as two int values.
 */
package com.jalnovik.proxy.upgrade;

import NS_MOBILE_CLIENT_UPDATE.UPDATE_INFO;

import android.app.Activity;

import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.module.globalevent.business.GlobalDialogFactory;

import java.util.ArrayList;

public abstract interface IUpgradeService
{
  public abstract void checkUpdate();

  public abstract void checkUpdateOfType(int type, QZoneServiceCallback callback);

  public abstract void checkUpdateWithCallback(QZoneServiceCallback callback);

  public abstract void handleResult(QZoneResult result, Activity activity, GlobalDialogFactory factory);

  public abstract void handleUpdateInfos(ArrayList<UPDATE_INFO> list, QZoneServiceCallback callback);

  public abstract void notifyUpgradeState(int state, int detail);

  public abstract void notifyUpgradeStatus(int state, int detail);
}
