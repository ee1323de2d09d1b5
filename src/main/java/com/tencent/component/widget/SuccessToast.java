/*
 * A Toast that shows a title and a message in an inflated layout, centred on screen. One
 * constructor takes string resource ids, with 0 meaning no text, and the other takes strings. In
 * both, a text view left empty is set to GONE, so only the parts that have text take up space.
 */
package com.tencent.component.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syteria.R;

import dalvik.system.Zygote;

public class SuccessToast extends Toast
{
  public SuccessToast(Context context, int titleResId, int messageResId)
  {
    super(context);
    Zygote.class.getName();
    View view = LayoutInflater.from(context).inflate(R.layout.qz_toast_success, null);
    TextView titleView = (TextView)view.findViewById(R.id.title);
    TextView messageView = (TextView)view.findViewById(R.id.message);
    // Android never assigns resource id 0, so it marks no title; the empty text then makes the
    // view GONE.
    if (titleResId != 0)
      titleView.setText(titleResId);
    else
      titleView.setText("");
    titleView.setVisibility(!TextUtils.isEmpty(titleView.getText()) ? View.VISIBLE : View.GONE);
    if (messageResId != 0)
      messageView.setText(messageResId);
    else
      messageView.setText("");
    messageView.setVisibility(TextUtils.isEmpty(messageView.getText()) ? View.GONE : View.VISIBLE);
    setView(view);
    // Centres the toast and halves whatever default offsets the Toast was created with.
    setGravity(Gravity.CENTER, getXOffset() / 2, getYOffset() / 2);
  }

  public SuccessToast(Context context, String title, String message)
  {
    super(context);
    Zygote.class.getName();
    View view = LayoutInflater.from(context).inflate(R.layout.qz_toast_success, null);
    TextView titleView = (TextView)view.findViewById(R.id.title);
    TextView messageView = (TextView)view.findViewById(R.id.message);
    titleView.setText(title);
    titleView.setVisibility(!TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
    messageView.setText(message);
    messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    setView(view);
    setGravity(Gravity.CENTER, getXOffset() / 2, getYOffset() / 2);
  }
}
