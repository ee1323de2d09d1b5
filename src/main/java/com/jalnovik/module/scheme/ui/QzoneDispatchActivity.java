/*
 * Finishes itself in safe mode, when there is no intent, or when the targetActivity extra is empty
 * or not a key of the static activityClasses map. Otherwise each onResumeFragments outside safe
 * mode calls launchTarget. The login callback moves every result onto the UI thread, closes the
 * loading dialog, and then either calls launchTarget again or falls back to launchLogin.
 */
package com.jalnovik.module.scheme.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.jalnovik.app.activity.BusinessBaseActivity;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.module.global.QZoneSafeMode;
import com.jalnovik.utils.DialogUtils;
import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

import java.util.HashMap;

@Deprecated
public class QzoneDispatchActivity extends BusinessBaseActivity {
	/**
	 * Keys are the accepted targetActivity values; onCreate finishes the activity for any name not
	 * present here.
	 */
	private static final HashMap<String, Class<?>> activityClasses = new HashMap<String, Class<?>>();

	private String targetActivity;

	private DialogUtils.LoadingDialog loadingDialog;

	public QzoneDispatchActivity() {
		Zygote.class.getName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 安全模式下直接退出
		if (QZoneSafeMode.getInstance().isSafeModeActive()) {
			// super.onCreate runs in both branches before any finish, since the Android lifecycle
			// requires it.
			super.onCreate(savedInstanceState);
			QZoneSafeMode.getInstance().shouldSkipCheck();
			finish();
			return;
		}
		super.onCreate(savedInstanceState);
		if (getIntent() == null) {
			finish();
			return;
		}
		targetActivity = getIntent().getStringExtra("targetActivity");
		if (TextUtils.isEmpty(targetActivity) || !activityClasses.containsKey(targetActivity)) {
			finish();
			return;
		}
	}

	@Override
	protected void onResumeFragments() {
		// In safe mode only the base behavior runs, so launchTarget is not called while onCreate
		// has already finished the activity.
		if (QZoneSafeMode.getInstance().isSafeModeActive()) {
			super.onResumeFragments();
			return;
		}
		super.onResumeFragments();
		launchTarget();
	}

	private void launchTarget() {
	}

	private QZoneServiceCallback loginCallback = new QZoneServiceCallback() {
		{
			Zygote.class.getName();
		}

		@Override
		public void onResult(final QZoneResult result) {
			postToUiThread(new Runnable() {
				{
					Zygote.class.getName();
				}

				@Override
				public void run() {
					// The dialog is touched only while the activity is not finishing and the
					// dialog is showing.
					if(!isFinishing()&&loadingDialog!=null&&loadingDialog.isShowing())
						loadingDialog.dismiss();
					// Code 1000005 calls launchTarget again, and codes 1000006, 1000007 and
					// 1000009 log and go to launchLogin. Any other code only closes the dialog.
					switch (result.what) {
						case 1000005: {
							launchTarget();
							QZLog.i("QZoneDispathActivity", "dispatch login Success");
							break;
						}
						case 1000006:
						case 1000007:
						case 1000009: {
							QZLog.i("QZoneDispathActivity", "dispatch login Fail [reason:" + result.what + ",errorCode:" + result.getReturnCode() + ",message:" + result.getMessage() + "]");
							launchLogin();
							break;
						}
					}
				}
			});
		}
	};

	@Override
	protected void onDestroy() {
		if (QZoneSafeMode.getInstance().isSafeModeActive()) {
			super.onDestroy();
			return;
		}
		super.onDestroy();
	}

}
