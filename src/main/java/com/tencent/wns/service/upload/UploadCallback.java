package com.tencent.wns.service.upload;

public interface UploadCallback {
    void onComplete(boolean success);
}
