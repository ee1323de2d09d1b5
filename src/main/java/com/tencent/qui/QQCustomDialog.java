package com.tencent.qui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syteria.R;

/**
 * Dialog on a layout with a title (dialogTitle), a message (dialogText), a brand border
 * (dialogBrandBorder) and two buttons (dialogLeftBtn negative, dialogRightBtn positive); set the
 * layout first. A button click tells its listener and then closes the dialog.
 */
public class QQCustomDialog extends Dialog {
    protected TextView title;
    protected TextView text;
    protected TextView negativeButton;
    protected TextView positiveButton;

    public QQCustomDialog(Context context) {
        super(context);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        title = (TextView) findViewById(R.id.dialogTitle);
        text = (TextView) findViewById(R.id.dialogText);
        negativeButton = (TextView) findViewById(R.id.dialogLeftBtn);
        positiveButton = (TextView) findViewById(R.id.dialogRightBtn);
    }

    @Override
    public void setTitle(CharSequence value) {
        if (title != null) {
            title.setText(value);
            title.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        }
    }

    public void setMessage(String message) {
        if (text != null) {
            text.setText(message);
            text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    public void setBrandColor(String color) {
        View border = findViewById(R.id.dialogBrandBorder);
        if (border != null) {
            border.setBackgroundColor(Color.parseColor(color));
        }
    }

    private void setButton(TextView button, String label, final DialogInterface.OnClickListener listener, final int which) {
        if (button == null) {
            return;
        }
        if (TextUtils.isEmpty(label)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(label);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(QQCustomDialog.this, which);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    public void setNegativeButton(String label, DialogInterface.OnClickListener listener) {
        setButton(negativeButton, label, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setPositiveButton(String label, DialogInterface.OnClickListener listener) {
        setButton(positiveButton, label, listener, DialogInterface.BUTTON_POSITIVE);
    }
}
