/*
 * Stand-in for the SharpP image codec SDK (a native decoder of the SharpP image format). This
 * build carries no decoder: the format is reported unsupported and nothing is decoded.
 */
package com.tencent.sharpP;

import android.graphics.Bitmap;

import java.io.File;

public class SharpPUtils {

    /** Whether this device can decode SharpP images. */
    public static boolean a() {
        return false;
    }

    public static boolean isSharpP(File file) {
        return false;
    }

    public static boolean isSharpPFile(File file) {
        return false;
    }

    public static Bitmap decodeSharpP(String path) {
        return null;
    }
}
