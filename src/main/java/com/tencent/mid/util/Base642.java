package com.tencent.mid.util;

import dalvik.system.Zygote;

/**
 *  Base64 编解码工具
 * 
 */
public class Base642 {
    /** Don't let anyone instantiate this class */
    private Base642() {
        Zygote.class.getName();
    }
    
    /**
     * Throws NullPointerException when input is null, because input.length is read first.
     */
    public static byte[] decode(byte[] input, int flags) {
        return decode(input, 0, input.length, flags);
    }
    
    public static byte[] decode(byte[] input, int offset, int len, int flags) {
        // Allocate space for the most data the input could represent.
        // (It could contain less if it contains whitespace, etc.)
        Base64Decoder decoder = new Base64Decoder(flags, new byte[len*3/4]);
        // The true argument marks this as the final chunk, so a trailing partial quantum is
        // flushed. A false return means malformed input and becomes an IllegalArgumentException.
        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }
        // Maybe we got lucky and allocated exactly enough output space.
        if (decoder.outputLength == decoder.outputBuffer.length) {
            return decoder.outputBuffer;
        }
        // Need to shorten the array, so allocate a new one of the
        // right size and copy.
        byte[] temp = new byte[decoder.outputLength];
        System.arraycopy(decoder.outputBuffer, 0, temp, 0, decoder.outputLength);
        return temp;
    }
    
    public static byte[] encode(byte[] input, int flags) {
        return encode(input, 0, input.length, flags);
    }
    
    public static byte[] encode(byte[] input, int offset, int len, int flags) {
        Base64Encoder encoder = new Base64Encoder(flags, null);

        // Compute the exact length of the array we will produce.
        int output_len = len / 3 * 4;

        // Account for the tail of the data and the padding bytes, if any.
        if (encoder.doPadding) {
            // With padding, any 1- or 2-byte tail becomes a full 4-character quantum, e.g. len 10
            // gives 3*4+4 = 16.
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            // Without padding, 1 leftover byte needs 2 characters and 2 need 3, e.g. len 10 gives
            // 12+2 = 14.
            switch (len % 3) {
                case 0: break;
                case 1: output_len += 2; break;
                case 2: output_len += 3; break;
            }
        }

        // Account for the newlines, if any (one line per 57 input bytes).
        if (encoder.doNewline && len > 0) {
            // One terminator per started 57-byte line, e.g. len 58 gives two. Each terminator is 2
            // bytes when doCr is set.
            output_len += (((len-1) / 57) + 1) * (encoder.doCr ? 2 : 1);
        }

        encoder.outputBuffer = new byte[output_len];

        // Call process() to encode the data.
        encoder.process(input, offset, len, true);

        assert encoder.outputLength == output_len;

        return encoder.outputBuffer;
    }

}
