/*
 * Dumps the device's current logcat buffer once and returns it as one string, each log line ending
 * in CRLF and carrying the timestamp of the time output format; if anything throws before the text
 * is assembled, the result is an empty string.
 */
package com.tencent.component.performancemonitor.logcat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 获取当前实时的全部日志
 */
public class LogcatGetter {

    public static String get() {
        Process process = null;
        BufferedReader reader = null;

        String logcat = "";
        StringBuilder sb = new StringBuilder();
        try {
            // The -d flag makes logcat print what is buffered and then exit, so the read loop
            // below ends at end of stream instead of waiting for new lines.
            process = Runtime.getRuntime().exec("logcat -d -v time");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\r\n");
            }
            logcat = sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return logcat;
    }
}
