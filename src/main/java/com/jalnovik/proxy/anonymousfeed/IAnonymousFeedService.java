/*
 * Empty service interface that declares nothing for the anonymous feed.
 */
package com.jalnovik.proxy.anonymousfeed;

public abstract interface IAnonymousFeedService {
}
