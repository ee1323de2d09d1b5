/*
 * Holds the data types for a share panel. ActionSheetItem describes one option through public
 * fields that callers set directly, and ActionSheetItemViewHolder is an empty holder type for grid
 * item views.
 */
package com.tencent.qui;

import android.graphics.drawable.Drawable;
import android.view.View;

import dalvik.system.Zygote;

/**
 * 分享面板对话框的构造类。
 */

public class ShareActionSheetBuilder {

	public ShareActionSheetBuilder() {
		Zygote.class.getName();
	}

	/**
	 * 分享面板列表中的选项描述。
	 *
	 */
	public static class ActionSheetItem {

		public Drawable icon = null;
		public Drawable iconBackground = null;
		public String label = null;
		public int action = 0;
		public String argus = null;
		/**
		 * New items start visible and enabled until callers change these fields.
		 */
		public int visibility = View.VISIBLE;
		public boolean enable = true;

		public ActionSheetItem() {
			Zygote.class.getName();
		}

	}

	/**
	 * Grid item view holder.
	 *
	 */
	public static class ActionSheetItemViewHolder {
		public ActionSheetItemViewHolder() {
			Zygote.class.getName();
		}
	}

}
