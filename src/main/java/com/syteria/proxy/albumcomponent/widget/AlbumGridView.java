/*
 * A GridView that measures itself tall enough to hold all its rows instead of being capped by the
 * height its parent offers.
 */
package com.syteria.proxy.albumcomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import dalvik.system.Zygote;

public class AlbumGridView extends GridView
{
	public AlbumGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Zygote.class.getName();
	}

	public AlbumGridView(Context context)
	{
		super(context);
		Zygote.class.getName();
	}

	public AlbumGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Zygote.class.getName();
	}

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // measure at full content height so every row is laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec, whose top two bits
        // hold the mode, so the huge limit is not mistaken for a mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
