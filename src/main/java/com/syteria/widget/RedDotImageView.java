/*
 * Draws an image with an optional uniform inset and, when enabled, a badge drawable pinned to the
 * top-right corner. showRedDot loads the badge on first use and schedules a redraw, and onDraw
 * paints the image and then the badge over it. onMeasure sizes the view to the drawable plus the
 * inset on each side. onClick clears a stored per-user value on a background thread and hides the
 * badge.
 */
package com.syteria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syteria.R;
import com.jalnovik.component.preference.LocalConfig;
import com.jalnovik.component.wns.login.LoginManager;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;

import dalvik.system.Zygote;

public class RedDotImageView extends ImageView {
	private Drawable redDotDrawable = null;
	private boolean isShowRedDot = false;
	private float redDotScale = 1.f;
	private int topOffSet = 0;
	private int rightOffSet = 0;
	/**
	 * Inset in pixels on every side, read from the backgroundPadding attribute; zero leaves
	 * measuring and drawing to ImageView.
	 */
	private int bgPadding = 0;
	
	public RedDotImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Zygote.class.getName();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RedDotImageView);
		if (a != null){
			bgPadding = a.getDimensionPixelOffset(R.styleable.RedDotImageView_backgroundPadding, 0);
			a.recycle();
		}
	}

	public RedDotImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Zygote.class.getName();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RedDotImageView);
		if (a != null){
			bgPadding = a.getDimensionPixelOffset(R.styleable.RedDotImageView_backgroundPadding, 0);
			a.recycle();
		}
	}

	public RedDotImageView(Context context) {
		this(context, null);
		Zygote.class.getName();
	}
	
	/**
	 * Only a change of state does work; the badge drawable is kept once loaded, and postInvalidate
	 * allows calls from a non-UI thread, as onClick makes.
	 */
	public void showRedDot (boolean show) {
		if (isShowRedDot != show){
			isShowRedDot = show;
			if (isShowRedDot && redDotDrawable == null){
				redDotDrawable = this.getResources().getDrawable(R.drawable.qz_null_for_game_saxon);
			}
			postInvalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (bgPadding != 0){
			// The image is stretched to the view minus the inset, ignoring scaleType; a 100x100
			// view with inset 8 gets bounds (8,8,92,92).
			int l = bgPadding;
			int t = bgPadding;
			int w = this.getWidth() - bgPadding;
			int h = this.getHeight() - bgPadding;
			Drawable dw = this.getDrawable();
			if(dw != null){
				dw.setBounds(l, t, w, h);
				dw.draw(canvas);			
			}
		}else{
			super.onDraw(canvas);
		}
		
		if (!isShowRedDot || redDotDrawable == null){
			return;
		}
		
		redDotDrawable.setState(getDrawableState());
		// Right-aligned and scaled by redDotScale: a 100px-wide view with a 20x20 badge and zero
		// offsets gives bounds (80,0,100,20).
		int left = this.getWidth() - (int)(redDotDrawable.getIntrinsicWidth() * redDotScale);
		int bottom = (int)(redDotDrawable.getIntrinsicHeight() * redDotScale);
		redDotDrawable.setBounds(left - rightOffSet, topOffSet, getWidth() - rightOffSet, bottom + topOffSet);
		redDotDrawable.draw(canvas);
	}
	public void onClick(final String optKey){
		if(!isShowRedDot || TextUtils.isEmpty(optKey)){
			return;
		}
		BaseHandler handler = new BaseHandler(HandlerThreadFactory.getHandlerThread("Qzone_Normal_HandlerThread").getLooper());
		handler.post(new Runnable() {
			{
				Zygote.class.getName();
			}
			
			@Override
			public void run() {
				long uin = LoginManager.getInstance().getUin();
				// The key is optKey followed by the user id, so each account keeps its own value,
				// reset to zero before the badge is hidden.
				LocalConfig.putInt(optKey + uin, 0);
				showRedDot(false);
			}
		});
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without padding, or with padding but no drawable, measuring is left to
		// ImageView.
		if (bgPadding==0) super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else {
			Drawable drawable = getDrawable();
			if(drawable != null){
				// Non-positive intrinsic sizes are raised to 1 so the inset still yields a
				// positive size.
				int bw = drawable.getIntrinsicWidth();
				int bh = drawable.getIntrinsicHeight();	
				if ( bw <= 0 ) bw = 1;
				if ( bh <= 0 ) bh = 1;
				
				// A 40x40 drawable with inset 8 wants 56x56, then at least the suggested minimum.
				int width = (bw + bgPadding * 2);
				int height = (bh + bgPadding * 2);
				width = Math.max(width, getSuggestedMinimumWidth());
		        height = Math.max(height, getSuggestedMinimumHeight());

		        setMeasuredDimension(resolveSizeState(width, widthMeasureSpec, 0),
		                resolveSizeState(height, heightMeasureSpec, 0));
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
    }
	
	/**
	 * EXACTLY returns the parent's size, UNSPECIFIED the wanted size, and AT_MOST caps it, adding
	 * MEASURED_STATE_TOO_SMALL when it shrinks (wanted 56 under AT_MOST 50 gives 50 plus the
	 * flag).
	 */
	public static int resolveSizeState(int size, int measureSpec, int childMeasuredState) {
	final int specMode = MeasureSpec.getMode(measureSpec);
	final int specSize = MeasureSpec.getSize(measureSpec);
	final int result;
	switch (specMode) {
	case MeasureSpec.AT_MOST:
	  if (specSize < size) {
	      result = specSize | MEASURED_STATE_TOO_SMALL;
	  } else {
	      result = size;
	  }
	  break;
	case MeasureSpec.EXACTLY:
	  result = specSize;
	  break;
	case MeasureSpec.UNSPECIFIED:
	default:
	  result = size;
	}
	return result | (childMeasuredState & MEASURED_STATE_MASK);
	}
}
