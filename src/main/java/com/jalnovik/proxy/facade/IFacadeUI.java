/*
 * Facade UI interface type; it declares no methods to implement.
 */
package com.jalnovik.proxy.facade;

public abstract interface IFacadeUI
{
}
