/*
 * Keeps one stack of reusable View instances per class key, each stack capped at a fixed capacity.
 * put files a non-null view under its key and creates the list on first use. get pops the most
 * recently added view for that key, or returns null when nothing is pooled.
 */
package com.tencent.component.widget.recycle;

import android.view.View;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewPoolManager
{
  private static final int DEFAULT_CAPACITY = 5;
  private final int mCapacity;
  private final HashMap<Class, ArrayList<View>> mPoolMap = new HashMap();

  public ViewPoolManager(int capacity)
  {
    Zygote.class.getName();
    // A zero or negative capacity falls back to 5.
    this.mCapacity = capacity <= 0 ? 5 : capacity;
  }

  public View get(Class clazz)
  {
    View view = null;
    ArrayList list = (ArrayList)this.mPoolMap.get(clazz);
    if (list != null)
    {
      int size = list.size();
      if (size > 0)
        view = (View)list.remove(size - 1);
    }
    return view;
  }

  public boolean put(Class clazz, View view)
  {
    boolean added = false;
    if (view != null)
    {
      ArrayList list = (ArrayList)this.mPoolMap.get(clazz);
      if (list == null)
      {
        list = new ArrayList();
        this.mPoolMap.put(clazz, list);
      }
      // Once a list is full, put drops the view and returns false.
      if (list.size() < this.mCapacity)
      {
        list.add(view);
        added = true;
      }
    }
    return added;
  }
}
