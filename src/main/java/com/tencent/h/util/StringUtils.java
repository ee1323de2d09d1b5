/*
 * Has no other members, and its private constructor throws AssertionError, so no instance can be
 * made.
 */
package com.tencent.h.util;

import dalvik.system.Zygote;

public class StringUtils {
	private StringUtils() {
		Zygote.class.getName();
		throw new AssertionError();
	}
}
