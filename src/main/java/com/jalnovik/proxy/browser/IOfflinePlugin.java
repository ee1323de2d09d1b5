/*
 * Declares an empty interface with no methods that serves only as a type.
 */
package com.jalnovik.proxy.browser;

public abstract interface IOfflinePlugin
{
}
