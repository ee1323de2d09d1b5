/*
 * Base tab activity that logs lifecycle steps, tells the splash service when it starts, resumes
 * and stops, and routes outgoing intents through QZoneActivityManager. onResume switches the
 * status bar to dark mode whenever the theme service reports that no theme is enabled. getIntent
 * returns a SafeIntent wrapper, and isFromTypeParams reads its extra from that wrapper.
 */
package com.jalnovik.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jalnovik.app.QZoneActivityManager;
import com.jalnovik.proxy.splash.SplashProxy;
import com.jalnovik.proxy.theme.ThemeProxy;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.app.BaseTabActivity;
import com.tencent.component.app.common.SafeIntent;
import com.tencent.component.widget.titlebar.ImmersiveTitleBar;

public class BusinessBaseTabActivity
	extends BaseTabActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		QZLog.d("Trace Activity", "onCreate:" + getClass().getName());
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Called after super.onStart, so the activity has already started when the splash service
		// is told.
		SplashProxy.impl.getServiceInterface().onActivityStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		// Sent after super.onStop, mirroring the start notification.
		SplashProxy.impl.getServiceInterface().onActivityStop();
	}
	
	@Override
	protected void onDestroy()
	{
		QZLog.d("Trace Activity", "onDestroy:" + getClass().getName());
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		QZLog.d("Trace Activity", "onResume:" + getClass().getName());
		super.onResume();
		SplashProxy.impl.getServiceInterface().onActivityResume();
		// The dark status bar is applied only when theming is off; with a theme enabled, the bar
		// is left as it is.
		if (!ThemeProxy.impl.getServiceInterface().isEnabled()) {
			ImmersiveTitleBar.setStatusBarDarkMode(true, this);
		}
	}
	
	@Override
	protected void onPause()
	{
		QZLog.d("Trace Activity", "onPause:" + getClass().getName());
		super.onPause();
	}
	
	@Override
	public void startActivity(Intent intent)
	{
		QZoneActivityManager.getInstance().prepareIntent(this, intent);
		super.startActivity(intent);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		QZoneActivityManager.getInstance().prepareIntentWithRequest(this, intent, requestCode);
		// Launch failures are not caught here and reach the caller.
		super.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public Intent getIntent()
	{
		// Each call builds a new SafeIntent around the platform intent.
		return new SafeIntent(super.getIntent());
	}
	
	public boolean isFromTypeParams()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			// A missing extra defaults to 1, so only an explicit 2 returns true.
			int type = intent.getIntExtra("params_from_type", 1);
			if (type == 2) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Adds no handling of its own; every key goes straight to super.
		return super.onKeyDown(keyCode, event);
	}
}
