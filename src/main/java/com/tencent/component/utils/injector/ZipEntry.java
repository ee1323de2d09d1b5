package com.tencent.component.utils.injector;

/**
 * An entry of a ZipFile of this package; name may be changed before the entry is written to a
 * ZipOutputStream.
 */
public class ZipEntry {

    public String name;

    final java.util.zip.ZipEntry source;

    ZipEntry(java.util.zip.ZipEntry source) {
        this.source = source;
        this.name = source.getName();
    }
}
