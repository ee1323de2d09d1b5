package com.tencent.component.network.downloader.iprace;

import com.tencent.component.network.downloader.common.IPInfo;

import java.util.ArrayList;

/**
 * A list of routes raced together in one group.
 */
class RaceRouteGroup extends ArrayList<IPInfo>
{
  // a route already present is not added again; it only keeps the lower type
  public boolean add(IPInfo object)
  {
    if (object != null) {
      for (IPInfo tmp : this) {
        if (tmp == null) continue; if ((tmp.port != object.port) || (!tmp.ip.equals(object.ip))) continue;
        if (object.type < tmp.type) tmp.type = object.type; return true;
      }

      return super.add(object);
    }
    return false;
  }
}
