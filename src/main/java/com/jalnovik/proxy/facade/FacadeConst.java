/*
 * Declares no constants, fields or methods, only a no-argument constructor.
 */
package com.jalnovik.proxy.facade;

import dalvik.system.Zygote;

public class FacadeConst {
	public FacadeConst() {
		Zygote.class.getName();
	}
}
