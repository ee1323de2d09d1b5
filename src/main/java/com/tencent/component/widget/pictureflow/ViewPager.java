package com.tencent.component.widget.pictureflow;

import android.content.Context;
import android.util.AttributeSet;

/** Pager of a picture flow; its pages' zoomable images keep drags while they pan. */
public class ViewPager extends android.support.v4.view.ViewPager {

    /** Adapter of a picture flow's pages. */
    public static abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
    }

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
