package com.jalnovik.proxy.facade.model;

import dalvik.system.Zygote;

/**
 * Private constructor, so only this class can create instances.
 */
public class ImageRegion extends Region {
	private static final String TAG = ImageRegion.class.getName();

	private ImageRegion() {
		Zygote.class.getName();
	}
}
