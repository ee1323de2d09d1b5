/*
 * Declares an empty marker interface, an empty nested listener interface and a Marker class that
 * implements the marker.
 */
package com.syteria.module.feedcomponent.view;

import dalvik.system.Zygote;

public abstract interface Markable
{
  public static abstract interface OnMarkerClickListener
  {
  }

  public static class Marker
    implements Markable
  {
    public Marker()
    {
      Zygote.class.getName();
    }
  }
}
