/*
 * An abstract generic base with two type parameters and only a no-argument constructor.
 */
package com.syteria.proxy.feedcomponent.widget;

import dalvik.system.Zygote;

public abstract class Singleton<T, P>
{
  public Singleton()
  {
    Zygote.class.getName();
  }
}
