package com.tencent.component.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex strings.
 */
public final class SecurityUtils {

    private SecurityUtils() {
    }

    public static String encrypt(String source) {
        if (source == null) {
            return null;
        }
        MessageDigest md5 = md5();
        return toHex(md5.digest(source.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Null when the file is missing or cannot be read.
     */
    public static String encrypt(File file) {
        try {
            return encryptOrThrow(file);
        } catch (IOException e) {
            return null;
        }
    }

    public static String encryptOrThrow(File file) throws IOException {
        MessageDigest md5 = md5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md5.update(buffer, 0, read);
            }
        }
        return toHex(md5.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
