/*
 * Declares no methods, so it can serve only as a type.
 */
package com.jalnovik.proxy.feed.service;

public abstract interface IFeedListService
{
}
