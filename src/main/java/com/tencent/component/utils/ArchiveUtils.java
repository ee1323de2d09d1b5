/*
 * Writes files into zip archives on disk, either a single file under a chosen entry name or a set
 * of files and directories walked recursively. The public methods open the destination stream and
 * hand off to the private zip helpers that add the entries. They report success as a boolean: any
 * Throwable deletes the partly written destination and returns false. One read buffer is allocated
 * per call and passed down through the recursion.
 */
package com.tencent.component.utils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ArchiveUtils {
    private static final int BUFFER_SIZE = 4096;

    private ArchiveUtils() {
    }

    public static boolean zip(File src, File dest) {
        return zip(src, dest, null);
    }

    /**
     * Stores one entry holding src's bytes, named entryName, or src's own name when entryName is
     * null. A directory passed as src fails when its stream is opened, so the call returns false
     * and dest is deleted.
     */
    public static boolean zip(File src, File dest, String entryName) {
        boolean result = false;
        InputStream in = null;
        ZipOutputStream out = null;
        if (src != null && dest != null) {
            if (src.exists()) {
                try {
                    in = new FileInputStream(src);
                    out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dest)));
                    byte[] buf = new byte[BUFFER_SIZE];
                    zip(entryName != null ? entryName : src.getName(), in, out, buf);
                    // Closing inside the try means a failure while finishing the last entry or
                    // writing the archive's directory counts as a failure. The later closeSilently
                    // then has no effect.
                    out.close();
                    result = true;
                } catch (Throwable e) {
                    FileUtils.delete(dest);
                } finally {
                    closeSilently(in);
                    closeSilently(out);
                }
            }
        }
        return result;
    }

    /**
     * Each element becomes a top-level entry under its own name, with directories expanded
     * recursively. A null element or any failure aborts the whole archive.
     */
    public static boolean zip(File[] srcs, File dest) {
        boolean result = false;
        if (srcs != null && dest != null) {
            ZipOutputStream out = null;
            try {
                out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dest)));
                byte[] buf = new byte[BUFFER_SIZE];
                for (File src : srcs) {
                    zip(src.getName(), src, out, buf);
                }
                out.close();
                result = true;
            } catch (Throwable e) {
                FileUtils.delete(dest);
            } finally {
                closeSilently(out);
            }
        }
        return result;
    }

    /**
     * A directory's files enter this archive under its name, e.g. "logs/a.txt".
     */
    private static void zip(String name, File src, ZipOutputStream out, byte[] buf) throws IOException {
        // An empty directory adds no entry at all, since only regular files produce entries.
        if (src.isDirectory()) {
            for (File f : src.listFiles()) {
                zip(name + "/" + f.getName(), f, out, buf);
            }
        } else {
            InputStream in = null;
            try {
                in = new FileInputStream(src);
                zip(name, in, out, buf);
            } finally {
                closeSilently(in);
            }
        }
    }

    private static void zip(String name, InputStream in, ZipOutputStream out, byte[] buf) throws IOException {
        if (buf == null) buf = new byte[BUFFER_SIZE];
        // putNextEntry closes the previous entry, so entries are never closed here; the stream's
        // close finishes the last one.
        out.putNextEntry(new ZipEntry(name));
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
    }

    private static void closeSilently(Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (Throwable e) {
            }
        }
    }
}
