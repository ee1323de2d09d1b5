package com.tencent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list whose first row can rest partly above the top edge (or its last row past the bottom
 * edge), e.g. to keep a header card hidden until the user pulls it down.
 */
public class ListView extends android.widget.ListView
{
    public ListView(Context context)
    {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Places the first row top px below the top edge when the list is at its start (negative
     * hides it), or the last row bottom px above the bottom edge when the list is at its end.
     */
    public void setOverScrollOffset(int top, int bottom)
    {
        if (getChildCount() == 0)
            return;
        if (getFirstVisiblePosition() == 0)
        {
            setSelectionFromTop(0, top);
        }
        else if (getLastVisiblePosition() == getCount() - 1)
        {
            View last = getChildAt(getChildCount() - 1);
            setSelectionFromTop(getCount() - 1, getHeight() - last.getHeight() - bottom);
        }
    }
}
