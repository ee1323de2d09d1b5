package com.jalnovik.widget;

import android.content.Context;

import com.tencent.component.widget.GridMenu;

/**
 * The app's grid menu of share/more actions.
 */
public class QzoneGridMenu extends GridMenu {

    public QzoneGridMenu(Context context) {
        super(context);
    }
}
