/*
 * Wraps a qui ActionSheet that each constructor creates through init, together with a default
 * cancel button. The addButton overloads turn a resource id or a string into an
 * ActionSheet.ButtonInfo, apply a style and an optional id, then register it in the sheet and in
 * mButtonInfoList. getButtonById, getButtonAt and the visibility setter search that list. A text
 * ending in "@" loses the marker and gets a right-side drawable before the sheet receives it.
 */
package com.jalnovik.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.syteria.R;
import com.tencent.component.annotation.Public;
import com.tencent.qui.ActionSheet;

import java.util.ArrayList;
import java.util.Iterator;

public class ActionSheetDialog {
	/**
	 * Holds each ButtonInfo in the order it was added, so getButtonAt(0) is the first one added;
	 * the cancel button from init is not in it.
	 */
	private ArrayList<ActionSheet.ButtonInfo> mButtonInfoList = new ArrayList();
	/**
	 * Used only for text ids and for the cancel Button built in setCancelListener; the sheet and
	 * the drawable come from mContext.
	 */
	private Context mResContext;
	protected Context mContext;
	private ActionSheet mActionSheet;
	private Button cancelButton;

	/**
	 * context creates the sheet and loads the drawable. resContext resolves string ids
	 * for addButton; when it is null it falls back to context.
	 */
	public ActionSheetDialog(Context context, Context resContext) {
		this.mContext = context;
		if (resContext != null)
			this.mResContext = resContext;
		else
			this.mResContext = context;
		init();
	}

	public ActionSheetDialog(Context context, int theme) {
		this.mContext = context;
		this.mResContext = context;
		init();
	}

	public ActionSheetDialog(Context context, boolean withTitle) {
		// Only chooses between two style ids for the int overload, so strings still resolve
		// through context.
		this(context, withTitle ? R.style.TransparentWithTitle
				: R.style.TransparentNoTitle);
	}

	/**
	 * null binds to the (Context, Context) overload because int and boolean cannot take null, so
	 * strings resolve through context.
	 */
	public ActionSheetDialog(Context context) {
		this(context, null);
	}

	public ActionSheet.ButtonInfo addButton(int textId, int buttonType,
			View.OnClickListener listener) {
		// Resolves the text first, then takes the String path, so a resource string ending in "@"
		// also gets the icon.
		return addButton(this.mResContext.getResources().getString(textId),
				buttonType, listener);
	}

	public void setButtonTextWithDiamond(ActionSheet.ButtonInfo buttonInfo) {
		removeAtIfNeeded(buttonInfo);
		buttonInfo
				.setTextRightIcon(this.mContext.getResources().getDrawable(
						R.drawable.qz_null_for_game_saxon));
	}

	/**
	 * buttonType 0 (BUTTON_NORMAL) sets style 0 and 1 (BUTTON_DELETE) sets style 3. Any other value
	 * keeps whatever style ButtonInfo starts with.
	 */
	public ActionSheet.ButtonInfo addButton(String text,
			int buttonType,
			View.OnClickListener listener) {
		ActionSheet.ButtonInfo buttonInfo = new ActionSheet.ButtonInfo(
				text, listener);
		// Example: addButton("Delete", BUTTON_DELETE, l) builds the info, sets style 3, registers
		// it and returns the same object.
		if (buttonType == BUTTON_NORMAL)
			buttonInfo.setStyle(0);
		else if (buttonType == BUTTON_DELETE) {
			buttonInfo.setStyle(3);
		}
		addButton(buttonInfo);
		return buttonInfo;
	}

	@Deprecated
	public static final int BUTTON_NORMAL = 0;

	@Deprecated
	public static final int BUTTON_DELETE = 1;

	/**
	 * Neither this nor BUTTON_IMAGE has a branch in addButton(String, int, ...), so both leave the
	 * style untouched.
	 */
	@Deprecated
	public static final int BUTTON_CANCEL = 2;

	@Deprecated
	public static final int BUTTON_IMAGE = 3;

	public ActionSheet.ButtonInfo addButton(int id, int textId,
			int buttonType, View.OnClickListener listener) {
		ActionSheet.ButtonInfo buttonInfo = addButton(textId, buttonType,
				listener);
		// The id is set after registration, on the same object the list holds, so getButtonById
		// finds it at once.
		buttonInfo.setId(id);
		return buttonInfo;
	}

	public ActionSheet.ButtonInfo addButton(int id, String text,
			int buttonType,
			View.OnClickListener listener) {
		ActionSheet.ButtonInfo buttonInfo = addButton(text,
				buttonType, listener);
		buttonInfo.setId(id);
		return buttonInfo;
	}

	public ActionSheet.ButtonInfo getButtonById(int id) {
		// Scans in add order; with duplicate ids the earliest added wins, and no match gives null.
		Iterator iterator = this.mButtonInfoList.iterator();
		while (iterator.hasNext()) {
			ActionSheet.ButtonInfo buttonInfo = (ActionSheet.ButtonInfo) iterator
					.next();
			if (buttonInfo.getId() == id) {
				return buttonInfo;
			}
		}
		return null;
	}

	public void addButton(ActionSheet.ButtonInfo buttonInfo) {
		// The marker is removed and the icon set before the sheet gets the info, so the sheet
		// never receives a text ending in "@".
		if (removeAtIfNeeded(buttonInfo)) {
			setButtonTextWithDiamond(buttonInfo);
		}
		this.mActionSheet.addButton(buttonInfo);
		this.mButtonInfoList.add(buttonInfo);
	}

	private static final String DIAMOND_FLAG = "@";

	// A trailing "@" in the button text is stripped; returns whether it was present.
	private boolean removeAtIfNeeded(ActionSheet.ButtonInfo buttonInfo) {
		String text = buttonInfo.getText();
		boolean removed = false;
		// Null text is left alone. Example: "Gift@" has length 5, so substring(0, 4) leaves
		// "Gift"; a lone "@" becomes an empty string.
		if ((text != null) && (text.endsWith(DIAMOND_FLAG))) {
			buttonInfo.setText(text.substring(0,
					text.length() - "@".length()));
			removed = true;
		}
		return removed;
	}

	public boolean isShowing() {
		return this.mActionSheet.isShowing();
	}

	public void dismiss() {
		this.mActionSheet.dismiss();
	}

	public Dialog getDialog() {
		return this.mActionSheet;
	}

	public void show() {
		this.mActionSheet.show();
	}

	public ActionSheet.ButtonInfo getButtonAt(int index) {
		// Out-of-range indexes give null instead of throwing, which lets setButtonVisibility
		// ignore a bad index.
		if ((index < 0) || (index >= this.mButtonInfoList.size())) {
			return null;
		}
		return this.mButtonInfoList.get(index);
	}

	public void setButtonVisibility(int index, int visibility) {
		ActionSheet.ButtonInfo buttonInfo = getButtonAt(index);
		if (buttonInfo != null)
			buttonInfo.setVisibility(visibility);
	}

	public int getButtonCount() {
		return this.mButtonInfoList == null ? 0 : this.mButtonInfoList.size();
	}

	private void init() {
		this.mActionSheet = ActionSheet.create(this.mContext);
		// Every sheet starts with this cancel text; setCancelText makes the same call with other
		// text.
		this.mActionSheet.addCancelButton("取消");
	}

	@Public
	public void setTitle(String title) {
		this.mActionSheet.setTitle(title);
	}

	@Public
	public void setCancelText(String text) {
		this.mActionSheet.addCancelButton(text);
	}

	/**
	 * The Button never reaches a layout here. It only carries tag as its tag and is the view
	 * handed to paramOnClickListener, which can read the value back with getTag(). Each call
	 * replaces the previous listener and tag.
	 */
	@Public
	public void setCancelListener(final View.OnClickListener paramOnClickListener, int tag) {
		// Created on the first call only and built from mResContext.
		if (this.cancelButton == null) {
			this.cancelButton = new Button(this.mResContext);
		}
		this.cancelButton.setOnClickListener(paramOnClickListener);
		this.cancelButton.setTag(Integer.valueOf(tag));
		this.mActionSheet
				.setOnCancelClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						paramOnClickListener.onClick(cancelButton);
					}
				});
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		this.mActionSheet.setOnDismissListener(listener);
	}
}
