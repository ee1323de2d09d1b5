package com.tencent.component.widget.statusbar;

import android.content.Context;

/** The system status bar's height (its dimension resource), or 0. */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
