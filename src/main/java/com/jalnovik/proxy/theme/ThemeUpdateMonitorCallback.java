/*
 * Each of the four update hooks takes a version string and does nothing, so subclasses override
 * only what they need.
 */
package com.jalnovik.proxy.theme;

import dalvik.system.Zygote;

public class ThemeUpdateMonitorCallback {
	public ThemeUpdateMonitorCallback() {
		Zygote.class.getName();
	}
	public void onUpdateStart(String version) {
	}
	public void onUpdateSuccess(String version) {
	}
	public void onUpdateFailed(String version) {
	}
	public void onUpdateProgress(String version) {	  
  }
}
