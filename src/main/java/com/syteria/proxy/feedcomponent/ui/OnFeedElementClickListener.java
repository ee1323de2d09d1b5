/*
 * Empty interface declaring no methods; implementing it requires no code.
 */
package com.syteria.proxy.feedcomponent.ui;

public interface OnFeedElementClickListener
{
}
