/*
 * Region subtype that adds no fields or behaviour to Region.
 */
package com.jalnovik.proxy.facade.model;

import dalvik.system.Zygote;

public class CustomPhotoRegion extends Region {
	public CustomPhotoRegion() {
		Zygote.class.getName();
	}
}
