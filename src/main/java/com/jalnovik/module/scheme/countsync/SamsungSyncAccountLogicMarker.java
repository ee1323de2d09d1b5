/*
 * Empty marker type; SyncParams takes one, passed as null, to reach its private constructor.
 */
package com.jalnovik.module.scheme.countsync;

import dalvik.system.Zygote;

class SamsungSyncAccountLogicMarker
{
  public SamsungSyncAccountLogicMarker()
  {
    Zygote.class.getName();
  }
}
