/*
 * Empty interface with no methods, usable as a type marker.
 */
package com.jalnovik.app.tab;

public interface ITabs {
}
