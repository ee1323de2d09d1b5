/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.jalnovik.proxy.gamecenter;

public abstract interface OnTabClickListener
{
}
