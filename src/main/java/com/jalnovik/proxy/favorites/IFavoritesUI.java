/*
 * Marker type for the favorites UI; it declares no methods.
 */
package com.jalnovik.proxy.favorites;

public abstract interface IFavoritesUI
{
}
