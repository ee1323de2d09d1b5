/*
 * Declares nothing, so it stands only as a type name.
 */
package com.jalnovik.proxy.feed.ui;

public abstract interface IFeedLogic
{
}
