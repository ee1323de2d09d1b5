package com.tencent.component.plugin;

import com.tencent.component.utils.LogUtil;

/**
 * Reports plugin framework events (download, install, load) to the host's Reporter; without one
 * they are only logged.
 */
public class PluginReporter {

    public static final int DOWNLOAD_SUCCECC_CODE = 1;
    public static final int DOWNLOAD_FAILED_CODE_CANCEL = -996;

    public interface Reporter {
        void report(ReportEvent event);
    }

    public static final class ReportEvent {
        public String name;
        public boolean succeed;
        public int retcode;
        public String brief;
        public String msg;
        public long timecost;
        public Throwable exception;
    }

    private static volatile Reporter sReporter;

    public static void setReporter(Reporter reporter) {
        sReporter = reporter;
    }

    public static void report(String name, boolean succeed, String brief, String msg, Throwable e) {
        report(name, succeed, 0, brief, msg, 0, e);
    }

    public static void report(String name, boolean succeed, int retcode, String brief, String msg, Throwable e) {
        report(name, succeed, retcode, brief, msg, 0, e);
    }

    public static void report(String name, boolean succeed, int retcode, String brief, String msg, long timecost, Throwable e) {
        LogUtil.i("PluginReporter", name + " succeed:" + succeed + " code:" + retcode + " " + brief + " " + msg, e);
        Reporter reporter = sReporter;
        if (reporter != null) {
            ReportEvent event = new ReportEvent();
            event.name = name;
            event.succeed = succeed;
            event.retcode = retcode;
            event.brief = brief;
            event.msg = msg;
            event.timecost = timecost;
            event.exception = e;
            reporter.report(event);
        }
    }
}
