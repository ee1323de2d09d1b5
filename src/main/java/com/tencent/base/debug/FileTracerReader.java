package com.tencent.base.debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects the trace files a FileTracer wrote into a folder.
 */
public class FileTracerReader {

    private final File folder;

    public FileTracerReader(File folder) {
        this.folder = folder;
    }

    /**
     * Joins the trace files changed at or after sinceTime, oldest first, into one file in
     * destDir; null when there is none or writing fails.
     */
    public File pack(long sinceTime, File destDir, boolean deleteAfterPack) {
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        destDir.mkdirs();
        File packed = new File(destDir, folder.getName() + FileTracer.FILE_EXT);
        boolean any = false;
        List<File> copied = new ArrayList<>();
        try (OutputStream out = new FileOutputStream(packed)) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (!file.isFile() || !file.getName().endsWith(FileTracer.FILE_EXT) || file.lastModified() < sinceTime) {
                    continue;
                }
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                any = true;
                if (deleteAfterPack) {
                    copied.add(file);
                }
            }
        } catch (IOException e) {
            any = false;
        }
        if (!any) {
            packed.delete();
            return null;
        }
        for (File file : copied) {
            file.delete();
        }
        return packed;
    }
}
