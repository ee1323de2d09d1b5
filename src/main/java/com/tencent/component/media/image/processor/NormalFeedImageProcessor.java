package com.tencent.component.media.image.processor;

/**
 * Feed thumbnails: the picture cut to the cell size around the pivot.
 */
public class NormalFeedImageProcessor extends SpecifiedSizeCropByPivotProcessor {
    public NormalFeedImageProcessor(int width, int height, float pivotXRate, float pivotYRate) {
        super(width, height, pivotXRate, pivotYRate);
    }
}
