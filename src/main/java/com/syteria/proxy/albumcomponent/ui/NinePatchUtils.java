package com.syteria.proxy.albumcomponent.ui;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.tencent.component.media.image.BitmapReference;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads, scales and applies the nine-patch chunk of a bitmap (the in-memory Res_png_9patch: four
 * counts, two offsets, the four paddings, an offset, then the x divs, y divs and colours).
 */
public final class NinePatchUtils {

    private static final int PADDING_OFFSET = 12;
    private static final int DIVS_OFFSET = 32;

    private NinePatchUtils() {
    }

    public static byte[] getChunk(Bitmap bitmap) {
        return bitmap == null ? null : bitmap.getNinePatchChunk();
    }

    /**
     * A copy of the chunk for the bitmap scaled by sx and sy: stretch divs and paddings scale along.
     */
    public static byte[] scaleChunk(byte[] chunk, float sx, float sy) {
        byte[] scaled = chunk.clone();
        ByteBuffer in = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        ByteBuffer out = ByteBuffer.wrap(scaled).order(ByteOrder.nativeOrder());
        int xDivs = chunk[1];
        int yDivs = chunk[2];
        float[] paddingScale = {sx, sx, sy, sy};
        for (int i = 0; i < 4; i++) {
            int at = PADDING_OFFSET + 4 * i;
            out.putInt(at, Math.round(in.getInt(at) * paddingScale[i]));
        }
        for (int i = 0; i < xDivs + yDivs; i++) {
            int at = DIVS_OFFSET + 4 * i;
            out.putInt(at, Math.round(in.getInt(at) * (i < xDivs ? sx : sy)));
        }
        return scaled;
    }

    public static Drawable toDrawable(BitmapReference ref) {
        Bitmap bitmap = ref.getBitmap();
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        Rect padding = new Rect(buffer.getInt(PADDING_OFFSET), buffer.getInt(PADDING_OFFSET + 8),
                buffer.getInt(PADDING_OFFSET + 4), buffer.getInt(PADDING_OFFSET + 12));
        return new NinePatchDrawable(null, bitmap, chunk, padding, null);
    }
}
