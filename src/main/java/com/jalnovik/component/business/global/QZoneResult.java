package com.jalnovik.component.business.global;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Outcome handed to a QZoneServiceCallback: what it answers, its status (1 success, 2 failure),
 * the server's return code, messages, data and named values.
 */
public class QZoneResult {
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAIL = 2;
    public final int what;
    private int result;
    private int resultType;
    private int returnCode;
    private String message;
    private String failMessage;
    private Object data;
    private Bundle bundle;
    private boolean notify;
    private final Map<String, Object> values = new HashMap<String, Object>();

    public QZoneResult(int what) {
        this.what = what;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public boolean isSucceed() {
        return result == RESULT_SUCCESS;
    }

    public void setSucceed(boolean succeed) {
        this.result = succeed ? RESULT_SUCCESS : RESULT_FAIL;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public void setFailMessage(String failMessage) {
        this.failMessage = failMessage;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** A bundle kept with the result for the caller to fill; created on first use. */
    public Bundle getBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    @Override
    public String toString() {
        return "QZoneResult{what=" + what + ", result=" + result + ", returnCode=" + returnCode + ", message=" + message + "}";
    }
}
