/*
 * Builds one value per Singleton object with create on the first get, using double-checked
 * locking. Later get calls return that same value and ignore their param.
 */
package com.syteria.runtime;

import com.tencent.component.annotation.Public;

import dalvik.system.Zygote;

@Public
public abstract class Singleton<T, P>
{
  private volatile T instance;

  public Singleton()
  {
    Zygote.class.getName();
  }

  protected abstract T create(P param);

  @Public
  public final T get(P param)
  {
    // Because instance is volatile, the unlocked check sees a fully built object. The second check
    // inside the lock stops two threads from both calling create. If create returns null, the next
    // get tries again.
    if (this.instance == null)
      synchronized (this)
      {
        if (this.instance == null)
          this.instance = create(param);
      }
    return this.instance;
  }
}
