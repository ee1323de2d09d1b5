/*
 * Initialization step that initializes CommonAdapterManager with the app context and the fixed key
 * string "env_qz"; it keeps no state.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.tencent.component.commonadapter.manager.CommonAdapterManager;

import dalvik.system.Zygote;

public class InitCommonAdapterManager extends IStep {
    public InitCommonAdapterManager() {
        Zygote.class.getName();
    }

    @Override
    public void execute() {
        CommonAdapterManager.init(Envi.context(), "env_qz");
    }
}
