/*
 * Declares two private static fields left at null and an empty abstract nested class SafeRunnable
 * with a no-argument constructor.
 */
package com.tencent.h.util;

import dalvik.system.Zygote;

import java.nio.channels.FileLock;

public class Util {
    private static String processName = null;
    private static FileLock globalLock = null;
    public Util() {
		super();
		Zygote.class.getName();
	}

    public static abstract class SafeRunnable
    {
        public SafeRunnable()
        {
            Zygote.class.getName();
        }
    }

}
