package com.tencent.component.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;

/**
 * PopupWindow that will not show for a finishing Activity and logs any exception thrown while
 * showing, rather than crashing.
 */
public class SafePopupWindow extends PopupWindow
{
  private static final String TAG = SafePopupWindow.class.getSimpleName();
  /**
   * Held weakly so the popup does not keep its Activity alive; get() can return null, and then the
   * finishing check is skipped.
   */
  private WeakReference<Context> mContext = null;

  public SafePopupWindow(Context paramContext)
  {
    super(paramContext);
    Zygote.class.getName();
    this.mContext = new WeakReference(paramContext);
  }

  public SafePopupWindow(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    Zygote.class.getName();
    this.mContext = new WeakReference(paramContext);
  }

  public SafePopupWindow(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    Zygote.class.getName();
    this.mContext = new WeakReference(paramContext);
  }

  public SafePopupWindow(View paramView, int paramInt1, int paramInt2)
  {
    super(paramView, paramInt1, paramInt2);
    Zygote.class.getName();
    this.mContext = new WeakReference(paramView.getContext());
  }

  public SafePopupWindow(View paramView, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    super(paramView, paramInt1, paramInt2, paramBoolean);
    Zygote.class.getName();
    this.mContext = new WeakReference(paramView.getContext());
  }

  public void showAsDropDown(View paramView)
  {
    // Showing a popup over a finishing Activity usually fails at window attach, so the call is
    // skipped and nothing is shown.
    Context localContext = (Context)this.mContext.get();
    if ((localContext instanceof Activity) && ((Activity)localContext).isFinishing())
      return;
    // Any exception from the platform show call is logged and swallowed, so callers cannot tell
    // whether the popup appeared.
    try
    {
      super.showAsDropDown(paramView);
    }
    catch (Exception localException)
    {
      LogUtil.e(TAG, "exption: " + localException.toString());
    }
  }

  public void showAsDropDown(View paramView, int paramInt1, int paramInt2)
  {
    Context localContext = (Context)this.mContext.get();
    if ((localContext instanceof Activity) && ((Activity)localContext).isFinishing())
      return;
    try
    {
      super.showAsDropDown(paramView, paramInt1, paramInt2);
    }
    catch (Exception localException)
    {
      LogUtil.e(TAG, "exption: " + localException.toString());
    }
  }

  public void showAtLocation(View paramView, int paramInt1, int paramInt2, int paramInt3)
  {
    Context localContext = (Context)this.mContext.get();
    if ((localContext instanceof Activity) && ((Activity)localContext).isFinishing())
      return;
    try
    {
      super.showAtLocation(paramView, paramInt1, paramInt2, paramInt3);
    }
    catch (Exception localException)
    {
      LogUtil.e(TAG, "exption: " + localException.toString());
    }
  }
}
