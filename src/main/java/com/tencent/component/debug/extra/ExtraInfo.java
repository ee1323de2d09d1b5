/*
 * Holds one recorded message with its type and the time it was created, and renders it as the
 * time, a space, then the message.
 */
package com.tencent.component.debug.extra;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExtraInfo
{
  private static final SimpleDateFormat DATA_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SS");
  private static final String DIVIDER_TAG = " ";
  private String mMessage;
  private String mTime;
  private int mType;

  public ExtraInfo(int type, String message)
  {
    if (type < 0)
      throw new IllegalArgumentException();
    this.mType = type;
    this.mMessage = message;
    // The timestamp is taken once here, so toString always shows the creation time and not the
    // print time.
    this.mTime = DATA_FORMAT.format(new Date());
  }

  public int getType()
  {
    return this.mType;
  }

  public String toString()
  {
    return this.mTime + " " + this.mMessage;
  }
}
