/*
 * Base activity with a fixed start-up order. onCreate either finishes at once when shouldFinish
 * returns true, or runs initView, bindEvents and loadData in that order. onDestroy calls
 * releaseResources after the superclass teardown.
 */
package com.syteria.proxy.vipcomponent.ui;

import android.os.Bundle;

import com.jalnovik.app.activity.QZoneBaseActivity;

import dalvik.system.Zygote;

public abstract class QzoneOpenBaseActivity extends QZoneBaseActivity
{
  public QzoneOpenBaseActivity()
  {
    Zygote.class.getName();
  }

  public abstract void initView();

  public abstract void releaseResources();

  public abstract void loadData();

  protected abstract void bindEvents();

  protected abstract boolean shouldFinish();

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // When finishing early, no setup hook runs, but onDestroy still calls releaseResources, so it
    // must cope with views that were never created.
    if (shouldFinish()) finish();
    else
    {
      initView();
      bindEvents();
      loadData();
    }
  }

  protected void onDestroy()
  {
    super.onDestroy();
    releaseResources();
  }
}
