/*
 * Adds no members to the tab-page base; the list and recent tab controllers extend it.
 */
package com.syteria.proxy.albumcomponent.controller.entrypage;

import dalvik.system.Zygote;

public abstract class PersonalAlbumBaseTabSpecViewController extends AlbumBaseTabSpecViewController
{
  public PersonalAlbumBaseTabSpecViewController()
  {
    Zygote.class.getName();
  }
}
