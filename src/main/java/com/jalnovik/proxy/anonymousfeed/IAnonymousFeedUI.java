/*
 * Empty UI interface that declares no methods for the anonymous feed.
 */
package com.jalnovik.proxy.anonymousfeed;

public abstract interface IAnonymousFeedUI
{
}
