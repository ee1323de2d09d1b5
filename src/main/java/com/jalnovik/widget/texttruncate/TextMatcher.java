/*
 * Declares a marker interface that has no methods.
 */
package com.jalnovik.widget.texttruncate;

public interface TextMatcher {
}
