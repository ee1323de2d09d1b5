/*
 * Turns a tap on a photo cell into the adapter's image-click callback, passing the cell's Integer
 * tag as the index; negative tags are logged and dropped, and nothing happens without a callback.
 */
package com.syteria.proxy.albumcomponent.ui.adapter;

import android.view.View;

import com.syteria.proxy.feedcomponent.FLog;

import dalvik.system.Zygote;

class ImageClickListener implements View.OnClickListener
{
	QZonePersonalAlbumRecentAdapter adapter;

	public ImageClickListener()
	{
		Zygote.class.getName();
	}

	@Override
	public void onClick(View v) 
	{
		int clickPos = (Integer) v.getTag();
		if (clickPos < 0)
		{
			FLog.d("QZonePersonalAlbumRecentAdapter", "clickPos is invalid: " + clickPos);
			return;
		}
		else
		{
			if(adapter.clickListener != null)
			{
				adapter.clickListener.onImageClick(v, adapter.extractPhotoInfos(adapter.photos), clickPos);
			}
			else
			{
				return;
			}
		}
	}
}
