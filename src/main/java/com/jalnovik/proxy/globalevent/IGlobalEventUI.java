/*
 * Declares no methods; DefaultModule implements it with an empty anonymous class.
 */
package com.jalnovik.proxy.globalevent;

public interface IGlobalEventUI {
}
