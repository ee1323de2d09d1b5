/*
 * Grid menu for the web view that, after the base menu is built, restyles its grid layout, if one
 * is found, with a fixed divider colour, divider flags of 2, and 10dp vertical spacing.
 */
package com.jalnovik.module.browser.ui;

import android.content.Context;
import android.graphics.Color;

import com.jalnovik.utils.ImageUtil;
import com.jalnovik.widget.QzoneGridMenu;
import com.tencent.component.widget.CustomGridLayout;

import dalvik.system.Zygote;

public class QzoneWebviewGridMenu extends QzoneGridMenu
{
  public QzoneWebviewGridMenu(Context context)
  {
    super(context);
    Zygote.class.getName();
    CustomGridLayout layout = findGridLayout();
    if (layout != null)
    {
      layout.setDividerColor(Color.parseColor("#99C7C7C6"));
      layout.setShowDividers(2);
      layout.setHideDividers(2);
      layout.setVerticalSpacing(ImageUtil.dpToPx(context, 10.0F));
    }
  }
}
