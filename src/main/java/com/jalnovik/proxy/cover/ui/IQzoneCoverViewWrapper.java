/*
 * Deprecated, empty interface; DefaultModule still holds an anonymous instance of it.
 */
package com.jalnovik.proxy.cover.ui;

@Deprecated
public interface IQzoneCoverViewWrapper {
}
