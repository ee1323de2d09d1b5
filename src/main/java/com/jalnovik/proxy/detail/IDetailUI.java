/*
 * Empty UI interface for the detail module; it declares no methods.
 */
package com.jalnovik.proxy.detail;

public abstract interface IDetailUI
{
}
