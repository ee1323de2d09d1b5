/*
 * Region subtype that adds no fields or behaviour to Region.
 */
package com.jalnovik.proxy.facade.model;

import dalvik.system.Zygote;

public class EditorRegion extends Region {
	public EditorRegion() {
		Zygote.class.getName();
	}
}
