package com.tencent.component.media.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decoding settings of the image library.
 */
public class BitmapUtils {

    /** Fresh decode options: full color, no dithering. */
    public static BitmapFactory.Options getOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = false;
        return options;
    }

    /**
     * The largest power of two to sample width x height with while keeping at least
     * clipWidth x clipHeight; 1 when no clip size is given.
     */
    public static int computeSampleSize(int width, int height, int clipWidth, int clipHeight) {
        int sample = 1;
        if (clipWidth <= 0 || clipHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= clipWidth && height / (sample * 2) >= clipHeight) {
            sample *= 2;
        }
        return sample;
    }
}
