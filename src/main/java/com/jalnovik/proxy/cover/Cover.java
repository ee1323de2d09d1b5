/*
 * Empty cover interface that declares no methods and no constants.
 */
package com.jalnovik.proxy.cover;

public interface Cover {
}
