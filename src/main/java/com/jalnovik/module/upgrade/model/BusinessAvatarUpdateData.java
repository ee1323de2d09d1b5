/*
 * Empty data class whose constructor only calls Zygote.class.getName() and discards it.
 */
package com.jalnovik.module.upgrade.model;

import dalvik.system.Zygote;

public class BusinessAvatarUpdateData {
	public BusinessAvatarUpdateData() {
		Zygote.class.getName();
	}
}
