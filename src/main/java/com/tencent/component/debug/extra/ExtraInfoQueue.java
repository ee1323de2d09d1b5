/*
 * Queue that also counts puts since the last reset and reports when that count reaches half the
 * capacity.
 */
package com.tencent.component.debug.extra;

public class ExtraInfoQueue extends SynchronousCircularFifoQueue<ExtraInfo>
{
  private int num = 0;
  private int cacheSize;

  public ExtraInfoQueue(int capacity)
  {
    super(capacity);
    // Integer division: capacity 20 gives 10 and capacity 30 gives 15.
    this.cacheSize = (capacity / 2);
  }

  public boolean isWaitingForSave()
  {
    return this.num >= this.cacheSize;
  }

  public void put(ExtraInfo info)
  {
    super.add(info);
    this.num = (1 + this.num);
  }

  public void resetCount()
  {
    this.num = 0;
  }
}
