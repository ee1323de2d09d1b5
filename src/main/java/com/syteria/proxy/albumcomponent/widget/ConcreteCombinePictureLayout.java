/*
 * A CombinePictureLayout subclass whose constructors defer to the parent, which inflates the nine
 * pictures. It adds holders for picture URLs, spans and layout info, which start empty rather than
 * null.
 */
package com.syteria.proxy.albumcomponent.widget;

import android.content.Context;
import android.util.AttributeSet;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class ConcreteCombinePictureLayout extends CombinePictureLayout
{
    private ArrayList<String> mPictureUrls = new ArrayList();
    /**
     * Zero-length array, not null, so length checks need no null guard.
     */
    private int[] mForegroundPicDefaultSpan = new int[0];

    private ArrayList<PictureLayoutInfo> layoutInfos = new ArrayList<PictureLayoutInfo>();

    public ConcreteCombinePictureLayout(Context context)
    {
        super(context);
		Zygote.class.getName();
	}

	public ConcreteCombinePictureLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Zygote.class.getName();
	}

	public ConcreteCombinePictureLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Zygote.class.getName();
	}

}
