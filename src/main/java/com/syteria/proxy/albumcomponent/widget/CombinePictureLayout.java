/*
 * A RelativeLayout that inflates a nine-cell picture layout and can round any of its four corners.
 * Each constructor inflates the children and prepares two paints. At draw time dispatchDraw
 * renders the children into an offscreen layer, erases the corner regions from that layer with the
 * erasing paint, then restores to composite the result. The four radius fields start at zero,
 * which skips every corner, so rounding happens only once a subclass sets them.
 */
package com.syteria.proxy.albumcomponent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.syteria.R;
import com.syteria.proxy.feedcomponent.FLog;
import com.syteria.widget.AsyncImageView;

import dalvik.system.Zygote;

public class CombinePictureLayout extends RelativeLayout
{

	protected AsyncImageView pictureView1;
	protected AsyncImageView pictureView2;
	protected AsyncImageView pictureView3;

	protected AsyncImageView pictureView4;
	protected AsyncImageView pictureView5;
	protected AsyncImageView pictureView6;

	protected AsyncImageView pictureView7;
	protected AsyncImageView pictureView8;
	protected AsyncImageView pictureView9;

	protected Paint cornerPaint;
	protected Paint layerPaint;

	protected int topLeftRadius;
	protected int topRightRadius;
	protected int bottomLeftRadius;
	protected int bottomRightRadius;

	public CombinePictureLayout(Context context)
	{
		super(context);
		Zygote.class.getName();
		initView2(context);
	
	}

	public CombinePictureLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Zygote.class.getName();
		initView2(context);
	}

	public CombinePictureLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		Zygote.class.getName();
		initView2(context);
	}
	
	/**
	 * Failures during inflation or lookup are logged and swallowed, so the view still exists but
	 * any picture view or paint not yet assigned stays null.
	 */
	private void initView2(Context context)
	{
		try
		{
			inflate(context, R.layout.qzone_combine_picture, this);

			pictureView1 = (AsyncImageView) findViewById(R.id.combine_picture1);
			pictureView2 = (AsyncImageView) findViewById(R.id.combine_picture2);
			pictureView3 = (AsyncImageView) findViewById(R.id.combine_picture3);

			pictureView4 = (AsyncImageView) findViewById(R.id.combine_picture4);
			pictureView5 = (AsyncImageView) findViewById(R.id.combine_picture5);
			pictureView6 = (AsyncImageView) findViewById(R.id.combine_picture6);

			pictureView7 = (AsyncImageView) findViewById(R.id.combine_picture7);
			pictureView8 = (AsyncImageView) findViewById(R.id.combine_picture8);
			pictureView9 = (AsyncImageView) findViewById(R.id.combine_picture9);
			
			// punches the rounded corners out of the saved layer
			cornerPaint=new Paint();
			cornerPaint.setColor(Color.WHITE);
			cornerPaint.setAntiAlias(true);
			cornerPaint.setStyle(Paint.Style.FILL);
			// DST_OUT removes destination pixels wherever the path is filled; the white colour
			// only supplies full opacity.
			cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			
			layerPaint=new Paint();
			layerPaint.setXfermode(null);
		}
		catch (Exception e)
		{
			FLog.d("CombinePictureLayout", "initView() catch an exception.", e);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// The separate layer confines the DST_OUT erase to this view's own pixels; drawing the
		// corners straight onto the shared canvas would erase whatever lies beneath.
		canvas.saveLayer(new RectF(0,0,canvas.getWidth(),canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
		super.dispatchDraw(canvas);
		
		drawTopLeftCorner(canvas);
		drawTopRightCorner(canvas);
		drawBottomLeftCorner(canvas);
		drawBottomRightCorner(canvas);
		
		canvas.restore();
	}
	
	private void drawTopLeftCorner(Canvas canvas)
	{
		if(topLeftRadius>0)
		{

			// Encloses the area between the square corner and the quarter arc. With radius 10, the
			// edges run (0,10) to (0,0) to (10,0). The arc of the oval from (0,0) to (20,20) then
			// sweeps from its top point back to (0,10).
			Path path =new Path();
			path.moveTo(0, topLeftRadius);
			path.lineTo(0, 0);
			path.lineTo(topLeftRadius, 0);
			path.arcTo(new RectF(0,0,topLeftRadius*2,topLeftRadius*2), -90, -90);
			path.close();
			canvas.drawPath(path, cornerPaint);
		}
	}

	private void drawTopRightCorner(Canvas canvas)
	{
		if(topRightRadius>0)
		{
			int width=getWidth();
			Path path =new Path();
			// Same shape mirrored to the right edge: the arc starts at the oval's rightmost point
			// (width, r) and sweeps 90 degrees counter-clockwise to its top point (width - r, 0).
			path.moveTo(width-topRightRadius, 0);
			path.lineTo(width, 0);
			path.lineTo(width, topRightRadius);
			path.arcTo(new RectF(width-topRightRadius*2,0,width,topRightRadius*2), 0, -90);
			path.close();
			canvas.drawPath(path, cornerPaint);
		}
	}
	
	private void drawBottomLeftCorner(Canvas canvas)
	{
		if(bottomLeftRadius>0)
		{
			int height=getHeight();
			Path path =new Path();
			path.moveTo(0, height-bottomLeftRadius);
			path.lineTo(0, height);
			path.lineTo(bottomLeftRadius, height);
			path.arcTo(new RectF(0,height-bottomLeftRadius*2,bottomLeftRadius*2,height), 90, 90);
			path.close();
			canvas.drawPath(path, cornerPaint);
		}
	}
	
	private void drawBottomRightCorner(Canvas canvas)
	{
		if(bottomRightRadius>0)
		{
			int height=getHeight();
			int width=getWidth();
			Path path =new Path();
			// Uses both getWidth and getHeight; the arc from angle 0 sweeps clockwise to 90,
			// ending on the bottom edge at (width - r, height), where the path began.
			path.moveTo(width-bottomRightRadius, height);
			path.lineTo(width, height);
			path.lineTo(width, height-bottomRightRadius);
			path.arcTo(new RectF(width-bottomRightRadius*2,height-bottomRightRadius*2,width,height), 0, 90);
			path.close();
			canvas.drawPath(path, cornerPaint);
		}
	}
	
	public static class Point
	{
		public Point()
		{
			Zygote.class.getName();
		}
	}

	public static class PictureLayoutInfo
	{
		public PictureLayoutInfo()
		{
			Zygote.class.getName();
		}
	}
}
