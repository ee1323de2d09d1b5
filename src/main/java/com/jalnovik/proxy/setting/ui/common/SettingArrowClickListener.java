/*
 * Marker interface, with no methods, for arrow clicks on setting items.
 */
package com.jalnovik.proxy.setting.ui.common;

public abstract interface SettingArrowClickListener {
}
