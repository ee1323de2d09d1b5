/*
 * Declares an empty interface, so implementing it adds no methods to provide.
 */
package com.syteria.proxy.feedcomponent.manager;

public abstract interface IFeedSpanManager
{
}
