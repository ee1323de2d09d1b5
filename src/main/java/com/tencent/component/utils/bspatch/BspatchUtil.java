package com.tencent.component.utils.bspatch;

import com.tencent.component.utils.LogUtil;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Applies a BSDIFF40 patch: a 32-byte header, then bzip2 blocks of control triples, diff bytes
 * and extra bytes.
 */
public final class BspatchUtil {

    private static final String TAG = "BspatchUtil";
    private static final int HEADER_SIZE = 32;

    private BspatchUtil() {
    }

    public static boolean support() {
        return true;
    }

    /**
     * Writes newPath from oldPath and patchPath; false on any failure, with no output file left.
     */
    public static boolean patch(String oldPath, String patchPath, String newPath) {
        File newFile = new File(newPath);
        try {
            byte[] patch = readAll(new File(patchPath));
            byte[] old = readAll(new File(oldPath));
            byte[] result = apply(old, patch);
            try (OutputStream out = new FileOutputStream(newFile)) {
                out.write(result);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "patch failed: " + patchPath, e);
            newFile.delete();
            return false;
        }
    }

    static byte[] apply(byte[] old, byte[] patch) throws IOException {
        if (patch.length < HEADER_SIZE || !"BSDIFF40".equals(new String(patch, 0, 8, "US-ASCII"))) {
            throw new IOException("not a BSDIFF40 patch");
        }
        long ctrlLen = offtin(patch, 8);
        long diffLen = offtin(patch, 16);
        long newSize = offtin(patch, 24);
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || newSize > Integer.MAX_VALUE
                || HEADER_SIZE + ctrlLen + diffLen > patch.length) {
            throw new IOException("corrupt patch header");
        }
        DataInputStream ctrl = block(patch, HEADER_SIZE, ctrlLen);
        DataInputStream diff = block(patch, HEADER_SIZE + ctrlLen, diffLen);
        DataInputStream extra = block(patch, HEADER_SIZE + ctrlLen + diffLen, patch.length - HEADER_SIZE - ctrlLen - diffLen);
        try {
            byte[] result = new byte[(int) newSize];
            byte[] triple = new byte[24];
            long oldPos = 0;
            int newPos = 0;
            while (newPos < newSize) {
                ctrl.readFully(triple);
                long add = offtin(triple, 0);
                long copy = offtin(triple, 8);
                long seek = offtin(triple, 16);
                if (add < 0 || copy < 0 || newPos + add > newSize) {
                    throw new IOException("corrupt patch");
                }
                diff.readFully(result, newPos, (int) add);
                for (int i = 0; i < add; i++) {
                    long o = oldPos + i;
                    if (o >= 0 && o < old.length) {
                        result[newPos + i] += old[(int) o];
                    }
                }
                newPos += add;
                oldPos += add;
                if (newPos + copy > newSize) {
                    throw new IOException("corrupt patch");
                }
                extra.readFully(result, newPos, (int) copy);
                newPos += copy;
                oldPos += seek;
            }
            return result;
        } catch (EOFException e) {
            throw new IOException("truncated patch", e);
        } finally {
            ctrl.close();
            diff.close();
            extra.close();
        }
    }

    private static DataInputStream block(byte[] patch, long offset, long length) throws IOException {
        return new DataInputStream(new BZip2CompressorInputStream(new ByteArrayInputStream(patch, (int) offset, (int) length)));
    }

    /**
     * A little-endian 64-bit magnitude whose top bit is the sign.
     */
    private static long offtin(byte[] buf, int offset) {
        long y = buf[offset + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (buf[offset + i] & 0xFF);
        }
        return (buf[offset + 7] & 0x80) != 0 ? -y : y;
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            long length = file.length();
            if (length > Integer.MAX_VALUE) {
                throw new IOException("file too large: " + file);
            }
            byte[] data = new byte[(int) length];
            new DataInputStream(in).readFully(data);
            return data;
        }
    }
}
