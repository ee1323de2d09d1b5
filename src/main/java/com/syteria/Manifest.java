/*
 * Declares an empty nested permission class; both constructors only reference Zygote.
 */
package com.syteria;

import dalvik.system.Zygote;

public final class Manifest
{
  public Manifest()
  {
    Zygote.class.getName();
  }
  
  public static final class permission
  {
    public permission()
    {
      Zygote.class.getName();
    }
  }
}
