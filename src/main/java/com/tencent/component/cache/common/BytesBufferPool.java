package com.tencent.component.cache.common;

import java.util.ArrayList;

/**
 * Keeps up to poolSize byte buffers of one size for reuse.
 */
public class BytesBufferPool {

    private final int mPoolSize;
    private final int mBufferSize;
    private final ArrayList<BytesBuffer> mList;

    public BytesBufferPool(int poolSize, int bufferSize) {
        mPoolSize = poolSize;
        mBufferSize = bufferSize;
        mList = new ArrayList<BytesBuffer>(poolSize);
    }

    public synchronized BytesBuffer get() {
        int n = mList.size();
        return n > 0 ? mList.remove(n - 1) : new BytesBuffer(mBufferSize);
    }

    public synchronized void recycle(BytesBuffer buffer) {
        if (buffer.data.length == mBufferSize && mList.size() < mPoolSize) {
            mList.add(buffer);
        }
    }

    public static class BytesBuffer {
        public final byte[] data;

        private BytesBuffer(int capacity) {
            data = new byte[capacity];
        }
    }
}
