/*
 * Declares no methods, so implementers need not provide any code.
 */
package com.syteria.proxy.feedcomponent.ui;

public interface OnFeedEventListener
{
}
