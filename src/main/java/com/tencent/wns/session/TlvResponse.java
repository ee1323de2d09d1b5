/*
 * Holds a request, a byte buffer and an is-last flag, all set once in the constructor; the getters
 * return them as stored, including the same array.
 */
package com.tencent.wns.session;

import com.tencent.wns.data.protocol.Request;

public class TlvResponse {
    private Request mRequest = null;
    private boolean mIsLast = false;
    private byte[] mTlvBuf = null;

    public TlvResponse(Request req, boolean isLast, byte[] data) {
        mRequest = req;
        mIsLast = isLast;
        mTlvBuf = data;
    }

    public Request getRequest() {
        return mRequest;
    }

    public boolean isLast() {
        return mIsLast;
    }

    public byte[] tlvBuf() {
        return mTlvBuf;
    }
}
