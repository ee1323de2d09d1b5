/*
 * Holds pixel sizes for this tab's items and spacing, each converted from dp once when the class
 * is initialized.
 */
package com.syteria.proxy.albumcomponent.controller.entrypage;

import com.tencent.component.utils.ViewUtils;

import dalvik.system.Zygote;

public class AlbumRecentTabSpecViewController extends PersonalAlbumBaseTabSpecViewController
{
  private static final int DEFAULT_ITEM_SIZE;
  private static final int DIVIDER_HEIGHT = ViewUtils.dpToPx(1.0F);
  private static final int LARGE_ITEM_SIZE;
  private static final int MEDIUM_ITEM_SIZE = ViewUtils.dpToPx(83.0F);
  private static final int SMALL_ITEM_SIZE = ViewUtils.dpToPx(68.0F);
  private static final int SPACING = ViewUtils.dpToPx(5.0F);
  private static final int XSMALL_ITEM_SIZE;

  /**
   * Assignments run in order, and DEFAULT_ITEM_SIZE must follow XSMALL_ITEM_SIZE, so it equals the
   * 41 dp size in pixels.
   */
  static
  {
    LARGE_ITEM_SIZE = ViewUtils.dpToPx(110.0F);
    XSMALL_ITEM_SIZE = ViewUtils.dpToPx(41.0F);
    DEFAULT_ITEM_SIZE = XSMALL_ITEM_SIZE;
  }

  public AlbumRecentTabSpecViewController()
  {
    Zygote.class.getName();
  }
}
