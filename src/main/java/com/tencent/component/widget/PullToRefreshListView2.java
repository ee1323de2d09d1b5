package com.tencent.component.widget;

import android.content.Context;
import android.util.AttributeSet;

/** Second pull-to-refresh list of the library, the same ListView container. */
public class PullToRefreshListView2 extends PullToRefreshListView {

    public PullToRefreshListView2(Context context) {
        super(context);
    }

    public PullToRefreshListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView2(Context context, Mode mode) {
        super(context, mode);
    }
}
