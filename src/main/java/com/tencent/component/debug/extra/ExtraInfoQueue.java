package com.tencent.component.debug.extra;

public class ExtraInfoQueue extends SynchronousCircularFifoQueue<ExtraInfo>
{
  private int num = 0;
  private int cacheSize;

  public ExtraInfoQueue(int paramInt)
  {
    super(paramInt);
    // Half the capacity: capacity 20 reports waiting-for-save after 10 puts since the last reset.
    this.cacheSize = (paramInt / 2);
  }

  public boolean isWaitingForSave()
  {
    return this.num >= this.cacheSize;
  }

  public void put(ExtraInfo paramExtraInfo)
  {
    super.add(paramExtraInfo);
    this.num = (1 + this.num);
  }

  public void resetCount()
  {
    this.num = 0;
  }
}
