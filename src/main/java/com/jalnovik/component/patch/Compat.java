/*
 * Decides whether this device is on a forbidden list, and rejects API level 10 and below at once.
 * The main process fetches the comma-separated list from QzoneConfig and saves it to a private
 * file. Other processes read that file, so they see only what the main process last wrote. A
 * device matches when a list entry contains the lowercased model or equals the lowercased
 * manufacturer.
 */
package com.jalnovik.component.patch;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalnovik.component.loader.LoaderContext;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.ProcessUtils;

import dalvik.system.Zygote;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class Compat {

	public Compat() {
		Zygote.class.getName();
	}

	/**
	 * Overwrites device_compat in the private compat_config directory. Failures are logged, and
	 * the writer is still flushed and closed.
	 */
	private static void writeCompatConfig(String s) {
		File compatConfigDir = LoaderContext.context().getDir("compat_config",
				Context.MODE_PRIVATE);
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(compatConfigDir.getAbsolutePath()
					+ File.separator + "device_compat");
			pw.write(s);
		} catch (Exception e) {
			QZLog.e("Compat", "write file failed", e);
		} finally {
			if (pw != null) {
				pw.flush();
				pw.close();
			}
		}
	}

	/**
	 * Returns only the first line of the file. If the file is absent, the error is logged and null
	 * comes back, which isForbiddenDevice treats as no match.
	 */
	private static String readCompatConfig() {
		File compatConfigDir = LoaderContext.context().getDir("compat_config",
				Context.MODE_PRIVATE);
		BufferedReader br = null;
		String config = null;
		try {
			br = new BufferedReader(new FileReader(
					compatConfigDir.getAbsolutePath() + File.separator
							+ "device_compat"));
			config = br.readLine();
		} catch (Exception e) {
			QZLog.e("Compat", "write file failed", e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return config;
	}

	public static boolean isForbiddenDevice() {

		if (Build.VERSION.SDK_INT <= 10) {
			QZLog.e("Compat", "Device not support 2.3");
			return true;
		}

		String config = null;
		if (ProcessUtils.isMainProcess(LoaderContext.context())) {
			config = QzoneConfig.getInstance().getConfig("QZoneSetting",
					"ResForbiddenList", "zte m901c,zte g717c");
			Compat.writeCompatConfig(config);
		} else {
			config = Compat.readCompatConfig();
		}

		if (!TextUtils.isEmpty(config)) {
			try {
				String[] s = config.split(",");
				for (int i = 0; i < s.length; i++) {
					// With the default list, a model "ZTE G717C" lowercases to "zte g717c", which
					// the second entry contains, so the device is forbidden.
					if (s[i].contains(Build.MODEL.toLowerCase())
							|| s[i].equals(Build.MANUFACTURER.toLowerCase())) {
						return true;
					}
				}
				QZLog.i("Compat", "Device info : model: " + Build.MODEL
						+ " factory: " + Build.MANUFACTURER + " platform: "
						+ System.getProperty("ro.board.platform"));
			} catch (Exception e) {
				QZLog.e("Compat",
						"something goes wrong in parsing forbidden list", e);
			}
		}

		return false;
	}
}
