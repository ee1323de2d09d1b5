/*
 * Abstract base type whose only member is a no-argument constructor.
 */
package com.tencent.qui;

import dalvik.system.Zygote;

public abstract class SpanAdapter {
	public SpanAdapter() {
		Zygote.class.getName();
	}
}
