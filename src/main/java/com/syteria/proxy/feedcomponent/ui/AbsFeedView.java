/*
 * Abstract LinearLayout base for feed views that implements Recycleable and leaves an
 * integer-alpha setAlpha overload to each subclass.
 */
package com.syteria.proxy.feedcomponent.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.syteria.proxy.feedcomponent.widget.Recycleable;

import dalvik.system.Zygote;

public abstract class AbsFeedView extends LinearLayout implements Recycleable {

	public AbsFeedView(Context context) {
		super(context);
		Zygote.class.getName();
	}

	public abstract void setAlpha(int alpha);
}
