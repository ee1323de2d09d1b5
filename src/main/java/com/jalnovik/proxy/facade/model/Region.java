package com.jalnovik.proxy.facade.model;

import dalvik.system.Zygote;

/**
 * Common base for facade region types; declares no members.
 */
public abstract class Region {
	public Region() {
		Zygote.class.getName();
	}
}
