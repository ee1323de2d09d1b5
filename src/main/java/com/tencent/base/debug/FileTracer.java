package com.tencent.base.debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Buffers trace lines and appends them to the day's file, "yyyy-MM-dd.log", of its folder.
 */
public class FileTracer {

    private static final int FLUSH_SIZE = 8 * 1024;
    private static final String LEVELS = "VDIWE";

    static final String FILE_EXT = ".log";

    private final File folder;
    private final StringBuilder buffer = new StringBuilder();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public FileTracer(File folder) {
        this.folder = folder;
    }

    /**
     * level is 1, 2, 4, 8 or 16 for verbose through error.
     */
    public synchronized void trace(int level, String tag, String msg, Throwable tr) {
        int index = Integer.numberOfTrailingZeros(level);
        buffer.append(timeFormat.format(new Date())).append(' ')
                .append(index < LEVELS.length() ? LEVELS.charAt(index) : '?').append(' ')
                .append('[').append(Thread.currentThread().getName()).append("] ")
                .append(tag).append(": ").append(msg).append('\n');
        if (tr != null) {
            buffer.append(android.util.Log.getStackTraceString(tr)).append('\n');
        }
        if (buffer.length() >= FLUSH_SIZE) {
            flush();
        }
    }

    public synchronized void flush() {
        if (buffer.length() == 0) {
            return;
        }
        folder.mkdirs();
        File file = new File(folder, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + FILE_EXT);
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            android.util.Log.w("FileTracer", "cannot write " + file, e);
        }
        buffer.setLength(0);
    }
}
