/*
 * Declares no members, so implementing it adds no methods to a class.
 */
package com.jalnovik.app;

public interface QZoneContext {
}
