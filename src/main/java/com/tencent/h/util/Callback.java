/*
 * Generic one-method interface through which a result of type T is handed back.
 */
package com.tencent.h.util;

public interface Callback<T>
{
	public void onCallback(T result);
}
