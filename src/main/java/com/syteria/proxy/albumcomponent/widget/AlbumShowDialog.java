/*
 * A Dialog that, after its layout is set, keeps references to its title, message, single button
 * and header image. Only the header image's top corners are rounded. Exceptions from dismiss are
 * swallowed.
 */
package com.syteria.proxy.albumcomponent.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.syteria.R;
import com.tencent.component.utils.ViewUtils;

import dalvik.system.Zygote;

public class AlbumShowDialog extends Dialog
{
	TextView titleView;
	TextView messageView;
	TextView leftButton;
	CornerImageView titleImage;

	public AlbumShowDialog(Context context)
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
		leftButton = (TextView) findViewById(R.id.dialogLeftBtn);
		titleImage = (CornerImageView)findViewById(R.id.dialogTilteIv);
		// The eight values are x/y radius pairs for top-left, top-right, bottom-right and
		// bottom-left, so the first four round the top corners by 3 dp and the bottom stays
		// square.
		titleImage.setRadius(new float[] { ViewUtils.dpToPx(3.0F), ViewUtils.dpToPx(3.0F), ViewUtils.dpToPx(3.0F), ViewUtils.dpToPx(3.0F), 0, 0, 0, 0 });
	}
	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}
}
