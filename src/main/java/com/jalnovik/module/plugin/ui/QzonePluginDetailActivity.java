/*
 * Hosts the plugin detail screen: it sets the detail layout and, only on first creation, adds a
 * QzonePluginDetailFragment built from the intent extras into the container. After recreation, the
 * restored fragment is kept.
 */
package com.jalnovik.module.plugin.ui;

import android.os.Bundle;

import com.syteria.R;
import com.jalnovik.app.activity.QZoneBaseActivity;
import com.tencent.component.app.BaseFragment;

public class QzonePluginDetailActivity extends QZoneBaseActivity
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qz_activity_plugin_detail);
    if (savedInstanceState == null)
    {
      Bundle extras = getIntent().getExtras();
      BaseFragment fragment = (BaseFragment)BaseFragment.instantiate(this, QzonePluginDetailFragment.class.getName(), extras);
      addFragment(R.id.container, fragment);
    }
  }
}
