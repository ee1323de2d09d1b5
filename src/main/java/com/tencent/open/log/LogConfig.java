package com.tencent.open.log;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * Where and how the file log is written: files root/yyyy-MM-dd.N.ext of at most blockSize bytes,
 * at most maxBlockCount a day (the last one then grows); files older than keepPeriod are removed
 * when a new day starts.
 */
public class LogConfig {
    private final File root;
    private final int maxBlockCount;
    private final int blockSize;
    private final int bufferSize;
    private final String threadName;
    private final int threadPriority;
    private final String fileExtension;
    private final long keepPeriod;
    private String currentDay;

    public LogConfig(File root, int maxBlockCount, int blockSize, int bufferSize, String threadName,
                     long flushInterval, int threadPriority, String fileExtension, long keepPeriod) {
        this.root = root;
        this.maxBlockCount = maxBlockCount;
        this.blockSize = blockSize;
        this.bufferSize = bufferSize;
        this.threadName = threadName;
        this.threadPriority = threadPriority;
        this.fileExtension = fileExtension;
        this.keepPeriod = keepPeriod;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public String getThreadName() {
        return threadName;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    public synchronized File getCurrentFile() {
        if (!root.isDirectory() && !root.mkdirs()) {
            return null;
        }
        long now = System.currentTimeMillis();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(now);
        if (!day.equals(currentDay)) {
            currentDay = day;
            File[] files = root.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (now - files[i].lastModified() > keepPeriod) {
                    files[i].delete();
                }
            }
        }
        File file = null;
        for (int i = 0; i < maxBlockCount; i++) {
            file = new File(root, day + "." + i + fileExtension);
            if (!file.exists() || file.length() < blockSize) {
                break;
            }
        }
        return file;
    }
}
