package com.tencent.component.app.diskcleanup;

/**
 * How the files of one FileType are trimmed; returns whether anything was removed.
 */
public interface CleanupStrategy {
    boolean cleanup(FileType fileType);
}
