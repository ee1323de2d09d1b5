package com.tencent.component.utils.injector;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class ZipFile implements Closeable {

    private final java.util.zip.ZipFile zip;

    public ZipFile(String path) throws IOException {
        zip = new java.util.zip.ZipFile(path);
    }

    public ZipEntry getEntry(String name) {
        java.util.zip.ZipEntry entry = zip.getEntry(name);
        return entry == null ? null : new ZipEntry(entry);
    }

    public InputStream getInputStream(ZipEntry entry) throws IOException {
        return zip.getInputStream(entry.source);
    }

    @Override
    public void close() throws IOException {
        zip.close();
    }
}
