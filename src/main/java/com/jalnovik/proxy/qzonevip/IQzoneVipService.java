/*
 * Declares the service side of the VIP module pair; it has no methods.
 */
package com.jalnovik.proxy.qzonevip;

public interface IQzoneVipService {
}
