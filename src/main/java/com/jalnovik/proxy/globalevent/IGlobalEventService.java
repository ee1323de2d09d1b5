/*
 * Declares no methods; DefaultModule supplies an empty anonymous implementation.
 */
package com.jalnovik.proxy.globalevent;

public interface IGlobalEventService {
}
