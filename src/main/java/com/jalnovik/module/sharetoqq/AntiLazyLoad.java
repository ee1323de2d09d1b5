/*
 * Empty class whose constructor only references the Zygote class.
 */
package com.jalnovik.module.sharetoqq;

import dalvik.system.Zygote;

public class AntiLazyLoad
{

	public AntiLazyLoad() {

		super();
		Zygote.class.getName();

	}

}
