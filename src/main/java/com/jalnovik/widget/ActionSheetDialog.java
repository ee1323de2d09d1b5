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

/**
 * Wraps an ActionSheet and keeps its own list of the buttons added through this class. The cancel
 * button created in init() is not in that list, so indexes and counts cover added buttons only.
 */
public class ActionSheetDialog {
	private ArrayList<ActionSheet.ButtonInfo> mButtonInfoList = new ArrayList();
	private Context mResContext;
	protected Context mContext;
	private ActionSheet mActionSheet;
	private Button cancelButton;

	/**
	 * paramContext1 creates the sheet and loads the drawable. paramContext2 resolves string ids
	 * for addButton; when it is null it falls back to paramContext1.
	 */
	public ActionSheetDialog(Context paramContext1, Context paramContext2) {
		this.mContext = paramContext1;
		if (paramContext2 != null)
			this.mResContext = paramContext2;
		else
			this.mResContext = paramContext1;
		init();
	}

	public ActionSheetDialog(Context paramContext, int paramInt) {
		this.mContext = paramContext;
		this.mResContext = paramContext;
		init();
	}

	public ActionSheetDialog(Context paramContext, boolean paramBoolean) {
		this(paramContext, paramBoolean ? R.style.TransparentWithTitle
				: R.style.TransparentNoTitle);
	}

	/**
	 * null binds to the (Context, Context) overload because int and boolean cannot take null, so
	 * strings resolve through paramContext.
	 */
	public ActionSheetDialog(Context paramContext) {
		this(paramContext, null);
	}

	public ActionSheet.ButtonInfo addButton(int paramInt1, int paramInt2,
			View.OnClickListener paramOnClickListener) {
		return addButton(this.mResContext.getResources().getString(paramInt1),
				paramInt2, paramOnClickListener);
	}

	public void setButtonTextWithDiamond(ActionSheet.ButtonInfo paramButtonInfo) {
		removeAtIfNeeded(paramButtonInfo);
		paramButtonInfo
				.setTextRightIcon(this.mContext.getResources().getDrawable(
						R.drawable.qz_null_for_game_saxon));
	}

	/**
	 * paramInt 0 (BUTTON_NORMAL) sets style 0 and 1 (BUTTON_DELETE) sets style 3. Any other value
	 * keeps whatever style ButtonInfo starts with.
	 */
	public ActionSheet.ButtonInfo addButton(String paramString,
			int paramInt,
			View.OnClickListener paramOnClickListener) {
		ActionSheet.ButtonInfo localButtonInfo = new ActionSheet.ButtonInfo(
				paramString, paramOnClickListener);
		if (paramInt == 0)
			localButtonInfo.setStyle(0);
		else if (paramInt == 1) {
			localButtonInfo.setStyle(3);
		}
		addButton(localButtonInfo);
		return localButtonInfo;
	}

	@Deprecated
	public static final int BUTTON_NORMAL = 0;

	@Deprecated
	public static final int BUTTON_DELETE = 1;

	@Deprecated
	public static final int BUTTON_CANCEL = 2;

	@Deprecated
	public static final int BUTTON_IMAGE = 3;

	public ActionSheet.ButtonInfo addButton(int paramInt1, int paramInt2,
			int paramInt3, View.OnClickListener paramOnClickListener) {
		ActionSheet.ButtonInfo localButtonInfo = addButton(paramInt2, paramInt3,
				paramOnClickListener);
		localButtonInfo.setId(paramInt1);
		return localButtonInfo;
	}

	public ActionSheet.ButtonInfo addButton(int paramInt1, String paramString,
			int paramInt2,
			View.OnClickListener paramOnClickListener) {
		ActionSheet.ButtonInfo localButtonInfo = addButton(paramString,
				paramInt2, paramOnClickListener);
		localButtonInfo.setId(paramInt1);
		return localButtonInfo;
	}

	/**
	 * Ids are not checked for uniqueness, so the first button added with a matching id wins.
	 * Returns null when none matches.
	 */
	public ActionSheet.ButtonInfo getButtonById(int paramInt) {
		Iterator localIterator = this.mButtonInfoList.iterator();
		while (localIterator.hasNext()) {
			ActionSheet.ButtonInfo localButtonInfo = (ActionSheet.ButtonInfo) localIterator
					.next();
			if (localButtonInfo.getId() == paramInt) {
				return localButtonInfo;
			}
		}
		return null;
	}

	/**
	 * A text ending in "@" marks a button that shows the drawable as a right icon. The marker is
	 * stripped before the sheet receives the button. The same ButtonInfo can be added twice and
	 * then appears twice in the list.
	 */
	public void addButton(ActionSheet.ButtonInfo paramButtonInfo) {
		if (removeAtIfNeeded(paramButtonInfo)) {
			setButtonTextWithDiamond(paramButtonInfo);
		}
		this.mActionSheet.addButton(paramButtonInfo);
		this.mButtonInfoList.add(paramButtonInfo);
	}

	private static final String DIAMOND_FLAG = "@";

	// A trailing "@" in the button text is stripped; returns whether it was present.
	private boolean removeAtIfNeeded(ActionSheet.ButtonInfo paramButtonInfo) {
		String str = paramButtonInfo.getText();
		boolean bool = false;
		if ((str != null) && (str.endsWith(DIAMOND_FLAG))) {
			paramButtonInfo.setText(str.substring(0,
					str.length() - "@".length()));
			bool = true;
		}
		return bool;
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

	/**
	 * Indexes follow the order of addButton calls. Out-of-range indexes, negatives included,
	 * return null instead of throwing.
	 */
	public ActionSheet.ButtonInfo getButtonAt(int paramInt) {
		if ((paramInt < 0) || (paramInt >= this.mButtonInfoList.size())) {
			return null;
		}
		return this.mButtonInfoList.get(paramInt);
	}

	/**
	 * A bad index is ignored without any error.
	 */
	public void setButtonVisibility(int paramInt1, int paramInt2) {
		ActionSheet.ButtonInfo localButtonInfo = getButtonAt(paramInt1);
		if (localButtonInfo != null)
			localButtonInfo.setVisibility(paramInt2);
	}

	public int getButtonCount() {
		return this.mButtonInfoList == null ? 0 : this.mButtonInfoList.size();
	}

	/**
	 * The sheet is built from mContext, not mResContext, so it starts with a cancel button
	 * labelled with the fixed text.
	 */
	private void init() {
		this.mActionSheet = ActionSheet.create(this.mContext);
		this.mActionSheet.addCancelButton("取消");
	}

	@Public
	public void setTitle(String paramString) {
		this.mActionSheet.setTitle(paramString);
	}

	@Public
	public void setCancelText(String paramString) {
		this.mActionSheet.addCancelButton(paramString);
	}

	/**
	 * The Button never reaches a layout here. It only carries paramInt as its tag and is the view
	 * handed to paramOnClickListener, which can read the value back with getTag(). Each call
	 * replaces the previous listener and tag.
	 */
	@Public
	public void setCancelListener(final View.OnClickListener paramOnClickListener, int paramInt) {
		if (this.cancelButton == null) {
			this.cancelButton = new Button(this.mResContext);
		}
		this.cancelButton.setOnClickListener(paramOnClickListener);
		this.cancelButton.setTag(Integer.valueOf(paramInt));
		this.mActionSheet
				.setOnCancelClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						// paramOnClickListener is called without a null check, so passing null
						// makes the cancel click throw.
						paramOnClickListener.onClick(cancelButton);
					}
				});
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener paramOnDismissListener) {
		this.mActionSheet.setOnDismissListener(paramOnDismissListener);
	}
}
