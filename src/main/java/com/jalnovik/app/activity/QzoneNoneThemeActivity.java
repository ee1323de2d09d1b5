/*
 * Base activity that opts out of theme skinning by reporting supportTheme as false.
 */
package com.jalnovik.app.activity;

import com.tencent.component.theme.skin.ThemeSupport;

import dalvik.system.Zygote;

public class QzoneNoneThemeActivity extends QZoneBaseActivity implements ThemeSupport {

    public QzoneNoneThemeActivity() {
        Zygote.class.getName();
    }

    @Override
    public boolean supportTheme() {
        return false;
    }

}
