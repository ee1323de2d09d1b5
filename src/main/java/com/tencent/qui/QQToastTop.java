/*
 * Keeps a static id that starts at -1 and one Handler shared by all instances.
 */
package com.tencent.qui;

import android.os.Handler;

import dalvik.system.Zygote;

public class QQToastTop {
	private static int lastId = -1;
	private static Handler handler = new Handler();

	public QQToastTop() {
		Zygote.class.getName();
	}
}
