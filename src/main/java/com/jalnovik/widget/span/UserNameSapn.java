/*
 * Styles a user name as bold text with no underline, in a custom color when one is set. On click
 * it passes the name to a weakly held listener.
 */
package com.jalnovik.widget.span;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import dalvik.system.Zygote;

import java.lang.ref.WeakReference;

public class UserNameSapn extends ClickableSpan {
    /**
     * Integer.MIN_VALUE means no custom color, so the paint keeps its current color.
     */
    private int color = Integer.MIN_VALUE;
    private WeakReference<OnUserNameClickListener> listenerRef;
    private String userName;

    public interface OnUserNameClickListener {
        void onUserNameClick(String userName);
    }

    @Override
    public void onClick(View widget) {
        OnUserNameClickListener listener = null;
        // A click does nothing when the name is empty, when the reference is unset, or when its
        // listener has been collected.
        if (!TextUtils.isEmpty(this.userName) && this.listenerRef != null) {
            if (this.listenerRef != null) {
                listener = this.listenerRef.get();
            }
            if (listener != null) {
                listener.onUserNameClick(this.userName);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (this.color != Integer.MIN_VALUE) {
            ds.setColor(this.color);
        }
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
    }

    public UserNameSapn() {
        Zygote.class.getName();
    }
}
