/*
 * Callback that receives a clicked setting item together with its key.
 */
package com.jalnovik.proxy.setting.ui.common;

public abstract interface SettingClickListener {
  public abstract void onSettingClick(String key, SettingItem item);
}
