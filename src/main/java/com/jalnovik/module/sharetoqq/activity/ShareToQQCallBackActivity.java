/*
 * Activity that reads share fields from its launching intent and receives share results as an
 * IUiListener. It logs completion, error and cancel and takes no further action.
 */
package com.jalnovik.module.sharetoqq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tencent.mobileqq.webviewplugin.util.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import dalvik.system.Zygote;

public class ShareToQQCallBackActivity extends Activity
		implements IUiListener
{
	/**
	 * Share fields filled by readIntentExtras; each is null when the launching intent lacks that
	 * extra.
	 */
	protected String title;
	protected String summary;
	protected String targetUrl;
	protected String imageUrl;

	public ShareToQQCallBackActivity()
	{
		Zygote.class.getName();
	}

	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs on every create, so the fields reflect the intent's extras even after the activity
		// is recreated.
		readIntentExtras();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void readIntentExtras()
	{
		this.title = getIntent().getStringExtra("title");
		this.summary = getIntent().getStringExtra("summary");
		this.targetUrl = getIntent().getStringExtra("targetUrl");
		this.imageUrl = getIntent().getStringExtra("imageUrl");
	}

	@Override
	public void onComplete(Object response)
	{
		// The response object is ignored; only the event is logged.
		LogUtil.d("ShareToQQCallBackActivity", " shareToQzone onComplete");
	}

	@Override
	public void onError(UiError e)
	{
		// Starts empty, so a null UiError logs the prefix with no detail instead of throwing.
		String mError = "";
		if (e != null) {
			mError = mError + "uiError.errorDetail=" + e.errorDetail + ",errorMessage=" + e.errorMessage + ",error code=" + e.errorCode;
		}
		LogUtil.e("ShareToQQCallBackActivity", " shareToQzone onError, " + mError);
	}

	@Override
	public void onCancel()
	{
		LogUtil.d("ShareToQQCallBackActivity", " shareToQzone onCancel");
	}
}
