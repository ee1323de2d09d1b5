/*
 * Builds a frame that shows a stretched preview image with a camera icon centered over it, and
 * forwards taps on the icon to one listener. That listener starts as the hosting context when the
 * context implements the callback interface. A later call to setOnCameraIconClickListener replaces
 * it.
 */
package com.jalnovik.proxy.facade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syteria.R;
import com.syteria.widget.AsyncImageView;

import dalvik.system.Zygote;

public class CustomPhotoView extends FrameLayout
{
  public static final String className = CustomPhotoView.class.getSimpleName();
  private ImageView cameraIcon;
  private CameraIconClickListener cameraIconClickListener;
  private AsyncImageView previewImage;

  /**
   * The shorter constructors delegate to the three-argument one, so initViews runs once per
   * instance whichever constructor is used.
   */
  public CustomPhotoView(Context context)
  {
    this(context, null);
    Zygote.class.getName();
  }

  public CustomPhotoView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
    Zygote.class.getName();
  }

  public CustomPhotoView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
    initViews();
  }

  private void initViews()
  {
    this.previewImage = new AsyncImageView(getContext());
    // MATCH_PARENT makes the preview fill the frame; FIT_XY then stretches it, ignoring
    // aspect ratio.
    FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    // The preview is added before the icon, so the frame draws the icon on top of it.
    addView(this.previewImage, previewParams);
    this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
    this.cameraIcon = new ImageView(getContext());
    this.cameraIcon.setBackgroundResource(R.drawable.qz_null_for_game_saxon);
    // WRAP_CONTENT and CENTER gravity put the icon in the middle at its
    // drawable's size.
    FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    iconParams.gravity = Gravity.CENTER;
    this.cameraIcon.setLayoutParams(iconParams);
    addView(this.cameraIcon);
    this.cameraIcon.setOnClickListener(new View.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(View view)
      {
        // Taps with no listener registered are ignored rather than failing.
        if (CustomPhotoView.this.cameraIconClickListener != null)
          CustomPhotoView.this.cameraIconClickListener.onCameraIconClick();
      }
    });
    // With this default, a context that implements the callback receives taps without calling the
    // setter. Passing null to the setter later clears it.
    if ((getContext() instanceof CameraIconClickListener))
      this.cameraIconClickListener = ((CameraIconClickListener)getContext());
  }

  public void setOnCameraIconClickListener(CameraIconClickListener listener)
  {
    this.cameraIconClickListener = listener;
  }

  /**
   * Passes the URL to the preview's setAsyncImage. Every constructor ends in initViews, so
   * previewImage is set once construction completes.
   */
  public void setPreviewSelectedImageUrl(String url)
  {
    if (this.previewImage != null)
      this.previewImage.setAsyncImage(url);
  }

  public static abstract interface CameraIconClickListener
  {
    public abstract void onCameraIconClick();
  }
}
