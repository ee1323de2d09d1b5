/*
 * Base for tracers that send collected files through a Reporter. doReport wraps the subclass's
 * report between the reporter's preReport and postReport calls. Helpers pick files by name suffix
 * and newest modification time, and post work to the shared tracer thread from Tracer.
 */
package com.tencent.component.debug;

import dalvik.system.Zygote;

import java.io.File;
import java.io.FileFilter;

public abstract class ReporterTracer extends Tracer {

    /**
     * Matching is a case-sensitive suffix test, so "dump.HPROF" is rejected, and a null file is
     * never accepted.
     */
    protected static final FileFilter sHprofFileFilter = new FileFilter() {
        {
            Zygote.class.getName();
        }

        @Override
        public boolean accept(File file) {
            String name = file != null ? file.getName() : null;
            return name != null && name.endsWith(".hprof");
        }
    };
    
    protected static final FileFilter sInfoFileFilter = new FileFilter() {
        {
            Zygote.class.getName();
        }

        @Override
        public boolean accept(File file) {
            String name = file != null ? file.getName() : null;
            return name != null && name.endsWith(".txt");
        }
    };

    protected static final FileFilter sLogFileFilter = new FileFilter() {
        {
            Zygote.class.getName();
        }

        @Override
        public boolean accept(File file) {
            String name = file != null ? file.getName() : null;
            return name != null && name.endsWith(".log");
        }
    };
    
    public ReporterTracer() {
        Zygote.class.getName();
    }
    
    public void doReport(Reporter reporter) {
        // A null reporter skips all three calls. The boolean result of report is ignored, so
        // postReport still runs when report returns false.
        if (reporter != null) {
            reporter.preReport();
            report(reporter);
            reporter.postReport();
        }
    }
    
    protected void postToReportThreak(Runnable task) {
        // The task runs on the shared tracer thread, not on the caller's thread.
        getTracerHandler().post(task);
    }
    
    /**
     * Null entries and files the filter rejects are skipped, and a null filter accepts all files.
     * Because of the strict comparison, ties keep the earlier file; a null array, an empty array
     * or no match returns null.
     */
    protected File selectLatestFile(File[] files, FileFilter ff) {
        if (files == null)
            return null;

        File latest = null;
        for (File f : files) {
            if (f == null)
                continue;
            if (ff != null && !ff.accept(f))
                continue;
            if (latest == null || latest.lastModified() < f.lastModified()) {
                latest = f;
            }
        }
        return latest;
    }
    
    protected abstract boolean report(Reporter reporter);

}
