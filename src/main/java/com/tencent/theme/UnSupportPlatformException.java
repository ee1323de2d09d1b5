/*
 * A checked exception offering the four usual Exception constructors (no arguments, message,
 * cause, and message with cause), each passing its arguments straight to Exception.
 */
package com.tencent.theme;

import dalvik.system.Zygote;

public class UnSupportPlatformException
  extends Exception
{
  public UnSupportPlatformException()
  {
    Zygote.class.getName();
  }
  
  public UnSupportPlatformException(String message, Throwable cause)
  {
    super(message, cause);
    Zygote.class.getName();
  }
  
  public UnSupportPlatformException(String message)
  {
    super(message);
    Zygote.class.getName();
  }
  
  public UnSupportPlatformException(Throwable cause)
  {
    super(cause);
    Zygote.class.getName();
  }
}
