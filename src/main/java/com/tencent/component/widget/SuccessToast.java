package com.tencent.component.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syteria.R;

import dalvik.system.Zygote;

public class SuccessToast extends Toast
{
  public SuccessToast(Context paramContext, int paramInt1, int paramInt2)
  {
    super(paramContext);
    Zygote.class.getName();
    View localView = LayoutInflater.from(paramContext).inflate(R.layout.qz_toast_success, null);
    TextView titleView = (TextView)localView.findViewById(R.id.title);
    TextView messageView = (TextView)localView.findViewById(R.id.message);
    // 0 means no resource. The title is cleared and then hidden (8 = GONE, 0 = VISIBLE) when its
    // text is empty.
    if (paramInt1 != 0)
      titleView.setText(paramInt1);
    else
      titleView.setText("");
    titleView.setVisibility(!TextUtils.isEmpty(titleView.getText()) ? 0 : 8);
    if (paramInt2 != 0)
      messageView.setText(paramInt2);
    else
      messageView.setText("");
    messageView.setVisibility(TextUtils.isEmpty(messageView.getText()) ? 8 : 0);
    setView(localView);
    // 17 is Gravity.CENTER; the toast's default offsets are halved.
    setGravity(17, getXOffset() / 2, getYOffset() / 2);
  }

  public SuccessToast(Context paramContext, String paramString1, String paramString2)
  {
    super(paramContext);
    Zygote.class.getName();
    View localView = LayoutInflater.from(paramContext).inflate(R.layout.qz_toast_success, null);
    TextView titleView = (TextView)localView.findViewById(R.id.title);
    TextView messageView = (TextView)localView.findViewById(R.id.message);
    titleView.setText(paramString1);
    // Null or empty strings hide the matching line.
    titleView.setVisibility(!TextUtils.isEmpty(paramString1) ? 0 : 8);
    messageView.setText(paramString2);
    messageView.setVisibility(TextUtils.isEmpty(paramString2) ? 8 : 0);
    setView(localView);
    setGravity(17, getXOffset() / 2, getYOffset() / 2);
  }
}
