/*
 * Reaches into platform internals through reflection. One method reads a Context's mMainThread
 * field and looks up a localLOGV field on its class. One invokes an InputMethodManager method with
 * a window token below SDK 16. One silences a WebView's internal callback handler. Each method
 * catches Throwable around its reflective work and only logs failures through QZLog, so callers
 * never see an exception.
 */
package com.jalnovik.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

import com.jalnovik.utils.log.QZLog;
import com.tencent.component.annotation.Public;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Reflection {
	@Public
	public static void setActivityThreadDebugOn(Object contextImpl) {
		if (contextImpl instanceof Context) {
			try {
				contextImpl.getClass().getField("mMainThread").get(contextImpl).getClass().getField("localLOGV");
			} catch (Throwable t) {
				QZLog.e("Reflection", "setActivityThreadDebugOn error:", t);
			}
		}
	}
	@Public
	public static void inputMethodDismiss(Object context, Object decorView) {
		if (context instanceof Context) {
			try {
				// A decorView that is not a View throws a ClassCastException, which is caught and
				// logged. On SDK 16 and above the method does nothing.
				if (Build.VERSION.SDK_INT < 16) {
					Class<?> inputMethodManager = Class.forName("android.view.inputmethod.InputMethodManager");
					Method windowDismissed = inputMethodManager.getDeclaredMethod("wind\u200c\u200bowDismissed", new Class[]{IBinder.class});
					windowDismissed.setAccessible(true);
					// The null receiver invokes the method as static, with the decor view's window
					// token as its only argument.
					windowDismissed.invoke(null, new Object[]{((View) decorView).getWindowToken()});
				}
			} catch (Throwable t) {
				QZLog.e("Reflection", "inputMethodDismiss error:", t);
			}
		}
	}

	/**
	 * WebView被回收时，移除Handler中的message确保WebView不发生leak.
	 * 
	 * @param o
	 *            -- 具体为系统WebView的instance
	 */
	@Public
	public static void shutdownWebViewCallbackProxyLooper(Object o) {
		try {
			// A WebView is unwrapped to its inner view. The check below tests the same WebView
			// type, so only an inner view of that type continues; anything else is just logged.
			if (o instanceof WebView) {
				QZLog.i("Reflection", "is QQBrowser!");
				o = ((WebView) o).getView();
			}

			if (o != null && o instanceof WebView) {
				if (Build.VERSION.SDK_INT < 16) {
					Field field = o.getClass().getDeclaredField("mCallbackProxy");
					field.setAccessible(true);
					Object callbackProxy = field.get(o);
					// Returning true marks every message as handled, so the proxy's own
					// handleMessage is skipped for anything still dispatched.
					Handler.Callback innerCallback = new Handler.Callback() {
						public boolean handleMessage(Message message) {
							QZLog.i("Reflection", "shutdownWebViewCallbackProxyLooper handle messsage");
							return true;
						}
					};
					field = callbackProxy.getClass().getSuperclass().getDeclaredField("mCallback");
					field.setAccessible(true);
					field.set(callbackProxy, innerCallback);
					Method method = callbackProxy.getClass().getSuperclass().getDeclaredMethod("removeCallbacksAndMessages", new Class[]{Object.class});
					method.setAccessible(true);
					// A null token makes removeCallbacksAndMessages drop every pending callback
					// and message.
					method.invoke(callbackProxy, new Object[]{null});
				}
				QZLog.i("Reflection", "shutdownWebViewCallbackProxyLooper success");
			} else {
				QZLog.i("Reflection", "o is null or not system WebView !");
			}
		} catch (Throwable t) {
			QZLog.e("Reflection", "shutdownWebViewCallbackProxyLooper error:", t);
		}
	}
}
