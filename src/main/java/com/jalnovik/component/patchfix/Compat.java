/*
 * Works out once whether hot patching may run, caching the answer in the static checked and
 * patchSupported flags under the class lock. Support needs three things: a VM that is neither
 * YunOS nor Lemur, AndFix.isSupported, and API level 8 to 23. A match in the PatchForbiddenList
 * setting then forces the answer to false.
 */
package com.jalnovik.component.patchfix;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

import java.lang.reflect.Method;

public class Compat {

	public static boolean checked = false;
	public static boolean patchSupported = false;

	public Compat() {
		Zygote.class.getName();
	}

	public static synchronized boolean isPatchSupported() {
		if (checked)
			return patchSupported;
		// checked is set before the checks run, so if one of them throws, later calls still return
		// the cached false.
		checked = true;

		if (!isYunosOrLemur() && AndFix.isSupported() && isSdkSupported()) {
			patchSupported = true;
		}
		if(isPatchForbidden()){
			patchSupported = false;
		}
		return patchSupported;
	}
	
	private static boolean isPatchForbidden(){
		String config = QzoneConfig.getInstance().getConfig("QZoneSetting",
				"PatchForbiddenList", "");
		if (!TextUtils.isEmpty(config)) {
			try {
				String[] s = config.split(",");
				for (int i = 0; i < s.length; i++) {
					if (s[i].contains(Build.MODEL.toLowerCase())
							|| s[i].equals(Build.MANUFACTURER.toLowerCase())) {
						return true;
					}
				}
				QZLog.i("Compat", "Device info : model: " + Build.MODEL
						+ " factory: " + Build.MANUFACTURER);
			} catch (Exception e) {
				QZLog.e("Compat",
						"something goes wrong in parsing forbidden list", e);
			}
		}
		return false;
	}
	
	
	/**
	 * Reads the system properties by reflection on android.os.SystemProperties. Any reflection
	 * failure leaves both values null, which reports false.
	 */
	@SuppressLint("DefaultLocale")
	private static boolean isYunosOrLemur() {
		String platform = null;
		String vm = null;
		try {
			Class clsSystemProperties = Class
					.forName("android.os.SystemProperties");
			Method methodSystemProperties_get = clsSystemProperties.getMethod(
					"get", new Class[] { String.class });
			platform = ((String) methodSystemProperties_get.invoke(null,
					new Object[] { "ro.yunos.version" }));
			vm = ((String) methodSystemProperties_get.invoke(null,
					new Object[] { "java.vm.name" }));
		} catch (Exception e) {
		}

		// A java.vm.name containing "lemur" counts as a match, and so does any non-blank
		// ro.yunos.version.
		if ((vm != null) && (vm.toLowerCase().contains("lemur"))) {
			return true;
		} else if ((platform != null) && (platform.trim().length() > 0)) {
			return true;
		} else {
			return false;
		}

	}

	private static boolean isSdkSupported() {
		if ((Build.VERSION.SDK_INT >= 8) && (Build.VERSION.SDK_INT <= 23)) {
			return true;
		}

		return false;
	}
}
