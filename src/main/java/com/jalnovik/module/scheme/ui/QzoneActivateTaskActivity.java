/*
 * Finishes itself right after creation, so launching it shows nothing and has no other effect.
 */
package com.jalnovik.module.scheme.ui;

import android.os.Bundle;

import com.tencent.component.app.BaseActivity;

import dalvik.system.Zygote;

public class QzoneActivateTaskActivity extends BaseActivity {

	public QzoneActivateTaskActivity() {
		Zygote.class.getName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
