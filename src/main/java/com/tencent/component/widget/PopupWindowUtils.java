package com.tencent.component.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows a tip (a title and a text) at the top of an activity for a while. Type 0 is success,
 * 2 failure, others information; it picks the background colour.
 */
public class PopupWindowUtils {
    private PopupWindow mPopup;

    public void showPopupWindow(final Activity activity, int type, String title, String content, long duration) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(type == 0 ? 0xee2e7d32 : type == 2 ? 0xeec62828 : 0xee424242);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(16);
        layout.addView(titleView);
        TextView contentView = new TextView(activity);
        contentView.setText(content);
        contentView.setTextColor(0xddffffff);
        layout.addView(contentView);
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        mPopup = popup;
        try {
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        } catch (RuntimeException e) {
            mPopup = null;
            return;
        }
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPopup == popup) {
                    dismiss();
                }
            }
        }, duration);
    }

    private void dismiss() {
        if (mPopup != null) {
            try {
                mPopup.dismiss();
            } catch (RuntimeException ignored) {
            }
            mPopup = null;
        }
    }
}
