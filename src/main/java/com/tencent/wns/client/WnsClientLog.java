/*
 * Keeps one lazily created tracer that writes client-side log lines to a file and forwards the
 * static v/d/i/w/e calls to trace with levels 1, 2, 4, 8 and 16. packLogs collects the packed
 * service log and client log into a temporary directory and zips both into the output file, and
 * ensureLogsToFile flushes buffered lines.
 */
package com.tencent.wns.client;

import com.tencent.base.debug.FileTracer;
import com.tencent.base.debug.FileTracerReader;
import com.tencent.base.util.FileUtils;
import com.tencent.wns.debug.WnsTracer;

import dalvik.system.Zygote;

import java.io.File;

public class WnsClientLog extends WnsTracer {

    public static WnsClientLog instance = null;

    /**
     * Double-checked creation: the first caller builds the instance inside the class lock, and
     * later callers return the stored one.
     */
    public static WnsClientLog getInstance() {
        if (instance == null) {
            synchronized (WnsClientLog.class) {
                if (instance == null) {
                    instance = new WnsClientLog();
                }
            }
        }

        return instance;
    }

    public static final void v(String tag, String msg) {
        getInstance().trace(1, tag, msg, null);
    }

    public static final void v(String tag, String msg, Throwable e) {
        getInstance().trace(1, tag, msg, e);
    }

    public static final void d(String tag, String msg) {
        getInstance().trace(2, tag, msg, null);
    }

    public static final void d(String tag, String msg, Throwable e) {
        getInstance().trace(2, tag, msg, e);
    }

    public static final void i(String tag, String msg) {
        getInstance().trace(4, tag, msg, null);
    }

    public static final void i(String tag, String msg, Throwable e) {
        getInstance().trace(4, tag, msg, e);
    }

    public static final void w(String tag, String msg) {
        getInstance().trace(8, tag, msg, null);
    }

    public static final void w(String tag, String msg, Throwable e) {
        getInstance().trace(8, tag, msg, e);
    }

    public static final void e(String tag, String msg) {
        getInstance().trace(16, tag, msg, null);
    }

    public static final void e(String tag, String msg, Throwable e) {
        getInstance().trace(16, tag, msg, e);
    }

    /**
     * Returns the result of the zip step, which combines the service log and the client log.
     */
    public static boolean packLogs(long expireTime, File tmpFileDir, File out) {
        return getInstance().pack(expireTime, tmpFileDir, out);
    }

    public static void ensureLogsToFile() {
        getInstance().flush();
    }

    /**
     * Creates the file tracer before setInstance registers this object. The preference hook is
     * then called with nulls, once the tracer exists.
     */
    public WnsClientLog() {
        Zygote.class.getName();
        fileTracer = new FileTracer(CLIENT_CONFIG);
        setInstance(this);
        onSharedPreferenceChanged(null, null);
    }

    public boolean pack(long expireTime, File tmpFileDir, File out) {
        // Both readers pack with the same expiry time and temporary directory, so the two files
        // cover the same range.
        File serviceFile = new FileTracerReader(SERVICE_CONFIG).pack(expireTime, tmpFileDir, false);

        File clientFile = new FileTracerReader(CLIENT_CONFIG).pack(expireTime, tmpFileDir, false);

        return FileUtils.zip(new File[] {serviceFile, clientFile}, out);
    }
}
