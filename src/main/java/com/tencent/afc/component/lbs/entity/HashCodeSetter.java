/*
 * Lets a key preset its hash code and produce a copy of itself.
 */
package com.tencent.afc.component.lbs.entity;

public interface HashCodeSetter {
	public void setHashCode(int code);

	public Object myClone();
}
