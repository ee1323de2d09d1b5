/*
 * Declares an empty class with no fields or methods.
 */
package com.jalnovik.proxy.lbs;

public class LbsConst {
	
}
