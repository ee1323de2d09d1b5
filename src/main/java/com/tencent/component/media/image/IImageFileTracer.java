package com.tencent.component.media.image;

/**
 * Told each time a network image file is decoded; hit is true when the file came from the disk
 * cache rather than a fresh download.
 */
public interface IImageFileTracer {
    void onImageFileDecode(boolean hit);
}
