/*
 * A @Public-annotated class with only an empty public constructor.
 */
package com.jalnovik.proxy.lbs;

import com.tencent.component.annotation.Public;

@Public
public class LbsUtils {
	
	public LbsUtils() {
		
	}
	
}
