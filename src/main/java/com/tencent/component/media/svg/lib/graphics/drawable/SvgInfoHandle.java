package com.tencent.component.media.svg.lib.graphics.drawable;

/**
 * Facts about the vector drawable library.
 */
public class SvgInfoHandle {
    private static final String VERSION = "1.0";

    public static String getSvgLibraryVersion() {
        return VERSION;
    }
}
