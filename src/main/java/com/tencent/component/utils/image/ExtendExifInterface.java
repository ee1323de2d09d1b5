/*
 * Platform EXIF reader that keeps the path it was opened with, so copyExif can detect content
 * URIs.
 */
package com.tencent.component.utils.image;

import android.media.ExifInterface;

import java.io.IOException;

public class ExtendExifInterface extends ExifInterface {

    private String mFilePath;

    public ExtendExifInterface(String filename) throws IOException {
        super(filename);
        mFilePath = filename;
    }

    public String getFilePath() {
        return mFilePath;
    }

}
