package com.tencent.qui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast of the qui style: an icon and a message in the padqq_toast_base layout, shown at the top
 * of the screen. Types: 5 success, 4 error, others information.
 */
public class QQToast {
    private final Context mContext;
    private int mIcon;
    private int mType;
    private CharSequence mMessage;

    public QQToast(Context context) {
        mContext = context;
    }

    public static int getIconRes(int type) {
        switch (type) {
            case 5:
                return R.drawable.qzone_commo_black_tips_icon_success;
            case 4:
                return R.drawable.qzone_commo_black_tips_icon_caution;
            default:
                return R.drawable.qzone_commo_black_tips_icon_info;
        }
    }

    public void setToastIcon(int resId) {
        mIcon = resId;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setToastMsg(CharSequence message) {
        mMessage = message;
    }

    public void show() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.padqq_toast_base, null);
        ((ImageView) view.findViewById(R.id.toast_icon)).setImageResource(mIcon != 0 ? mIcon : getIconRes(mType));
        ((TextView) view.findViewById(R.id.toast_msg)).setText(mMessage);
        Toast toast = new Toast(mContext);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
    }
}
