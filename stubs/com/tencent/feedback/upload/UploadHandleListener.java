/*
 * Stand-in for the crash-report SDK's upload listener. The stand-in uploads nothing, so it is
 * never called.
 */
package com.tencent.feedback.upload;

public interface UploadHandleListener {
    void onUploadStart(int requestKey);

    void onUploadEnd(int requestKey, int responseKey, long sent, long received, boolean result, String extraMsg);
}
