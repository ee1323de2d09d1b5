/*
 * Contract that reports which Activity class the location UI uses.
 */
package com.jalnovik.proxy.lbs;

public interface ILbsUI {
	Class<?> getActivityClass();
}
