/*
 * A PopupWindow whose three show methods return without showing when its context is a finishing
 * Activity, and which log any Exception from the superclass show call instead of rethrowing it.
 * Every constructor stores that context in a weak reference, either the argument or the content
 * view's context, and each show method reads it back before doing anything else.
 */
package com.tencent.component.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;

public class SafePopupWindow extends PopupWindow
{
  private static final String TAG = SafePopupWindow.class.getSimpleName();
  /**
   * A weak reference does not keep the context reachable; once it is collected, get() returns
   * null, the instanceof test fails and showing goes ahead.
   */
  private WeakReference<Context> mContext = null;

  public SafePopupWindow(Context context)
  {
    super(context);
    Zygote.class.getName();
    this.mContext = new WeakReference(context);
  }

  public SafePopupWindow(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();
    this.mContext = new WeakReference(context);
  }

  public SafePopupWindow(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    Zygote.class.getName();
    this.mContext = new WeakReference(context);
  }

  public SafePopupWindow(View contentView, int width, int height)
  {
    super(contentView, width, height);
    Zygote.class.getName();
    // contentView must be non-null here, since its getContext() is called to fill the field.
    this.mContext = new WeakReference(contentView.getContext());
  }

  public SafePopupWindow(View contentView, int width, int height, boolean focusable)
  {
    super(contentView, width, height, focusable);
    Zygote.class.getName();
    this.mContext = new WeakReference(contentView.getContext());
  }

  public void showAsDropDown(View anchor)
  {
    Context context = this.mContext.get();
    // Only a finishing Activity stops the call; a non-Activity context or a collected one always
    // falls through to showing.
    if ((context instanceof Activity) && ((Activity)context).isFinishing())
      return;
    try
    {
      super.showAsDropDown(anchor);
    }
    catch (Exception e)
    {
      // Every Exception from the framework show call ends here, so the caller gets no signal that
      // the popup did not appear.
      LogUtil.e(TAG, "exption: " + e.toString());
    }
  }

  public void showAsDropDown(View anchor, int xoff, int yoff)
  {
    Context context = this.mContext.get();
    if ((context instanceof Activity) && ((Activity)context).isFinishing())
      return;
    try
    {
      super.showAsDropDown(anchor, xoff, yoff);
    }
    catch (Exception e)
    {
      LogUtil.e(TAG, "exption: " + e.toString());
    }
  }

  public void showAtLocation(View parent, int gravity, int x, int y)
  {
    Context context = this.mContext.get();
    if ((context instanceof Activity) && ((Activity)context).isFinishing())
      return;
    try
    {
      super.showAtLocation(parent, gravity, x, y);
    }
    catch (Exception e)
    {
      LogUtil.e(TAG, "exption: " + e.toString());
    }
  }
}
