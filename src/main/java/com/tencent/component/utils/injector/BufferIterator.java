/*
 * Abstract cursor over a byte buffer: subclasses implement positioning by seek and skip, and
 * reading single bytes, shorts, ints or byte ranges.
 */
package com.tencent.component.utils.injector;

import dalvik.system.Zygote;

public abstract class BufferIterator {

    public BufferIterator() {
        Zygote.class.getName();
    }

    public abstract void seek(int offset);
    public abstract void skip(int byteCount);
    public abstract void readByteArray(byte[] dst, int dstOffset, int byteCount);

    public abstract byte readByte();
    public abstract int readInt();
    public abstract short readShort();

}
