/*
 * Holds no state or behaviour beyond a public no-argument constructor.
 */
package com.syteria.proxy.albumcomponent.util;

import dalvik.system.Zygote;

public class AdapterUtil {
	public AdapterUtil() {
		Zygote.class.getName();
	}
}
