/*
 * Abstract base for clickable setting rows: each click passes the row's key and the row itself to
 * its SettingClickListener.
 */
package com.jalnovik.proxy.setting.ui.common;

import android.view.View;

import dalvik.system.Zygote;

public abstract class SettingItem implements View.OnClickListener {
    private SettingClickListener listener;
    protected String key;

    public SettingItem() {
        Zygote.class.getName();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click is silently ignored.
        if (this.listener != null)
            this.listener.onSettingClick(this.key, this);
    }
}
