package com.tencent.component.utils.injector;

import java.io.IOException;
import java.io.OutputStream;

public class ZipOutputStream extends java.util.zip.ZipOutputStream {

    public ZipOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * Starts a deflated entry under the entry's current name, with its modification time.
     */
    public void putNextEntry(ZipEntry entry) throws IOException {
        java.util.zip.ZipEntry out = new java.util.zip.ZipEntry(entry.name);
        out.setTime(entry.source.getTime());
        putNextEntry(out);
    }
}
