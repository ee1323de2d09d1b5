/*
 * Initializes the Ext component with the app context cast to Application and a new ExtEnvImpl; a
 * context of any other type would throw ClassCastException at the cast.
 */
package com.jalnovik.app.initialize.inititem;

import android.app.Application;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.env4lib.ExtEnvImpl;
import com.tencent.component.Ext;

import dalvik.system.Zygote;

public class InitExt extends IStep {
    public InitExt() {
        Zygote.class.getName();
    }

    @Override
    public void execute() {
        Ext.init((Application) Envi.context(), new ExtEnvImpl());
    }
}
