/*
 * Class with no members; constructing it only references the Zygote class.
 */
package com.jalnovik.proxy.anonymousfeed;

import dalvik.system.Zygote;

public class ShareActionSheetBuilderForQzone
{
  public ShareActionSheetBuilderForQzone()
  {
    Zygote.class.getName();
  }
}
