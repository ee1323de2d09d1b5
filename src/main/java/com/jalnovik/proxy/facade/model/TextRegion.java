package com.jalnovik.proxy.facade.model;

import dalvik.system.Zygote;

/**
 * Private constructor, so only this class can create instances.
 */
public class TextRegion extends Region {
	private TextRegion() {
		Zygote.class.getName();
	}
}
