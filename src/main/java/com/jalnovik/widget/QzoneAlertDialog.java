/*
 * Builds and shows a confirmation dialog with up to three buttons, an optional custom body view
 * and an optional check box. Builder collects the title, message, button texts and listeners, and
 * the cancel flags. create or show then calls buildDialog, which uses the three-button layout only
 * when all three buttons have both text and a listener, and a two-button layout otherwise. A
 * button given text but no listener gets a listener that only dismisses the dialog. setButtonText
 * changes button labels by the BUTTON_ constants after the dialog exists.
 */
package com.jalnovik.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syteria.R;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.annotation.Public;
import com.tencent.qui.QQCustomDialog;

public class QzoneAlertDialog extends QQCustomDialog {

    /**
     * These ids use the same values as DialogInterface.BUTTON_NEGATIVE, BUTTON_NEUTRAL and
     * BUTTON_POSITIVE.
     */
    @Public
    public static final int BUTTON_NEGATIVE = -2;
    @Public
    public static final int BUTTON_NEUTRAL = -3;
    @Public
    public static final int BUTTON_POSITIVE = -1;

    public QzoneAlertDialog(Context context, int theme) {
        super(context);
    }

    public static class Builder {

        private Context context;
        private Context themeContext;
        /**
         * Used for every resource text lookup: the theme context when one is given, otherwise the
         * plain context. The plain context is still used to build the dialog and the check box.
         */
        private Context resourceContext;

        private CharSequence title;
        private String message;
        private int messageGravity;
        private View contentView;
        private DialogInterface.OnCancelListener cancelListener;
        private boolean cancelable;
        /**
         * Both cancel flags default to true in the constructor and are applied to the dialog at
         * the end of buildDialog.
         */
        private boolean cancelableOnTouchOutside;

        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private String neutralText;
        private DialogInterface.OnClickListener neutralListener;

        private String checkBoxText;
        private CompoundButton.OnCheckedChangeListener checkListener;
        private boolean checkBoxChecked;

        private Drawable icon;

        private int style;

        @Public
        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public Builder(Context context) {
            this(context, null);
        }

        @Public
        public Builder(Context context, Context themeContext) {
            cancelable = true;
            cancelableOnTouchOutside = true;
            messageGravity = Gravity.CENTER;
            this.context = context;
            this.themeContext = themeContext;
            if (themeContext != null)
                resourceContext = themeContext;
            else
                resourceContext = context;
        }

        @Public
        public void setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
        }

        @Public
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        @Public
        public Builder setMessage(int resId) {
            this.message = (String) resourceContext.getText(resId);
            return this;
        }

        @Public
        public Builder setMessageGravity(int messageGravity) {
            this.messageGravity = messageGravity;
            return this;
        }

        @Public
        public Builder setTitle(int resId) {
            title = (String) resourceContext.getText(resId);
            return this;
        }

        @Public
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        @Public
        public Builder setView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        @Public
        public Builder setIcon(int resId) {
            icon = null;
            return this;
        }

        @Public
        public Builder setIcon(Drawable drawable) {
            icon = null;
            return this;
        }

        @Public
        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveText = (String) resourceContext.getText(textId);
            // Wrapped so that a button with text but no listener still closes the dialog when
            // tapped.
            positiveListener = createDismissListener(positiveText, listener);
            return this;
        }

        @Public
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = createDismissListener(positiveText, listener);
            return this;
        }

        @Public
        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            neutralText = (String) resourceContext.getText(textId);
            neutralListener = createDismissListener(neutralText, listener);
            return this;
        }

        @Public
        @Deprecated
        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = createDismissListener(neutralText, listener);
            return this;
        }

        @Deprecated
        @Public
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeText = (String) resourceContext.getText(textId);
            negativeListener = createDismissListener(negativeText, listener);
            return this;
        }

        @Public
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = createDismissListener(negativeText, listener);
            return this;
        }

        /**
         * Returns a dismiss-only listener when the text is non-empty and the listener is null.
         * Otherwise it returns the listener as given, so a button with empty text and no listener
         * keeps a null listener, and buildDialog treats that button as absent. An exception from
         * dismiss is logged instead of rethrown.
         */
        private static DialogInterface.OnClickListener createDismissListener(String text, final DialogInterface.OnClickListener listener) {
            if (!TextUtils.isEmpty(text) && listener == null) {
                return new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            QZLog.w("dialogBulider", "dialog dismiss exception", e);
                        }
                    }

                };
            }
            return listener;
        }

        @Public
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        @Public
        public Builder setCheckBox(String text, boolean check, CompoundButton.OnCheckedChangeListener listener) {
            checkBoxText = text;
            checkListener = listener;
            checkBoxChecked = check;
            return this;
        }

        /**
         * A button counts as complete when it has non-empty text and a non-null listener. If any
         * of the three is incomplete, the two-button layout is used; otherwise all three go into
         * the three-button layout. Because the setters route through createDismissListener, a set
         * button with text always has a listener, so completeness mostly comes down to having
         * text.
         */
        private QzoneAlertDialog buildDialog() {
            QzoneAlertDialog dialog = new QzoneAlertDialog(context, R.style.qZoneInputDialog);
            // Example: with negative and positive set but neutral not set, neutral text is empty,
            // so this branch runs; negative goes to the negative slot and, with no complete
            // neutral, positive fills the positive slot.
            if (TextUtils.isEmpty(negativeText) || TextUtils.isEmpty(neutralText)
                    || TextUtils.isEmpty(positiveText) || negativeListener == null || neutralListener == null
                    || positiveListener == null) {
                dialog.setContentView(R.layout.custom_dialog_temp);
                // With a complete negative, a complete neutral takes the positive slot ahead of
                // positive, so in that case positive is not shown.
                if (!TextUtils.isEmpty(negativeText) && negativeListener != null) {
                    dialog.setNegativeButton(negativeText, negativeListener);
                    if (!TextUtils.isEmpty(neutralText) && neutralListener != null) {
                        dialog.setPositiveButton(neutralText, neutralListener);
                    } else {
                        dialog.setPositiveButton(positiveText, positiveListener);
                    }
                } else {
                    // Without a complete negative, positive takes the positive slot and a complete
                    // neutral takes the negative slot. With neither negative nor positive
                    // complete, a neutral alone goes in the positive slot.
                    if (!TextUtils.isEmpty(positiveText) && positiveListener != null) {
                        dialog.setPositiveButton(positiveText, positiveListener);
                        if (!TextUtils.isEmpty(neutralText) && neutralListener != null) {
                            dialog.setNegativeButton(neutralText, neutralListener);
                        } else {
                            dialog.setNegativeButton(negativeText, negativeListener);
                        }
                    } else if (!TextUtils.isEmpty(neutralText) && neutralListener != null) {
                        dialog.setPositiveButton(neutralText, neutralListener);
                    } else {
                        //如果为空隐藏下面
                        dialog.findViewById(R.id.dialogDivider).setVisibility(View.GONE);
                        dialog.findViewById(R.id.btnLayout).setVisibility(View.GONE);
                    }
                }
                // A custom view replaces the message text. The text view is hidden, the body's
                // left and right margins are set to zero with top and bottom kept, and the view is
                // added at full width.
                if (contentView != null) {
                    dialog.findViewById(R.id.dialogText).setVisibility(View.GONE);
                    LinearLayout bodyLayout = (LinearLayout) dialog.findViewById(R.id.bodyLayout);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bodyLayout.getLayoutParams();
                    layoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.bottomMargin);
                    bodyLayout.requestLayout();
                    contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    bodyLayout.addView(contentView);
                }
            } else {
                // All three buttons are complete here: negative and neutral fill the dialog's
                // negative and positive buttons, and the positive text goes on the separate
                // dialogDismissBtn view.
                dialog.setContentView(R.layout.custom_dialog_three_btns);
                dialog.setNegativeButton(negativeText, negativeListener);
                dialog.setPositiveButton(neutralText, neutralListener);
                TextView textView = (TextView) dialog.findViewById(R.id.dialogDismissBtn);
                textView.setText(positiveText);
                // Dismisses first, then reports BUTTON_POSITIVE to the positive listener, so the
                // listener runs after dismiss has been requested.
                textView.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("InlinedApi")
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
                if (contentView != null) {
                    dialog.findViewById(R.id.dialogText).setVisibility(View.GONE);
                    LinearLayout bodyLayout = (LinearLayout) dialog
                            .findViewById(R.id.bodyLayout);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bodyLayout.getLayoutParams();
                    layoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.bottomMargin);
                    bodyLayout.requestLayout();
                    contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    bodyLayout.addView(contentView);
                }
            }
            dialog.setTitle(title);
            dialog.setMessage(message);
            // The check box is appended to bodyLayout after any custom view and is built with the
            // plain context, not the theme context.
            if (!TextUtils.isEmpty(checkBoxText)) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(checkBoxText);
                checkBox.setChecked(checkBoxChecked);
                checkBox.setOnCheckedChangeListener(checkListener);
                ((LinearLayout) dialog.findViewById(R.id.bodyLayout)).addView(checkBox);
            }
            // The cancel settings come last, using the builder's values, which default to true.
            dialog.setBrandColor("#fecc2f");
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }

        @Public
        public QzoneAlertDialog create() {
            return buildDialog();
        }

        @Public
        public QzoneAlertDialog show() {
            // Builds a new dialog on each call, so calling show twice creates two dialogs.
            QzoneAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        @Public
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

    }

    /**
     * Changes only the negative and positive labels. BUTTON_NEUTRAL logs a warning and leaves all
     * text unchanged, and any other value does nothing.
     */
    @Public
    public void setButtonText(CharSequence text, int whichButton) {
        switch (whichButton) {

            case BUTTON_NEUTRAL:
                QZLog.w("QzoneAlertDialog", "setButtonText(): "
                        + "BUTTON_NEUTRAL is deprecated !!");
                break;

            case BUTTON_NEGATIVE:
                negativeButton.setText(text);
                break;

            case BUTTON_POSITIVE:
                positiveButton.setText(text);
                break;
        }
    }

    /**
     * Unlike the CharSequence overload, BUTTON_NEUTRAL here sets the text on the neutralButton
     * view before logging, so that view must exist in the current layout.
     */
    @Public
    public void setButtonText(int textId, int whichButton) {
        switch (whichButton) {

            case BUTTON_NEUTRAL:
                ((Button) findViewById(R.id.neutralButton)).setText(textId);
                QZLog.w("QzoneAlertDialog", "setButtonText(): "
                        + "BUTTON_NEUTRAL is deprecated !!");
                break;

            case BUTTON_NEGATIVE:
                negativeButton.setText(textId);
                break;

            case BUTTON_POSITIVE:
                positiveButton.setText(textId);
                break;

        }
    }
}
