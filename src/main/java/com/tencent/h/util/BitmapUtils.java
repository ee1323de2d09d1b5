/*
 * Declares an empty class whose only member is a public no-argument constructor.
 */
package com.tencent.h.util;

import dalvik.system.Zygote;

public class BitmapUtils
{
	public BitmapUtils() {
		super();
		Zygote.class.getName();
	}
}
