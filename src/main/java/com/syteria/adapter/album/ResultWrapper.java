/*
 * Wraps a QZoneResult so album code can set its success flag, payload, notify flag and return
 * code, read its bundle, code and message, and copy it into an android Message. Instances come
 * only from wrap, and TaskWrapper.notifyHandler uses fillMessage to pass the result to a Handler.
 */
package com.syteria.adapter.album;

import android.os.Bundle;
import android.os.Message;

import com.jalnovik.component.business.global.QZoneResult;

import dalvik.system.Zygote;

public class ResultWrapper {

    private QZoneResult result;

    private ResultWrapper() {
        Zygote.class.getName();
    }

    public static ResultWrapper wrap(QZoneResult result) {
        ResultWrapper wrapper = new ResultWrapper();
        wrapper.result = result;
        return wrapper;
    }

    public void setSuccess(boolean success) {
        result.setSucceed(success);
    }

    public Bundle getBundle() {
        return result.getBundle();
    }


    public void setPayload(Object obj) {
        result.setData(obj);
    }

    public QZoneResult getResult() {
        return result;
    }

    public void setNotify(boolean notify) {
        result.setNotify(notify);
    }

    public void setResultCode(int code) {
        result.setReturnCode(code);
    }

    public int getResultCode() {
        return result.getReturnCode();
    }

    public String getMessage() {
        return result.getMessage();
    }

    /**
     * Unlike the forwarding getters and setters, this tolerates a null result and reports it as
     * invalid.
     */
    public boolean isValid() {
        return result == null ? false : result.isSucceed();
    }


    /**
     * A null message is returned as is without touching result; otherwise what is copied from the
     * result, obj is set to the result itself, and the same message is returned so it can go
     * straight to sendMessage.
     */
    public Message fillMessage(Message message) {
        if (message != null) {
            message.what = result.what;
            message.obj = result;
        }
        return message;
    }
}
