/*
 * Constructing it only looks up the Zygote class name and discards it.
 */
package com.jalnovik.module.photo;

import dalvik.system.Zygote;

public class AntiLazyLoad {
	public AntiLazyLoad(){
		Zygote.class.getName();
	}

}
