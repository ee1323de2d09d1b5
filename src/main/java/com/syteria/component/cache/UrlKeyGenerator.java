/*
 * Turns image URLs into cache keys through a lazily created shared DefaultUrlKeyGenerator, which
 * derives keys with ImageKey.getUrlKey.
 */
package com.syteria.component.cache;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tencent.component.media.image.ImageKey;

import dalvik.system.Zygote;

public abstract class UrlKeyGenerator {
    private static UrlKeyGenerator instance = null;

    public UrlKeyGenerator() {
        Zygote.class.getName();
    }

    public abstract String generateKey(String url);

    /**
     * Checks again inside the class lock before creating the instance.
     */
    public static UrlKeyGenerator getInstance() {
        if (instance == null) {
            synchronized (UrlKeyGenerator.class) {
                if (instance == null) {
                    instance = new DefaultUrlKeyGenerator();
                }
            }
        }
        return instance;
    }

    /**
     * Empty and non-network URLs are returned unchanged as their own key; only network URLs reach
     * generateKey.
     */
    public final String getCacheKey(String url) {
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            return url;
        }
        return generateKey(url);
    }

    static class DefaultUrlKeyGenerator extends UrlKeyGenerator {
        DefaultUrlKeyGenerator() {
            Zygote.class.getName();
        }

        @Override
        public String generateKey(String url) {
            return ImageKey.getUrlKey(url, true);
        }
    }
}
