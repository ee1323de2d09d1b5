/*
 * A Dialog that, once given a layout, keeps references to its title, message, nickname input, two
 * buttons and avatar view. The message and avatar start hidden until a caller shows them.
 * Exceptions thrown by dismiss are swallowed.
 */
package com.syteria.proxy.albumcomponent.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syteria.R;
import com.syteria.widget.AvatarImageView;

import dalvik.system.Zygote;

public class AlbumDialog extends Dialog
{
	TextView titleView;
	TextView messageView;
	TextView leftButton;
	TextView rightButton;
	EditText nicknameInput;
	AvatarImageView faceImage;

	public AlbumDialog(Context context)
	{
		super(context);
		Zygote.class.getName();
	}

	@Override
	public void setContentView(int layoutResId)
	{
		super.setContentView(layoutResId);
		
		titleView = (TextView) findViewById(R.id.dialogTitle);
		messageView = (TextView) findViewById(R.id.dialogText);
		messageView.setVisibility(View.GONE);
		nicknameInput = (EditText) findViewById(R.id.qzone_dialog_input_nickname);
		leftButton = (TextView) findViewById(R.id.dialogLeftBtn);
		rightButton = (TextView) findViewById(R.id.dialogRightBtn);
		faceImage = (AvatarImageView) findViewById(R.id.qzone_dialog_face);
		faceImage.setVisibility(View.GONE);
	}
	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}
}
