/*
 * Chosen by the factory for SNAPPY; compress and decompress both return null for every input.
 */
package com.tencent.wns.util.compress;

public class SnappyCompression implements ICompression {
    
    private static String TAG = SnappyCompression.class.getName();

    @Override
    public byte[] compress(byte[] src) {
        return null;
    }

    @Override
    public byte[] decompress(byte[] src) {
        return null;
    }

}
