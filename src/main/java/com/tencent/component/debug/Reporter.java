/*
 * Callback contract for uploading trace files; ReporterTracer.doReport brackets each report
 * between preReport and postReport.
 */
package com.tencent.component.debug;

import java.io.File;

public interface Reporter {

    void preReport();
    boolean onReport(File[] tracers, String explain, String extra, Object obj);
    void postReport();
    
    public interface ReporterCallback {
        void onComplete();
    }
}
