/*
 * Decompresses gzip data carried inside a Java string and returns the result as text.
 */
package com.jalnovik.proxy.pet;

import dalvik.system.Zygote;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class PetFileUtil {
    public PetFileUtil() {
        Zygote.class.getName();
    }

    // Gunzips the ISO-8859-1 bytes of the given string
    public static String decompress(String str) throws IOException {
        // Null or empty input is returned unchanged. ISO-8859-1 turns each char into one byte, so
        // the string must hold the raw gzip bytes one per char. A bad gzip header makes the
        // GZIPInputStream constructor throw IOException.
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        GZIPInputStream ungzip = new GZIPInputStream(in);
        byte[] buffer = new byte[8192];
        while (true) {
            int n = ungzip.read(buffer);
            if (n < 0) {
                // At end of stream, the collected bytes are decoded with the platform default
                // charset.
                return out.toString();
            }
            out.write(buffer, 0, n);
        }
    }
}
