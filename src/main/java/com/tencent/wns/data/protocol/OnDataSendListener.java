package com.tencent.wns.data.protocol;

/**
 * Result of a request: success with what its reply yields, failure with a code, or one piece of a
 * TLV reply (hasNext: more pieces follow).
 */
public interface OnDataSendListener {
    void onDataSendSuccess(long uin, int code, Object data, boolean hasTlv);

    void onDataSendFailed(long uin, int code, String reason);

    void onDataSendProgress(long uin, boolean hasNext, byte[] data);
}
