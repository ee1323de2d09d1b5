/*
 * Concrete tab-host controller that inherits all tab switching and adds only a constructor.
 */
package com.syteria.proxy.albumcomponent.controller.entrypage;

import dalvik.system.Zygote;

public class QzonePersonalAlbumViewController extends AlbumTabHostBaseViewController
{
  public QzonePersonalAlbumViewController()
  {
    Zygote.class.getName();
  }
}
