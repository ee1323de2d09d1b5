package com.jalnovik.module.global;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the urls that link conversions resolved (short or checked link to its target) and counts
 * the conversions still running; threads waiting on the helper are woken when one finishes.
 */
public class CustomUrlConvertHelper {
    private static final CustomUrlConvertHelper instance = new CustomUrlConvertHelper();
    private final Map<String, String> convertedUrls = new ConcurrentHashMap<String, String>();
    private int converting;

    public static CustomUrlConvertHelper getInstance() {
        return instance;
    }

    public synchronized void beginConvert() {
        converting++;
    }

    public synchronized void endConvert() {
        if (converting > 0) {
            converting--;
        }
    }

    public void putConvertedUrl(String url, String convertedUrl) {
        convertedUrls.put(url, convertedUrl);
    }

    public synchronized void notifyConvertFinished() {
        notifyAll();
    }
}
