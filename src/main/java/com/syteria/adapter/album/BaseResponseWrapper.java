/*
 * Pairs a JceStruct response with a success flag; wrap builds an instance with both set, and only
 * the response has a public getter.
 */
package com.syteria.adapter.album;

import com.qq.taf.jce.JceStruct;

import dalvik.system.Zygote;

public class BaseResponseWrapper {
    protected JceStruct response;
    protected boolean success;

    public BaseResponseWrapper() {
        Zygote.class.getName();
    }

    public static BaseResponseWrapper wrap(JceStruct response, boolean success) {
        BaseResponseWrapper rqWrapper = new BaseResponseWrapper();
        rqWrapper.response = response;
        rqWrapper.success = success;
        return rqWrapper;
    }

    public JceStruct getResponse() {
        return response;
    }
}
