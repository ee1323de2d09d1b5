package com.tencent.base.os;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

/**
 * System properties read through the getprop command.
 */
public final class PropertyUtils {

    private PropertyUtils() {
    }

    /**
     * The property's value; def when it is empty, cannot be read, or getprop takes longer than
     * timeoutMs.
     */
    public static String get(String key, String def, long timeoutMs) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[] { "getprop", key });
            if (!process.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
                return def;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String value = reader.readLine();
            reader.close();
            return value == null || value.trim().isEmpty() ? def : value.trim();
        } catch (Exception e) {
            return def;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
