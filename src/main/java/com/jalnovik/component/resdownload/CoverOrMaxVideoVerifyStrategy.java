/*
 * Computes a fingerprint for a resource directory. The leading bytes of each .html, .js or .json
 * file are MD5-hashed, file sizes are summed, and visible subdirectories are fingerprinted
 * recursively. The combined text is then passed through SecurityUtils.encrypt. computeFileDigest
 * hashes one file and toHex formats the digest as lowercase hex.
 */
package com.jalnovik.component.resdownload;

import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.SecurityUtils;

import dalvik.system.Zygote;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CoverOrMaxVideoVerifyStrategy implements QzoneResourcesFileManager.VerifyStrategy {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public CoverOrMaxVideoVerifyStrategy() {
        Zygote.class.getName();
    }

    @Override
    public String computeDirectoryDigest(File dir, long len) {
        // A missing path or a plain file yields the empty string rather than a digest.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return "";
        }
        String dirMD5 = "";
        File[] files = dir.listFiles();
        if (files == null) {
            QZLog.e("CoverVerifyStrategy", "getPublicKey, files == null");
            return "";
        }
        long fileslen = 0;
        // The text is built in the order listFiles returns entries, so the same contents listed in
        // a different order give a different result.
        for (File file : files) {
            // Matching is by substring found after index 0: a.json or a.jsx both count, but a name
            // starting with .html does not. Matching files add both a content digest and their
            // length.
            if (file.getName().indexOf(".html") > 0 || file.getName().indexOf(".js") > 0 || file.getName().indexOf(".json") > 0) {
                dirMD5 = dirMD5 + computeFileDigest(file, 0, 1024);
                fileslen += file.length();
            } else if (!file.exists() || !file.isFile()) {
                if (!file.isDirectory() || file.isHidden()) {
                    QZLog.w("CoverVerifyStrategy", "file strage");
                } else {
                    dirMD5 = dirMD5 + computeDirectoryDigest(file, len);
                }
            } else {
                // Other regular files add only their size, so an edit that keeps the size the same
                // leaves the result unchanged.
                fileslen += file.length();
            }
        }
        // len enters only as its remainder modulo 995994; for example, len 1000000 contributes
        // 4006.
        return SecurityUtils.encrypt(dirMD5 + fileslen + (len % 995994));
    }

    /**
     * Reads whole 1024-byte buffers until at least len bytes have been hashed, so len is a lower
     * bound. With len 1024 and reads of 600 then 1024 bytes, 1624 bytes are hashed. IO and
     * missing-algorithm errors are logged and give null; any other throwable is rethrown after the
     * stream is closed.
     */
    private String computeFileDigest(File file, long skip, long len) {
        FileInputStream fs = null;
        String resultDigist = null;
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        try {
            MessageDigest dig = MessageDigest.getInstance("MD5");
            fs = new FileInputStream(file);
            fs.skip(skip);
            byte[] buf = new byte[1024];
            int readed = 0;
            while (true) {
                int l = fs.read(buf);
                if (l <= 0 || ((long) readed) >= len) {
                    break;
                }
                dig.update(buf, 0, l);
                readed += l;
            }
            resultDigist = toHex(dig.digest());
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                }
            }
        } catch (IOException e2) {
            QZLog.v("QzoneResourcesFile", "", e2);
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e3) {
                }
            }
        } catch (NoSuchAlgorithmException e4) {
            QZLog.v("QzoneResourcesFile", "", e4);
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e5) {
                }
            }
        } catch (Throwable th) {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e6) {
                }
            }
            throw th;
        }
        return resultDigist;
    }

    private String toHex(byte[] buf) {
        if (buf == null || buf.length == 0) {
            return null;
        }
        // Two characters per byte, high nibble first; the mask after >>> drops sign bits, so byte
        // -1 becomes ff. Null or empty input gives null.
        char[] c = new char[(buf.length * 2)];
        for (int i = 0; i < buf.length; i++) {
            c[i * 2] = HEX_DIGITS[(buf[i] >>> 4) & 15];
            c[(i * 2) + 1] = HEX_DIGITS[buf[i] & 15];
        }
        return new String(c);
    }
}
