package com.jalnovik.proxy.facade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syteria.R;
import com.syteria.widget.AsyncImageView;

import dalvik.system.Zygote;

/**
 * A full-size preview image with a centred camera icon drawn on top; taps on the icon go to a
 * CameraIconClickListener.
 */
public class CustomPhotoView extends FrameLayout
{
  public static final String className = CustomPhotoView.class.getSimpleName();
  private ImageView cameraIcon;
  private CameraIconClickListener cameraIconClickListener;
  private AsyncImageView previewImage;

  public CustomPhotoView(Context paramContext)
  {
    this(paramContext, null);
    Zygote.class.getName();
  }

  public CustomPhotoView(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
    Zygote.class.getName();
  }

  public CustomPhotoView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    Zygote.class.getName();
    initViews();
  }

  private void initViews()
  {
    this.previewImage = new AsyncImageView(getContext());
    // -1 is MATCH_PARENT, so the preview fills the frame; FIT_XY then stretches it, ignoring
    // aspect ratio.
    FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, -1);
    addView(this.previewImage, localLayoutParams);
    this.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
    this.cameraIcon = new ImageView(getContext());
    this.cameraIcon.setBackgroundResource(R.drawable.qz_null_for_game_saxon);
    // -2 is WRAP_CONTENT and gravity 17 is CENTER, so the icon sits in the middle at its
    // drawable's size.
    FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(-2, -2);
    localLayoutParams2.gravity = 17;
    this.cameraIcon.setLayoutParams(localLayoutParams2);
    // Added after the preview, so the icon is drawn above it and receives touches first.
    addView(this.cameraIcon);
    this.cameraIcon.setOnClickListener(new View.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(View paramView)
      {
        // With no listener set, a tap does nothing.
        if (CustomPhotoView.this.cameraIconClickListener != null)
          CustomPhotoView.this.cameraIconClickListener.onCameraIconClick();
      }
    });
    // A hosting Context that implements the interface becomes the default listener; a later
    // setOnCameraIconClickListener call replaces it.
    if ((getContext() instanceof CameraIconClickListener))
      this.cameraIconClickListener = ((CameraIconClickListener)getContext());
  }

  /**
   * Passing null turns icon taps off, including any listener taken from the Context.
   */
  public void setOnCameraIconClickListener(CameraIconClickListener paramCameraIconClickListener)
  {
    this.cameraIconClickListener = paramCameraIconClickListener;
  }

  /**
   * The URL is passed straight to the preview image, with no check here for null or empty.
   */
  public void setPreviewSelectedImageUrl(String paramString)
  {
    if (this.previewImage != null)
      this.previewImage.setAsyncImage(paramString);
  }

  public static abstract interface CameraIconClickListener
  {
    public abstract void onCameraIconClick();
  }
}
