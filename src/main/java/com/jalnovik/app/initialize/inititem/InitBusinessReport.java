/*
 * Initialization step that calls BusinessReport.init when executed; it passes no arguments and
 * keeps no state of its own.
 */
package com.jalnovik.app.initialize.inititem;

import com.jalnovik.app.initialize.IStep;
import com.tencent.component.network.downloader.report.BusinessReport;

import dalvik.system.Zygote;

public class InitBusinessReport extends IStep {
    public InitBusinessReport() {
        Zygote.class.getName();
    }

    @Override
    public void execute() {
        BusinessReport.init();
    }
}
