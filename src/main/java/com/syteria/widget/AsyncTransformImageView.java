package com.syteria.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.component.widget.pictureflow.TransformImageView;

import dalvik.system.Zygote;

import java.util.ArrayList;

/**
 * Transform image view that hands async loading to one AsyncImageableImpl, built once in the
 * three-argument constructor.
 */
public class AsyncTransformImageView extends TransformImageView
  implements AsyncImageable
{
  private final AsyncImageable.AsyncImageableImpl mAsyncImageableImpl;

  public AsyncTransformImageView(Context paramContext)
  {
    this(paramContext, null);
    Zygote.class.getName();
  }

  public AsyncTransformImageView(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
    Zygote.class.getName();
  }

  public AsyncTransformImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    Zygote.class.getName();
    // Created after super returns, so calls made from the superclass constructor would see a null
    // field.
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

  /**
   * Unlike the multi-transform view, this does nothing: a list of images is ignored here.
   */
  public void setAsyncImages(ArrayList<String> paramArrayList, long paramLong)
  {
  }

  /**
   * Chooses the layer type before the drawable is set, so the first frame is drawn on the right
   * layer.
   */
  public void setImageDrawable(Drawable paramDrawable)
  {
    boolean bool = Build.VERSION.SDK_INT < 11;
    int i = 0;
    if ((!bool) && (paramDrawable != null) && (isHardwareAccelerated()))
    {
      int j = paramDrawable.getIntrinsicWidth();
      int k = paramDrawable.getIntrinsicHeight();
      i = getLayerType();
      // Oversized drawables exceed the hardware texture limit, so fall back to a software layer
      if ((j > 2048) || (k > 2048))
      {
        // Only switches when the type differs; an image wider or taller than 2048 px moves to
        // layer type 1, smaller ones move back from 1 to 0.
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
