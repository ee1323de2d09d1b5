/*
 * Lets the picture-flow multi-transform image view load images asynchronously by URL. Every
 * AsyncImageable method forwards to one AsyncImageableImpl built in the three-argument
 * constructor, which receives this view for both of its arguments. Both shorter constructors reach
 * it through this(...). setImageDrawable also adjusts the layer type before passing the drawable
 * to the parent, so very large images go to a software layer.
 */
package com.syteria.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.component.widget.pictureflow.MultiTransformImageView;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class AsyncMultiTransformImageView extends MultiTransformImageView
  implements AsyncImageable
{
  /**
   * Holds all loading state and is created once per view, so each delegating method relies on the
   * three-argument constructor having run.
   */
  private final AsyncImageable.AsyncImageableImpl mAsyncImageableImpl;

  public AsyncMultiTransformImageView(Context context)
  {
    this(context, null);
    Zygote.class.getName();
  }

  public AsyncMultiTransformImageView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
    Zygote.class.getName();
  }

  public AsyncMultiTransformImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
    // Assigned only after super(...) returns, so this field is still null during the parent
    // constructor.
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

  /**
   * Passes the frame paths and per-frame duration straight to the delegate.
   */
  public void setAsyncImages(ArrayList<String> paths, long frameDuration)
  {
    this.mAsyncImageableImpl.setAsyncImages(paths, frameDuration);
  }

  public void setImageDrawable(Drawable drawable)
  {
    // Layer switching needs API 11 or later, a non-null drawable and a hardware-accelerated view.
    // Otherwise the current layer type is left alone.
    boolean belowApi11 = Build.VERSION.SDK_INT < 11;
    int layerType = 0;
    if ((!belowApi11) && (drawable != null) && (isHardwareAccelerated()))
    {
      // A drawable without an intrinsic size reports -1 here, which counts as small.
      int width = drawable.getIntrinsicWidth();
      int height = drawable.getIntrinsicHeight();
      layerType = getLayerType();
      // Oversized drawables exceed the hardware texture limit, so fall back to a software layer
      if ((width > 2048) || (height > 2048))
      {
        // Example: a 1080x4000 image has a height over 2048, so the view switches to a software
        // layer. A later 1080x1920 image moves a software layer back to LAYER_TYPE_NONE. A
        // hardware layer is kept for small images.
        if (layerType != View.LAYER_TYPE_SOFTWARE)
          setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }
      else if (layerType == View.LAYER_TYPE_SOFTWARE)
        setLayerType(View.LAYER_TYPE_NONE, null);
    }
    // Runs after the layer change, so the new layer is in place before the parent takes the
    // drawable.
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
