/*
 * Setting item subclass that keeps SettingItem's click behaviour unchanged.
 */
package com.jalnovik.proxy.setting.ui.common;

import dalvik.system.Zygote;

public class SettingItemQuestion extends SettingItem {
    public SettingItemQuestion() {
        Zygote.class.getName();
    }
}
