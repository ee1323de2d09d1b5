/*
 * UI calls of the feed module: open the feed page and stop the audio feed.
 */
package com.jalnovik.proxy.feed;

public abstract interface IFeedUI
{
  public abstract void openFeedPage();

  public abstract void stopAudioFeed();
}
