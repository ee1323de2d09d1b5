/*
 * Declares the factory class and a static nested type holder; neither has any member besides its
 * constructor.
 */
package com.syteria.proxy.albumcomponent.controller;

import dalvik.system.Zygote;

public class AlbumViewControllerFactory
{
  public AlbumViewControllerFactory()
  {
    Zygote.class.getName();
  }

  public static class ViewControllerType
  {
    public ViewControllerType()
    {
      Zygote.class.getName();
    }
  }
}
