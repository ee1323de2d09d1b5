/*
 * A click handler base for a row of up to five buttons tied to a photo page controller. The
 * constructor runs the overridable init hook first. Only then, if init left no listener, does it
 * ask the controller for one. setButtonsSelected applies one selected state to every button that
 * exists.
 */
package com.syteria.proxy.albumcomponent.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.syteria.proxy.albumcomponent.controller.photopage.BasePhotoModelController;

import dalvik.system.Zygote;

public class BottomPanel implements View.OnClickListener
{
	public static interface onBottomPanelClickListener
	{
	}

	protected Button button1;
	protected Button button2;
	protected Button button3;
	protected Button button4;
	protected Button button5;

	protected BasePhotoModelController photoModelController;
	protected Activity activity;

	protected onBottomPanelClickListener clickListener;

	public BottomPanel(Activity activity, BasePhotoModelController photoModelController)
	{
		Zygote.class.getName();
		this.activity = activity;
		this.photoModelController = photoModelController;
		init();
		if (clickListener == null)
			clickListener = photoModelController.getBottomPanelClickListener();
	}

	public void init()
	{
	}

	public void setButtonsSelected(boolean selected)
	{
		selectButton(button1, selected);
		selectButton(button2, selected);
		selectButton(button3, selected);
		selectButton(button4, selected);
		selectButton(button5, selected);
	}

	/**
	 * Null-tolerant, so panels that create fewer than five buttons can still call
	 * setButtonsSelected.
	 */
	protected void selectButton(Button b, boolean selected)
	{
		if (b != null)
			b.setSelected(selected);
	}

	@Override
	public void onClick(View v)
	{
		if (clickListener == null)
		{
			return;
		}
	}
}
