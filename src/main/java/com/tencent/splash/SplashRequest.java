package com.tencent.splash;

import com.qq.taf.jce.JceStruct;

/**
 * One request of the splash service. The host fills resultCode and responseData and calls
 * onResponse, which hands the request back to its sender.
 */
public class SplashRequest {
    public final String command;
    public final JceStruct requestData;
    public final int type;
    public final int what;
    public int resultCode;
    public JceStruct responseData;
    public int errorCode;
    public JceStruct response;
    private final INetwork.ITransFinished callback;

    public SplashRequest(String command, JceStruct requestData, int type, INetwork.ITransFinished callback) {
        this.command = command;
        this.requestData = requestData;
        this.type = type;
        this.what = type;
        this.callback = callback;
    }

    public void onResponse() {
        errorCode = resultCode;
        response = responseData;
        if (callback != null) {
            callback.onTransFinished(this);
        }
    }
}
