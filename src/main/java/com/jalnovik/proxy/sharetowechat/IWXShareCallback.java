package com.jalnovik.proxy.sharetowechat;

/**
 * Receives the result code of a share to the messaging app.
 */
public interface IWXShareCallback {
    void onResp(int errCode);
}
