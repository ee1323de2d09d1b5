package com.tencent.mid.util;

import dalvik.system.Zygote;

/**
 * Shared output state. outputLength counts the bytes written, which may be fewer than
 * outputBuffer.length.
 */
abstract class Base64Codec {

    /** The output buffer. */
    public byte[] outputBuffer;

    /** The number of bytes of the output buffer used. */
    public int outputLength;

    Base64Codec() {
        Zygote.class.getName();
    }
    
}
