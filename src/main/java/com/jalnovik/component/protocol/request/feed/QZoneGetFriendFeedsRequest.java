/*
 * Declares a class with no fields whose constructor only calls Zygote.class.getName().
 */
package com.jalnovik.component.protocol.request.feed;

import dalvik.system.Zygote;

public class QZoneGetFriendFeedsRequest
{
  public QZoneGetFriendFeedsRequest()
  {
    Zygote.class.getName();
  }
}
