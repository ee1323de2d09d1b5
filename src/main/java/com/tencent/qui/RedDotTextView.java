/*
 * TextView that, when its flag is set, draws a square dot image beside its text. onDraw lets the
 * platform draw the text first, then calls drawRedDot, which measures the current text with the
 * view's own paint to place the dot.
 */
package com.tencent.qui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.widget.TextView;

import dalvik.system.Zygote;

/**
 * 带有小圆点提示的TextView，小圆点的图片采用通用的skin_tips_dot
 */
public class RedDotTextView extends TextView {
	
	private static String logTag = "RedDotTextView"; 
	/**
	 * 提示标识，如果为true，则在TextView右上角显示小圆点
	 */
	private boolean showRedDot;
	/**
	 * 小圆点图片
	 */
	private Drawable redDotDrawable;
	
	/**
	 * 小圆点的尺寸(正方形)
	 */
	private int dotSize;
	private Rect textBounds;
	
	private float dotOffset;
	private boolean useDotOffset;
	
	public RedDotTextView() {
		super(null);
		Zygote.class.getName();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	public void drawRedDot(Canvas canvas){
		if (showRedDot) {
        	// The dot image is loaded once, on the first draw with the flag set, and reused after
        	// that.
        	if (redDotDrawable == null) {
        		redDotDrawable = getResources().getDrawable(R.drawable.skin_tips_dot);
        	}
        	
        	String text = this.getText().toString();
        	TextPaint paint = this.getPaint();
        	paint.getTextBounds(text, 0, text.length(), textBounds);
        	
        	float textHeight = textBounds.height();
        	float textWidth = Layout.getDesiredWidth(text, paint);
        	
        	// The view's horizontal centre plus half the text width puts the dot's left edge at
        	// the text's right end. For example, width 100 and text width 40 give 70, less twice
        	// dotOffset when that is enabled.
        	int x = (int) (this.getWidth() / 2 + textWidth / 2 - (useDotOffset ? dotOffset * 2 : 0));
        	// The dot sits one dotSize above the text's top edge. For example, height 40, text
        	// height 10 and dotSize 8 give 20 - 5 - 8 = 7.
        	int y = (int) (this.getHeight() / 2 - textHeight / 2 - dotSize + (useDotOffset ? dotOffset * 2 : 0));
        	
			redDotDrawable.setBounds(x, y, x + dotSize, y + dotSize);
			redDotDrawable.draw(canvas);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw( canvas );
		
		canvas.save();
		// Shifting by the scroll offset keeps the dot in place within the visible view.
		canvas.translate(getScrollX(), getScrollY());
		drawRedDot( canvas );
		canvas.restore();
	}
}
