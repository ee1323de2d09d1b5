/*
 * Marker type for the face UI; it declares no methods.
 */
package com.jalnovik.proxy.face;

public abstract interface IFaceUI
{
}
