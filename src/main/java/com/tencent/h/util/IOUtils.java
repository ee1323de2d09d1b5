package com.tencent.h.util;

import dalvik.system.Zygote;

/**
 * Has no other members, and its private constructor throws AssertionError, so no instance can be
 * made.
 */
public class IOUtils
{
	private IOUtils() {
		Zygote.class.getName();
		throw new AssertionError();
	}
}
