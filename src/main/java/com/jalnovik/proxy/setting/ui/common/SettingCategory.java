/*
 * Holds four static drawable resource ids, one selector each for a single, head, body and tail
 * setting row, assigned once when the class loads.
 */
package com.jalnovik.proxy.setting.ui.common;

import com.syteria.R;

import dalvik.system.Zygote;

public final class SettingCategory {
    private static final int bodyDrawable;
    private static final int headDrawable;
    private static final int singleDrawable;
    private static final int tailDrawable;

    static {
        singleDrawable = R.drawable.qz_selector_skin_settingitem_single;
        headDrawable = R.drawable.qz_selector_skin_settingitem_head;
        bodyDrawable = R.drawable.qz_selector_skin_settingitem_body;
        tailDrawable = R.drawable.qz_selector_skin_settingitem_tail;
    }

    public SettingCategory() {
        Zygote.class.getName();
    }
}
