/*
 * Empty UI interface for the cover module; it declares no methods.
 */
package com.jalnovik.proxy.cover;

public interface ICoverUI {
}
