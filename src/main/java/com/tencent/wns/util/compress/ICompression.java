package com.tencent.wns.util.compress;

public interface ICompression {
    /** Null when the data cannot be compressed. */
    byte[] compress(byte[] src);

    /** Null when the data is not in this compression format. */
    byte[] decompress(byte[] src);
}
