/*
 * Initialization step that starts the ClickReport singleton by calling initiate with the app
 * context from Envi.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.jalnovik.component.report.click.ClickReport;

import dalvik.system.Zygote;

public class InitClickReport extends IStep {
    public InitClickReport() {
        Zygote.class.getName();
    }

    @Override
    public void execute() {
        ClickReport.getInstance().initiate(Envi.context());
    }
}
