/*
 * Lets the picture-flow transform image view load images by URL. It forwards its AsyncImageable
 * calls to a single AsyncImageableImpl created in the three-argument constructor, which each other
 * constructor chains into. setImageDrawable picks a software or default layer from the drawable's
 * size before the parent applies it, because oversized images cannot use the hardware path.
 */
package com.syteria.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.component.widget.pictureflow.TransformImageView;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class AsyncTransformImageView extends TransformImageView
  implements AsyncImageable
{
  /**
   * Final and created once in the three-argument constructor. Every forwarding method below
   * depends on it.
   */
  private final AsyncImageable.AsyncImageableImpl mAsyncImageableImpl;

  public AsyncTransformImageView(Context context)
  {
    this(context, null);
    Zygote.class.getName();
  }

  public AsyncTransformImageView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
    Zygote.class.getName();
  }

  public AsyncTransformImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
    // Created after super(...), so it stays null while the parent constructor runs.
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

  public void setAsyncImage(String url)
  {
    this.mAsyncImageableImpl.setAsyncImage(url);
  }

  public void setAsyncImage(String url, boolean paramBoolean, String... backupUrls)
  {
  }

  public void setAsyncImage(String url, String... backupUrls)
  {
    this.mAsyncImageableImpl.setAsyncImage(url, backupUrls);
  }

  public void setAsyncImageListener(AsyncImageable.AsyncImageListener listener)
  {
    this.mAsyncImageableImpl.setAsyncImageListener(listener);
  }

  public void setAsyncImages(ArrayList<String> paths, long frameDuration)
  {
  }

  public void setImageDrawable(Drawable drawable)
  {
    // Only hardware-accelerated views on API 11 or later with a non-null drawable get a layer
    // change.
    boolean belowApi11 = Build.VERSION.SDK_INT < 11;
    int layerType = 0;
    if ((!belowApi11) && (drawable != null) && (isHardwareAccelerated()))
    {
      // Both sizes come from the drawable's intrinsic size. A drawable without one returns -1 and
      // is treated as small.
      int width = drawable.getIntrinsicWidth();
      int height = drawable.getIntrinsicHeight();
      layerType = getLayerType();
      // Oversized drawables exceed the hardware texture limit, so fall back to a software layer
      if ((width > 2048) || (height > 2048))
      {
        // Example: 3000x1000 exceeds 2048 in width, so the layer becomes software. A later 800x600
        // image drops a software layer back to none, while a hardware layer set elsewhere is left
        // in place.
        if (layerType != View.LAYER_TYPE_SOFTWARE)
          setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }
      else if (layerType == View.LAYER_TYPE_SOFTWARE)
        setLayerType(View.LAYER_TYPE_NONE, null);
    }
    // Called last so the layer decision is already made when the parent receives the drawable.
    super.setImageDrawable(drawable);
  }

  public void setInternalAsyncImageListener(AsyncImageable.AsyncImageListener listener)
  {
    this.mAsyncImageableImpl.setInternalAsyncImageListener(listener);
  }

  public void setNeedProgress(boolean needProgress)
  {
  }
}
