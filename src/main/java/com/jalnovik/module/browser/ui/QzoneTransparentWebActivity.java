/*
 * Web activity with no screen UI setup and no close gesture, driven by a pay controller. The Back
 * key closes it. Results for request code 0 refresh the user info on success, are broadcast as an
 * app event when a result string is present, and are passed back to the caller. Other request
 * codes go to the superclass.
 */
package com.jalnovik.module.browser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.jalnovik.app.EventConstant;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.module.browser.controller.QZonePayWebviewController;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;

import dalvik.system.Zygote;

public class QzoneTransparentWebActivity extends QzoneGameWebActivity
{
  public static final int REQUEST_CODE_OPEN_VIP = 0;
  private static final String TAG = "QzoneTransparentWebActivity";

  public QzoneTransparentWebActivity()
  {
    Zygote.class.getName();
  }

  @Override
  protected void initController(Bundle bundle)
  {
    this.mController = new QZonePayWebviewController(this, bundle);
  }

  @Override
  protected void initJsBridge()
  {
    this.mController.initJsBridge(this.mWebView, "web_app_id");
  }

  @Override
  protected void initScreenUI()
  {
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back falls out of the switch to finish() and consumes the event. Every other key code is
    // handled by the superclass.
    switch (keyCode)
    {
    default:
      return super.onKeyDown(keyCode, event);
    case KeyEvent.KEYCODE_BACK:
    }
    finish();
    return true;
  }

  @Override
  protected void onWebViewPause()
  {
    this.mWebView.onResume();
    this.mController.onPause();
  }

  @Override
  protected void onWebViewResume()
  {
    this.mWebView.onResume();
    this.mController.onResume();
  }

  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // The close gesture is turned off only after the superclass has finished its creation steps.
    disableCloseGesture();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode == REQUEST_CODE_OPEN_VIP)
    {
      // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. Only success refreshes the user info,
      // and other codes are just passed on.
      if (resultCode == -1)
      {
        QZLog.v("QzoneTransparentWebActivity", "open vip ok");
        QzoneApi.refreshUserInfo();
      }
      else if (resultCode == 0)
      {
        QZLog.v("QzoneTransparentWebActivity", "open vip cannel");
      }
      // Whatever the result code, a non-empty "resultString" extra is posted as event type 2 on
      // the VipPayBack source. A null intent or an empty string posts nothing.
      if (data != null)
      {
        String result = data.getStringExtra("resultString");
        QZLog.v("QzoneTransparentWebActivity", "h5 pay call back result = " + result);
        if (!TextUtils.isEmpty(result))
        {
          EventSource source = new EventSource(EventConstant.VipPayBack.tag);
          EventCenter.getInstance().post(source, 2, result);
        }
      }
      // The caller of this activity receives the same result code and intent that came back here.
      setResult(resultCode, data);
    }
    else
    {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
}
