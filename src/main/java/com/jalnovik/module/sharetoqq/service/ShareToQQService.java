/*
 * Shares a bundle to mobile QQ through the Tencent SDK and checks whether the installed mobile QQ
 * supports it. Both public share methods fill in a default title and summary, overwrite site and
 * appName, and create a Tencent instance for the given app id. They then post the actual shareToQQ
 * call onto the main looper through HdAsync. Ownership of the Tencent instance passes to that
 * posted task once posting succeeds; otherwise the caller's finally block releases it. The
 * callback variant wraps its callback weakly, so the wrapper does not keep it alive.
 */
package com.jalnovik.module.sharetoqq.service;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.jalnovik.app.Qzone;
import com.jalnovik.proxy.sharetoqq.IShareToQQCallBack;
import com.jalnovik.utils.NumberUtil;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.hdasync.HdAsync;
import com.tencent.component.hdasync.HdAsyncAction;
import com.tencent.component.hdasync.HdAsyncResult;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.widget.PopupWindowUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class ShareToQQService {
	/**
	 * Lazily created singleton; getInstance checks once without the lock and again inside it, so
	 * only one instance is built.
	 */
	private static ShareToQQService instance;
	private PopupWindowUtils popupWindowUtils;

	public static ShareToQQService getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (ShareToQQService.class) {
			if (instance == null) {
				instance = new ShareToQQService();
			}
			return instance;
		}
	}

	private ShareToQQService() {
		Zygote.class.getName();
		this.popupWindowUtils = new PopupWindowUtils();
	}

	/**
	 * Defaults apply only to empty values: a bundle with title "A" and no summary keeps "A" and
	 * gains the default summary, while site and appName are always replaced. A null bundle becomes
	 * a new one with all four keys set. Any Exception or Error while preparing or posting is
	 * logged and shown as a failure toast rather than rethrown.
	 */
	public void shareWithCallBack(Activity activity, Bundle params, IShareToQQCallBack callBack, String appId) {
		Tencent tencent = createTencent(appId, activity.getApplicationContext());
		boolean posted = false;
		try {
			if (params == null) {
				params = new Bundle();
			}
			if (TextUtils.isEmpty(params.getString("title")))
			  params.putString("title", "凡人飞仙传QQ空间版");
			if (TextUtils.isEmpty(params.getString("summary")))
				params.putString("summary", "点击查看");
			params.putString("site", "凡人飞仙传QQ空间版");
			params.putString("appName", "凡人飞仙传QQ空间版");

			doShareCallBack(activity, tencent, params, callBack);
			// Set only after posting returns, so a throw during preparation or posting leaves the
			// release to the finally block.
			posted = true;
		} catch (Exception e) {
			QZLog.e("ShareToQQService", "shareToQQ exception");
			ToastUtils.show(activity, "分享失败");
		} catch (Error e) {
			QZLog.e("ShareToQQService", "shareToQQ error");
			ToastUtils.show(activity, "分享失败");
		} finally {
			// Releases here only when the share was not posted; the posted task releases otherwise.
			if (tencent != null && !posted)
				tencent.releaseResource();
		}
	}

	public void shareWithListener(Activity activity, Bundle params, IUiListener listener, String appId) {
		Tencent tencent = createTencent(appId, activity.getApplicationContext());
		boolean posted = false;
		try {
			if (params == null) {
				params = new Bundle();
			}
			if (TextUtils.isEmpty(params.getString("title")))
			  params.putString("title", "凡人飞仙传QQ空间版");
			if (TextUtils.isEmpty(params.getString("summary")))
				params.putString("summary", "点击查看");
			params.putString("site", "凡人飞仙传QQ空间版");
			params.putString("appName", "凡人飞仙传QQ空间版");

			doShareListener(activity, tencent, params, listener);
			posted = true;
		} catch (Exception e) {
			QZLog.e("ShareToQQService", "shareToQQ exception");
			ToastUtils.show(activity, "分享失败");
		} catch (Error e) {
			QZLog.e("ShareToQQService", "shareToQQ error");
			ToastUtils.show(activity, "分享失败");
		} finally {
			if (tencent != null && !posted)
				tencent.releaseResource();
		}
	}

	/**
	 * The queued action runs on the main looper, calls shareToQQ with the caller's listener, then
	 * releases the Tencent instance it now owns.
	 */
	private void doShareListener(final Activity activity, final Tencent tencent, final Bundle params, final IUiListener listener) {
		HdAsync.with(this).then(new HdAsyncAction(Looper.getMainLooper()) {
			{
				Zygote.class.getName();
			}

			public HdAsyncResult call(Object data) {
				if (tencent != null) {
					tencent.shareToQQ(activity, params, listener);
					tencent.releaseResource();
				}
				return doNext(false);
			}
		}).call();
	}

	private void doShareCallBack(final Activity activity, final Tencent tencent, final Bundle params, final IShareToQQCallBack callBack) {
		HdAsync.with(this).then(new HdAsyncAction(Looper.getMainLooper()) {
			{
				Zygote.class.getName();
			}

			public HdAsyncResult call(Object data) {
				if (tencent != null) {
					// A null callback passes a null listener; otherwise results go through
					// CallBackWraper, which holds the callback only weakly.
					tencent.shareToQQ(activity, params, callBack == null ? null : new ShareToQQService.CallBackWraper(callBack));
					tencent.releaseResource();
				}
				return doNext(false);
			}
		}).call();
	}

	public Tencent createTencent(String appId, Context context) {
		return Tencent.createInstance(appId, context);
	}

	/**
	 * Reads the mobile QQ package's versionName and compares its major and minor parts. For
	 * example, "4.1.0" splits to 4 and 1 and passes, "3.9" fails, and "5.0" passes. A name with no
	 * dot yields fewer than two parts and returns false, as does a missing package.
	 */
	public boolean isShareToQQSupported() {
		boolean supportceIsOk = false;
		PackageInfo pi = null;
		try {
			pi = Qzone.getContext().getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_META_DATA);
		} catch (RuntimeException e1) {
			QZLog.e("ShareToQQService", "Qzone.getContext().getPackageManager().getPackageInfo : RemoteException");
		} catch (PackageManager.NameNotFoundException e) {
			QZLog.e("ShareToQQService", "NameNotFoundException: check mobile qq error");
		}
		if (pi != null) {
			String qqversion = pi.versionName;
			String[] qqv = Pattern.compile("\\.").split(qqversion);
			int qqversionIntValue1 = 0;
			int qqversionIntValue2 = 0;
			if ((qqv != null) && (qqv.length >= 2)) {
				qqversionIntValue1 = NumberUtil.parseInt(qqv[0]);
				qqversionIntValue2 = NumberUtil.parseInt(qqv[1]);
				// Sharing needs mobile QQ 4.1 or later
				if ((qqversionIntValue1 > 4) || ((qqversionIntValue1 == 4) && (qqversionIntValue2 >= 1))) {
					supportceIsOk = true;
				}
			}
		}
		return supportceIsOk;
	}

	/**
	 * Adapts SDK listener events to IShareToQQCallBack; once the callback has been
	 * garbage-collected, every event is silently dropped.
	 */
	public class CallBackWraper implements IUiListener {
		WeakReference<IShareToQQCallBack> callBackRef;

		CallBackWraper(IShareToQQCallBack callBack) {
			Zygote.class.getName();
			this.callBackRef = new WeakReference(callBack);
		}

		public void onError(UiError uiError) {
			IShareToQQCallBack callBack = this.callBackRef.get();
			// An error event with a null UiError is not forwarded.
			if ((callBack != null) && (uiError != null))
				callBack.onError(uiError.errorCode, uiError.errorMessage, uiError.errorDetail);
		}

		public void onComplete(Object response) {
			IShareToQQCallBack callBack = this.callBackRef.get();
			if (callBack != null)
				callBack.onComplete();
		}

		public void onCancel() {
			IShareToQQCallBack callBack = this.callBackRef.get();
			if (callBack != null)
				callBack.onCancel();
		}
	}
}
