package com.syteria.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.component.widget.pictureflow.MultiTransformImageView;

import dalvik.system.Zygote;

import java.util.ArrayList;

/**
 * Image view with the multi-transform behaviour that hands all async loading to one
 * AsyncImageableImpl, built once in the three-argument constructor.
 */
public class AsyncMultiTransformImageView extends MultiTransformImageView
  implements AsyncImageable
{
  private final AsyncImageable.AsyncImageableImpl mAsyncImageableImpl;

  public AsyncMultiTransformImageView(Context paramContext)
  {
    this(paramContext, null);
    Zygote.class.getName();
  }

  public AsyncMultiTransformImageView(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
    Zygote.class.getName();
  }

  public AsyncMultiTransformImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    Zygote.class.getName();
    // Created after super returns, so nothing the superclass constructor triggers may call the
    // delegating methods while this field is still null.
    this.mAsyncImageableImpl = new AsyncImageable.AsyncImageableImpl(this, this);
  }

  public AsyncImageable.AsyncOptions getAsyncOptions()
  {
    return this.mAsyncImageableImpl.getAsyncOptions();
  }

  public String getAsyncImage()
  {
    return this.mAsyncImageableImpl.getAsyncImage();
  }

  public void setAsyncImage(String paramString)
  {
    this.mAsyncImageableImpl.setAsyncImage(paramString);
  }

  /**
   * Left empty: the boolean-flag overload loads nothing and keeps no state.
   */
  public void setAsyncImage(String paramString, boolean paramBoolean, String... paramArrayOfString)
  {
  }

  public void setAsyncImage(String paramString, String... paramArrayOfString)
  {
    this.mAsyncImageableImpl.setAsyncImage(paramString, paramArrayOfString);
  }

  public void setAsyncImageListener(AsyncImageable.AsyncImageListener paramAsyncImageListener)
  {
    this.mAsyncImageableImpl.setAsyncImageListener(paramAsyncImageListener);
  }

  public void setAsyncImages(ArrayList<String> paramArrayList, long paramLong)
  {
    this.mAsyncImageableImpl.setAsyncImages(paramArrayList, paramLong);
  }

  /**
   * Picks the layer type before the drawable is set, so the first frame already draws on the right
   * layer.
   */
  public void setImageDrawable(Drawable paramDrawable)
  {
    boolean bool = Build.VERSION.SDK_INT < 11;
    int i = 0;
    // Layer types exist only from API 11; null drawables and software-drawn views keep the current
    // layer.
    if ((!bool) && (paramDrawable != null) && (isHardwareAccelerated()))
    {
      int j = paramDrawable.getIntrinsicWidth();
      int k = paramDrawable.getIntrinsicHeight();
      i = getLayerType();
      // Oversized drawables exceed the hardware texture limit, so fall back to a software layer
      if ((j > 2048) || (k > 2048))
      {
        // Switches only when needed, so a 3000x100 drawable goes to layer type 1 once and a later
        // 100x100 one goes back to 0.
        if (i != 1)
          setLayerType(1, null);
      }
      else if (i == 1)
        setLayerType(0, null);
    }
    super.setImageDrawable(paramDrawable);
  }

  public void setInternalAsyncImageListener(AsyncImageable.AsyncImageListener paramAsyncImageListener)
  {
    this.mAsyncImageableImpl.setInternalAsyncImageListener(paramAsyncImageListener);
  }

  public void setNeedProgress(boolean paramBoolean)
  {
  }
}
