package com.tencent.theme;

/** Told of skin drawable decode failures; returning true lets the engine go on. */
public interface SkinEngineHandler {
    boolean onDecodeOOM(OutOfMemoryError error, String path, boolean isNinePatch);

    boolean onDecodeReturnNullBitmap(String path, boolean isNinePatch);

    boolean onSecondDecodeOOM(OutOfMemoryError error, String path, boolean isNinePatch);
}
