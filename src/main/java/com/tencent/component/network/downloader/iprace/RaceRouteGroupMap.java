/*
 * Maps each port to its group of candidate routes and keeps the order in which ports are raced.
 */
package com.tencent.component.network.downloader.iprace;

import java.util.HashMap;

class RaceRouteGroupMap extends HashMap<Integer, RaceRouteGroup>
{
  private int[] mSupportPorts;

  public void setSupportPorts(int[] ports)
  {
    this.mSupportPorts = ports;
  }

  public int[] getSupportPorts() {
    return this.mSupportPorts;
  }
}
