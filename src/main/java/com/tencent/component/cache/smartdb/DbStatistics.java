package com.tencent.component.cache.smartdb;

/**
 * Forwards database cache events to the reporter the application sets.
 */
public class DbStatistics {

    private static volatile DbReporter sReporter;

    public static void setReporter(DbReporter reporter) {
        sReporter = reporter;
    }

    public static void report(String entityName, int cmd, String msg) {
        DbReporter reporter = sReporter;
        if (reporter != null) {
            reporter.report(entityName, cmd, msg);
        }
    }

    public interface DbReporter {
        void report(String entityName, int cmd, String msg);
    }
}
