/*
 * Web page activity that uses an offline-capable controller and runs the loading animator only
 * when the page URL differs from the one the controller loaded last, or when the controller asks
 * for it. It records whether the animator ran so that stopping matches starting.
 */
package com.jalnovik.module.browser.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.jalnovik.module.browser.controller.QZoneNormalWebviewOfflineController;

import dalvik.system.Zygote;

public class QzoneNormalWebOfflineActivty extends QzoneNormalWebActivty
{
  private boolean hasStartedAnimator;

  public QzoneNormalWebOfflineActivty()
  {
    Zygote.class.getName();
  }

  @Override
  protected void initController(Bundle bundle)
  {
    this.mController = new QZoneNormalWebviewOfflineController(this, bundle);
    this.mController.setIsLocalHttpFile(this.mIsLocalHttpFile);
  }

  @Override
  public void startLoadingAnimator()
  {
    if (this.mWebView != null)
      this.mController.getLastLoadedUrl();
    // A new, non-empty URL always gets the animator. For a repeat load, the controller decides.
    if ((!TextUtils.isEmpty(this.mStrUrl)) && (this.mController != null) && (!this.mStrUrl.equals(this.mController.getLastLoadedUrl())))
    {
      super.startLoadingAnimator();
      this.hasStartedAnimator = true;
    }
    else if (this.mController.needAnimatorWhenLoad())
    {
      super.startLoadingAnimator();
      this.hasStartedAnimator = true;
    }
  }

  @Override
  public void stopLoadingAnimator()
  {
    // This reads as (controller present and wants the animator) or the animator was started here.
    // The flag is cleared either way.
    if ((this.mController != null) && (this.mController.needAnimatorWhenLoad()) || (this.hasStartedAnimator))
      super.stopLoadingAnimator();
    this.hasStartedAnimator = false;
  }
}
