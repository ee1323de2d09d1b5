/*
 * Pairs a timestamp with a list of pictures. Equality compares only timestamps, so two clusters
 * for the same time are equal whatever pictures they hold.
 */
package com.jalnovik.proxy.localalbum.business;

import com.syteria.proxy.feedcomponent.model.PictureItem;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class DateCluster
{
  private long timestamp;
  private ArrayList<PictureItem> pictures = new ArrayList();

  public DateCluster()
  {
    Zygote.class.getName();
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof DateCluster))
      return false;
    DateCluster other = (DateCluster)obj;
    return this.timestamp == other.getTimestamp();
  }
}
