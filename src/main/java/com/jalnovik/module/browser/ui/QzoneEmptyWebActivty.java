/*
 * An activity that starts through onCreateEx, inflates the embedded-webview layout with both its
 * default and night title-bar stubs, and then finishes at once. Every hook it overrides from
 * QzoneWebBaseActivity does nothing.
 */
package com.jalnovik.module.browser.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.syteria.R;

import dalvik.system.Zygote;

public class QzoneEmptyWebActivty extends QzoneWebBaseActivity
{
  public QzoneEmptyWebActivty()
  {
    Zygote.class.getName();
  }

  public void onCreate(Bundle savedInstanceState)
  {
    onCreateEx(savedInstanceState);
    // The inflated root is never set as the content view; it is used only to inflate the two stubs
    // before finish.
    ViewGroup root = (ViewGroup)getLayoutInflater().inflate(R.layout.qz_activity_webview_embededwebview, null);
    ViewStub defaultTitleStub = (ViewStub)root.findViewById(R.id.title_bar_main_default_stub);
    defaultTitleStub.inflate();
    ViewStub nightTitleStub = (ViewStub)root.findViewById(R.id.title_bar_main_night_stub);
    nightTitleStub.inflate();
    finish();
  }

  protected void initData()
  {
  }

  protected void initJsBridge()
  {
  }

  protected void initOrientation()
  {
  }

  protected void initScreenUI()
  {
  }

  protected void onWebViewResume()
  {
  }

  protected void onWebViewDestory()
  {
  }

  protected void onWebViewPause()
  {
  }

  protected void initController(Bundle savedInstanceState)
  {
  }

  public void refreshBackView()
  {
  }
}
