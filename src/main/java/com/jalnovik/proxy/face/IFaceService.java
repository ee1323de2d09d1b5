/*
 * Marker type for the face service; it declares no methods.
 */
package com.jalnovik.proxy.face;

public abstract interface IFaceService
{
}
