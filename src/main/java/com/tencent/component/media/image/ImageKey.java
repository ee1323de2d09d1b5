package com.tencent.component.media.image;

import java.security.MessageDigest;

/**
 * Cache keys of images.
 */
public class ImageKey {

    /**
     * The key of an image URL: the URL without its fragment (never sent to a server); hashed
     * gives its MD5 in hex, usable as a file name.
     */
    public static String getUrlKey(String url, boolean hashed) {
        if (url == null) {
            return null;
        }
        int hash = url.indexOf('#');
        String key = hash >= 0 ? url.substring(0, hash) : url;
        return hashed ? md5(key) : key;
    }

    /** Memory cache key: URL, clip size and processor of the request. */
    static String getMemoryKey(String url, ImageLoader.Options options) {
        String key = getUrlKey(url, false);
        if (options != null) {
            key += "|" + options.clipWidth + "x" + options.clipHeight;
            if (options.imageProcessor != null) {
                key += "|" + options.imageProcessor.getId();
            }
        }
        return key;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
