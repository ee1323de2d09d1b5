/*
 * Shows a dialog built from the padqq_toast_base layout that closes itself after a delay. show()
 * displays the dialog, then updateViews() pushes the icon, the message and the static colour
 * strings into the inflated views and adds a top margin under an immersive status bar. A Timer
 * then dismisses the dialog through superDismiss() after duration milliseconds. The colour strings
 * are static, so a value set once applies to every later dialog until it is set back to null.
 */
package com.tencent.qui;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qui.util.ImmersiveUtils;

import dalvik.system.Zygote;

import java.util.Timer;
import java.util.TimerTask;

public class QQToastDialog extends Dialog {

	private CharSequence message;
	private Drawable icon;
	private int duration;
	private View contentView;
	private LinearLayout toastLayout;
	private GestureDetector gestureDetector;

	public QQToastDialog(android.content.Context context) {
		super(context);
		Zygote.class.getName();
		// updateViews() looks its children up in this view, so it must be inflated before show()
		// runs.
		contentView = LayoutInflater.from(context).inflate(R.layout.padqq_toast_base, null);
		toastLayout = (LinearLayout) contentView.findViewById(R.id.toast_background);
		setContentView(contentView);
	}

	/**
	 * Called after super.show(). A null icon or message leaves the layout's own content in place.
	 */
	private void updateViews() {
		if (icon != null) {
			ImageView v = (ImageView) contentView.findViewById(R.id.toast_icon);
			v.setImageDrawable(icon);
		} else {
			ImageView v = (ImageView) contentView.findViewById(R.id.toast_icon);
		}

		if (message != null) {

			TextView v = (TextView) contentView.findViewById(R.id.toast_msg);
			v.setText(message);
		}

		// Color.parseColor takes forms such as "#RRGGBB" and throws IllegalArgumentException on
		// anything else, which would propagate out of show().
		if (bgColorStr != null) {
			int bgColor = Color.parseColor(bgColorStr);
			toastLayout.setBackgroundColor(bgColor);
		}

		if (textColorStr != null) {
			int textColor = Color.parseColor(textColorStr);

			TextView tv = (TextView) contentView.findViewById(R.id.toast_msg);
			tv.setTextColor(textColor);

			ImageView iv = (ImageView) contentView.findViewById(R.id.toast_icon);
			// MULTIPLY tints the icon with the text colour so that the icon and the text match.
			iv.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
		}
		int statusHeight = getStatusBarHeight();
		ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) this.contentView.findViewById(R.id.toast_main).getLayoutParams();
		// Only the value 1 adds the margin; any other value leaves the layout's margins as they
		// are.
		int isEnableImmersive = ImmersiveUtils.isSupporImmersive();
		// 沉浸式状态栏下，为状态栏留出顶部边距
		if (isEnableImmersive == 1) {
			clp.setMargins(0, statusHeight, 0, 0);
		}
	}

	/**
	 * Looks the platform dimension up by name. If getIdentifier finds nothing it returns 0, and
	 * getDimensionPixelSize then throws Resources.NotFoundException.
	 */
	public static int getStatusBarHeight() {
		Resources resources = Resources.getSystem();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		return resources.getDimensionPixelSize(resourceId);
	}

	/**
	 * Exceptions from dismissal are swallowed, so a dialog whose window is already gone does not
	 * throw on the Timer thread that calls this.
	 */
	public void superDismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {

		}
	}

	public static String bgColorStr, textColorStr;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a detector, touches go to the default Dialog handling.
		if (this.gestureDetector == null) {
			return super.onTouchEvent(event);
		}
		return this.gestureDetector.onTouchEvent(event);
	}

	@Override
	public void show() {
		super.show();
		updateViews();
		// Each show() creates its own Timer; the task cancels it after dismissing so that its
		// thread ends. A duration of 0 dismisses almost at once.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			{
				Zygote.class.getName();
			}

			@Override
			public void run() {
				QQToastDialog.this.superDismiss();
				timer.cancel();
			}
		}, duration);
	}
}
