/*
 * Gives album directories a display name. A fixed set of known paths under primary external
 * storage map to fixed names; any other path falls back to its last segment with the extension
 * removed.
 */
package com.tencent.component.utils.image.photoScanner;

import android.os.Environment;

import java.util.HashMap;

public class FriendlyAlbumDisplayName {
	private static HashMap<String,String> sFriendAlbumNameMap = new HashMap<String,String>();

	static {
		addFriendlyName(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera", "相机照片");
		addFriendlyName(Environment.getExternalStorageDirectory().getPath() + "/DCIM/100Camera", "相机照片");
		addFriendlyName(Environment.getExternalStorageDirectory().getPath() + "/Tencent/QzonePic", "QQ空间");
		addFriendlyName(Environment.getExternalStorageDirectory().getPath() + "/Tencent/MobileQQ/photo", "手机QQ");
		addFriendlyName(Environment.getExternalStorageDirectory().getPath() + "/QQBrowser/图片收藏", "QQ浏览器");
		addFriendlyName(Environment.getExternalStorageDirectory().getPath() + "/Tencent/weibo/sava", "腾讯微博");
	}

	static void addFriendlyName(String path, String name) {
		sFriendAlbumNameMap.put(path, name);
	}

	public static String getFriendlyAlbumName(String path) {
		String name = sFriendAlbumNameMap.get(path);
		if(name == null) {
			name = getFileTitle(path);
		}
		return name;
	}

	public static String getFileTitle(String path) {
		// 47 is the code of '/' and 46 of '.', so "/sdcard/DCIM/a.b" becomes "a.b" and then "a".
		// With a trailing slash, the path is left whole.
		int index = path.lastIndexOf(47);
		if(index >= 0 && index + 1 < path.length()) {
			path = path.substring(index + 1);
		}

		index = path.lastIndexOf(46);
		// Requiring index > 0 keeps names that start with a dot, such as ".hidden", unchanged.
		if(index > 0) {
			path = path.substring(0, index);
		}

		return path;
	}
}
