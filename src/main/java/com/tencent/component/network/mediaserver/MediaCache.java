/*
 * Holds a process-wide pair of file caches for video, one for temporary files and one for
 * completed files, both obtained from FileCacheManager on the first getInstance() call. A URL is
 * mapped to a cache file name by hashing it with its query string removed. The path lookups return
 * an absolute path only for a non-empty regular file. The nested helper pulls the sha parameter
 * out of a URL.
 */
package com.tencent.component.network.mediaserver;

import android.text.TextUtils;

import com.syteria.util.Envi;
import com.tencent.component.network.cache.FileCacheManager;
import com.tencent.component.network.cache.file.FileCacheService;

import dalvik.system.Zygote;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaCache {
    /**
     * An empty array used only as a monitor in getInstance.
     */
    private static final byte[] INSTANCE_LOCK;
    private static MediaCache sIntance;
    private FileCacheService mCompletedFileCache;
    private FileCacheService mTmpFileCache;

    public static class MediaCacheHelper {
        private static final char CHAR_EQUALS = '=';
        /**
         * Matches sha= after a #, ? or & together with every non-space character that follows.
         */
        public static final Pattern PATTERN_IMAGE_URL_SHA;

        public MediaCacheHelper() {
            Zygote.class.getName();
        }

        private static final Pattern compileParameter(String name) {
            return Pattern.compile("(#|\\?|&)" + name + "=" + "(\\S+)");
        }

        static {
            PATTERN_IMAGE_URL_SHA = compileParameter("sha");
        }

        private static final String cleanUrlParams(String url) {
            if (url != null) {
                int pos = url.indexOf("?");
                if (pos >= 0) {
                    return url.substring(0, pos);
                }
            }
            return url;
        }

        public static final String getUrlParameterSha(String urlId, String defValue) {
            return getParameter(PATTERN_IMAGE_URL_SHA, urlId, defValue);
        }

        /**
         * Returns the text after the first = in the match, or defInt when the pattern, the url or
         * a match is missing. For x?sha=abc the result is abc; for x?sha=abc&k=1 it is abc&k=1,
         * since the match runs to the next whitespace.
         */
        private static final String getParameter(Pattern pattern, String url, String defInt) {
            if (!(pattern == null || url == null)) {
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    String item = matcher.group();
                    if (item != null) {
                        int equalPos = item.indexOf('=');
                        String value = null;
                        if (equalPos >= 0 && equalPos < item.length()) {
                            value = item.substring(equalPos + 1);
                        }
                        if (value != null) {
                            return value;
                        }
                    }
                }
            }
            return defInt;
        }
    }

    static {
        sIntance = null;
        INSTANCE_LOCK = new byte[0];
    }

    /**
     * Creates the single instance on the first call; every later call returns the same object.
     */
    public static synchronized MediaCache getInstance() {
        MediaCache mediaCache;
        synchronized (MediaCache.class) {
            if (sIntance == null) {
                synchronized (INSTANCE_LOCK) {
                    if (sIntance == null) {
                        sIntance = new MediaCache();
                    }
                }
            }
            mediaCache = sIntance;
        }
        return mediaCache;
    }

    private MediaCache() {
        Zygote.class.getName();
        // Envi.context() is read here, on the first getInstance() call.
        this.mTmpFileCache = FileCacheManager.getFileCacheService(Envi.context(), "minivideo_tmp", 100, 50);
        this.mCompletedFileCache = FileCacheManager.getFileCacheService(Envi.context(), "minivideo_completed", 100, 50);
    }

    public void clear() {
        this.mTmpFileCache.clear();
        this.mCompletedFileCache.clear();
    }

    public FileCacheService getTmpFileCacheService() {
        return this.mTmpFileCache;
    }

    public FileCacheService getCompletedFileCacheService() {
        return this.mCompletedFileCache;
    }

    public String getCacheFilePath(String url) {
        String path = null;
        if (url != null) {
            // Looks up the generated name, not the raw URL; a missing or zero-length file gives
            // null.
            File file = this.mCompletedFileCache.getFile(generateFileName(url));
            if (file != null && isFileValid(file)) {
                path = file.getAbsolutePath();
            }
        }
        return path;
    }

    public String getTmpFilePath(String url) {
        String path = null;
        if (url != null) {
            File file = this.mTmpFileCache.getFile(generateFileName(url));
            if (file != null && isFileValid(file)) {
                path = file.getAbsolutePath();
            }
        }
        return path;
    }

    public String generateStoragePath(String url, boolean isTmpFile) {
        // The url is passed to getPath unchanged, not through generateFileName.
        return (isTmpFile ? this.mTmpFileCache : this.mCompletedFileCache).getPath(url);
    }

    public String generateStoragePath(String url, boolean create, boolean isTmpFile) {
        return (isTmpFile ? this.mTmpFileCache : this.mCompletedFileCache).getPath(url, create);
    }

    public String generateFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("/")) {
            return url;
        }
        String tmpUrl = MediaCacheHelper.cleanUrlParams(url);
        return "" + tmpUrl.hashCode();
    }

    public static boolean isFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (new File(filePath).exists()) {
            return true;
        }
        return false;
    }

    /**
     * A zero-length file counts as invalid, so an empty file is never reported as cached.
     */
    public static boolean isFileValid(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }
}
