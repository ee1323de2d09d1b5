package com.tencent.h.Statistics;

import com.tencent.h.util.Callback;

import java.util.HashMap;

/** Reports config updates and hook results to the host's callback as statistic fields. */
public class HookDataReporter {
    private static final int KEY_COMMAND = 10;
    private static final int KEY_RESULT = 11;
    private static final int KEY_MESSAGE = 17;

    public static void reportUpdateXml(int result, String message, Callback<HashMap<Integer, Object>> callback) {
        report("hsdk.update_xml", result, message, callback);
    }

    public static void reportHookSuccess(int result, String task, Callback<HashMap<Integer, Object>> callback) {
        report("hsdk.hook", result, task, callback);
    }

    private static void report(String command, int result, String message, Callback<HashMap<Integer, Object>> callback) {
        if (callback != null) {
            HashMap<Integer, Object> data = new HashMap<Integer, Object>();
            data.put(KEY_COMMAND, command);
            data.put(KEY_RESULT, result);
            data.put(KEY_MESSAGE, message);
            callback.onCallback(data);
        }
    }
}
