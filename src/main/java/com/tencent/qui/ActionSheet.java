package com.tencent.qui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Sheet of buttons sliding up from the bottom of the screen: an optional title, the buttons in the
 * order added, and a cancel button. A button click closes the sheet and tells the button's
 * listener.
 */
public class ActionSheet extends Dialog {
    private final LinearLayout content;
    private final TextView titleView;
    private final LinearLayout buttons;
    private final TextView cancelView;
    private View.OnClickListener cancelListener;

    /** A button of the sheet; style 3 draws its text in red (a destructive action). */
    public static class ButtonInfo {
        private String text;
        private final View.OnClickListener listener;
        private int style;
        private int id;
        private int visibility = View.VISIBLE;
        private Object tag;
        private Drawable rightIcon;
        private TextView view;

        public ButtonInfo(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
            apply();
        }

        public void setStyle(int style) {
            this.style = style;
            apply();
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /** The tag the button's view carries, for the click listener to read. */
        public void setTag(int tag) {
            this.tag = tag;
            apply();
        }

        public void setVisibility(int visibility) {
            this.visibility = visibility;
            apply();
        }

        public void setTextRightIcon(Drawable icon) {
            this.rightIcon = icon;
            apply();
        }

        private void apply() {
            if (view != null) {
                view.setText(text);
                view.setTag(tag);
                view.setTextColor(style == 3 ? Color.RED : Color.BLACK);
                view.setVisibility(visibility);
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
            }
        }
    }

    protected ActionSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        titleView = row(context, null);
        titleView.setTextColor(Color.GRAY);
        titleView.setVisibility(View.GONE);
        content.addView(titleView);
        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        content.addView(buttons);
        cancelView = row(context, null);
        cancelView.setVisibility(View.GONE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        content.addView(cancelView);
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private static TextView row(Context context, String text) {
        TextView view = new TextView(context);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(17);
        view.setText(text);
        return view;
    }

    public static ActionSheet create(Context context) {
        return new ActionSheet(context);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void addButton(final ButtonInfo info) {
        info.view = row(getContext(), info.text);
        info.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (info.listener != null) {
                    info.listener.onClick(v);
                }
            }
        });
        info.apply();
        buttons.addView(info.view);
    }

    public void addCancelButton(String text) {
        cancelView.setText(text);
        cancelView.setVisibility(View.VISIBLE);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }
}
