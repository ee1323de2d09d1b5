/*
 * Holds no constants or members beyond an empty public constructor.
 */
package com.jalnovik.proxy.maxvideo;

import dalvik.system.Zygote;

public class MaxVideoConst {

	public MaxVideoConst() {
		Zygote.class.getName();
	}

}
