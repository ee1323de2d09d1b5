package com.tencent.component.media;

/**
 * Log sink of the media library, given to ImageManagerEnv.init.
 */
public interface ILog {
    void e(String tag, String message);

    void w(String tag, String message);

    void d(String tag, String message);
}
