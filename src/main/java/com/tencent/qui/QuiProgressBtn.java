/*
 * Draws a rounded button over a TextView in one of three states: 0 fills with fillColor, 1 draws a
 * hard-edged progress bar split at progress/maxProgress, and 2 draws the disabled colours edge to
 * edge. onDraw lets TextView draw first, then paints the background and the centred currentText on
 * top with its own paints. The text colour and size setters therefore feed only these paints.
 * progress is package-visible so that QuiProgressBtnUpdateListener can animate it toward
 * targetProgress. state, progress and currentText survive save and restore through SavedState.
 */
package com.tencent.qui;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import dalvik.system.Zygote;

public class QuiProgressBtn extends TextView {
	private int state;
	float progress; // 当前进度
	float targetProgress; // 动画目标进度

	private int minProgress;
	private int maxProgress;

	private float buttonRadius; // 按钮圆角半径

	private float gradientStop; // 当前渐变 终点位置

	private int fillColor; // 默认时候填充色
	private int disabledColor,disabledTextColor; // 禁用状态下背景颜色     文本颜色
	private int gradientStartColor; // 进度条 热点起始颜色
	private RectF buttonRect; // 按钮背景矩形
	private LinearGradient progressGradient; // 进度条渐变器
	private volatile Paint textPaint; // 文字画笔
	private Paint fillPaint; // 填充画笔

	private CharSequence currentText; // 当前显示文字

	private int textColor;// 文本颜色
	private float textSize; // 文字大小

	/**
	 * Only the paints are set up here; the colours, the radius and maxProgress start at 0, so
	 * maxProgress must be set to a positive value before state 1 is drawn.
	 */
	public QuiProgressBtn(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
		Zygote.class.getName();
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Skipped in the layout editor, where only the plain TextView is drawn.
		if (!isInEditMode())
			drawButton(canvas);
	}

	private void drawButton(Canvas canvas) {
		drawBackground(canvas);
		drawText(canvas);
	}

	private void drawBackground(Canvas canvas) {
		// States 0 and 1 inset the rectangle by 2px on each side; state 2 resets it to the full
		// bounds. Any other state value draws no background.
		buttonRect = new RectF();
		buttonRect.left = 2;
		buttonRect.top = 2;
		buttonRect.right = getMeasuredWidth() - 2;
		buttonRect.bottom = getMeasuredHeight() - 2;
		switch(state){
		case 1:
			// Example: progress 30 and maxProgress 100 give 0.3. The stops at 0.3 and 0.301 paint
			// gradientStartColor over the left 30% of the width, then switch almost sharply to
			// fillColor, and CLAMP extends both end colours.
			gradientStop = (progress / maxProgress);
			progressGradient = new LinearGradient(0, 0, getMeasuredWidth(), 0, new int[] { gradientStartColor, fillColor }, new float[] {
					gradientStop, gradientStop + 0.001f }, Shader.TileMode.CLAMP);
			fillPaint.setColor(fillColor);
			fillPaint.setShader(progressGradient);
			canvas.drawRoundRect(buttonRect, buttonRadius, buttonRadius, fillPaint);
			break;
		case 0:
			// The paint keeps its shader between draws, so a leftover progress gradient would
			// otherwise cover the plain fill.
			if(null != fillPaint.getShader()){
				//正常状态  要设置为空 避免由于fillPaint一直有 shader
				fillPaint.setShader(null);
			}
			fillPaint.setColor(fillColor);
			canvas.drawRoundRect(buttonRect, buttonRadius, buttonRadius, fillPaint);
			break;
		case 2:
			buttonRect.left = 0  ;
			buttonRect.top = 0 ;
			buttonRect.right = getMeasuredWidth() + 0 ;
			buttonRect.bottom = getMeasuredHeight() + 0 ;
			fillPaint.setShader(null);
			fillPaint.setColor(disabledColor);
			canvas.drawRoundRect(buttonRect, buttonRadius, buttonRadius, fillPaint);
			break;
		}
		
	}

	private void drawText(Canvas canvas) {

		// Baseline that centres the text vertically, where ascent is negative. Example: height
		// 100, ascent -30 and descent 8 give 50 - (4 - 15) = 61.
		float y = (canvas.getHeight() / 2 - (this.textPaint.descent() / 2 + this.textPaint.ascent() / 2));
		// A null text becomes empty, so measuring and drawing still work.
		if (null == currentText)
			currentText = "";
		float w = this.textPaint.measureText(currentText.toString());
		switch(state){
		case 0:
		case 1:
			textPaint.setShader(null);
			textPaint.setColor(textColor);
			// Centres the text horizontally: a width of 200 and a text width of 80 put x at 60.
			canvas.drawText(currentText.toString(), (getMeasuredWidth() - w) / 2, y, this.textPaint);
			break;
		case 2:
			textPaint.setShader(null);
			textPaint.setColor(disabledTextColor);
			canvas.drawText(currentText.toString(), (getMeasuredWidth() - w) / 2, y, this.textPaint);
			break;
		}
	}

	public int getState() {
		return state;
	}

	/**
	 * Redraws only when the state actually changes.
	 */
	public void setState( int state) {
		if(this.state != state){
			this.state = state;
			invalidate();
		}
	}

	public void setCurrentText(CharSequence currentText) {
		this.currentText = currentText;
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	/**
	 * Does not invalidate, so the caller must trigger the redraw.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
	}

	public float getmButtonRadius() {
		return buttonRadius;
	}

	public void setmButtonRadius(float buttonRadius) {
		this.buttonRadius = buttonRadius;
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * Does not call super, so TextView's own text colour is unchanged; the value is used only by
	 * drawText.
	 */
	@Override
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getMinProgress() {
		return minProgress;
	}

	public void setMinProgress(int minProgress) {
		this.minProgress = minProgress;
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	@Override
	public void setTextSize(float textSize) {
		this.textSize = textSize;
		this.textPaint.setTextSize(textSize);
	}

	@Override
	public float getTextSize() {
		return textSize;
	}

	@Override
	public void onRestoreInstanceState(Parcelable parcelable) {
		// Expects the SavedState built by onSaveInstanceState; any other Parcelable fails the
		// cast.
		QuiProgressBtn.SavedState savedState = (QuiProgressBtn.SavedState) parcelable;
		super.onRestoreInstanceState(savedState.getSuperState());
		this.state = savedState.state;
		this.progress = savedState.progress;
		this.currentText = savedState.currentText;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();

		// progress is truncated to an int (42.7 is restored as 42), and the text is saved as a
		// plain String without spans.
		return new QuiProgressBtn.SavedState(superState, (int) this.progress, this.state,
				this.currentText == null ? null : this.currentText.toString());
	}

	public static class SavedState extends View.BaseSavedState {

		/**
		 * Rebuilds the saved state from a parcel through the private constructor.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			{
				Zygote.class.getName();
			}

			@Override
			public QuiProgressBtn.SavedState createFromParcel(Parcel parcel) {
				return new QuiProgressBtn.SavedState(parcel);
			}

			@Override
			public QuiProgressBtn.SavedState[] newArray(int size) {
				return new QuiProgressBtn.SavedState[size];
			}
		};
		private int progress;
		private int state;
		private String currentText;

		public SavedState(Parcelable superState, int progress, int state, String currentText) {
			super(superState);
			Zygote.class.getName();
			this.progress = progress;
			this.state = state;
			this.currentText = currentText;
		}

		/**
		 * Reads the fields in the order writeToParcel writes them: progress, state, then text.
		 */
		private SavedState(Parcel in) {
			super(in);
			Zygote.class.getName();
			progress = in.readInt();
			state = in.readInt();
			currentText = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(this.progress);
			dest.writeInt(this.state);
			dest.writeString(this.currentText);
		}

	}
}
