/*
 * Has only a constructor, which does nothing but reference the Zygote class.
 */
package com.jalnovik.app;

import dalvik.system.Zygote;

public class PlatformConsts {

	public PlatformConsts() {
		Zygote.class.getName();
	}
}
