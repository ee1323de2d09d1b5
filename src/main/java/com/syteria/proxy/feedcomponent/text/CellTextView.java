package com.syteria.proxy.feedcomponent.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.syteria.R;

/**
 * A text view for feed texts: @names, emoticons and pictures inside the text are drawn as cells.
 */
public class CellTextView extends View {

    private final TextLayoutBase layout = new TextLayoutBase(this);
    private int maxWidth = Integer.MAX_VALUE;

    public CellTextView(Context context) {
        this(context, null);
    }

    public CellTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CellTextView);
        layout.setTextColor(a.getColor(R.styleable.CellTextView_android_textColor, 0xFF000000));
        layout.setTextSize(a.getDimension(R.styleable.CellTextView_android_textSize,
                14 * context.getResources().getDisplayMetrics().scaledDensity));
        layout.setMaxLines(a.getInt(R.styleable.CellTextView_android_maxLines, Integer.MAX_VALUE));
        maxWidth = a.getDimensionPixelSize(R.styleable.CellTextView_android_maxWidth, Integer.MAX_VALUE);
        CharSequence text = a.getText(R.styleable.CellTextView_android_text);
        a.recycle();
        layout.setText(text);
    }

    public void setText(CharSequence text) {
        layout.setText(text);
        requestLayout();
        invalidate();
    }

    public void setTextSize(float px) {
        layout.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        layout.setTextColor(color);
        invalidate();
    }

    public void setMaxLines(int maxLines) {
        layout.setMaxLines(maxLines);
        requestLayout();
    }

    public TextLayoutBase getTextLayout() {
        return layout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = mode == MeasureSpec.UNSPECIFIED ? maxWidth : Math.min(MeasureSpec.getSize(widthMeasureSpec), maxWidth);
        int padding = getPaddingLeft() + getPaddingRight();
        layout.layout(Math.max(size - padding, 0));
        int width = mode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : Math.min(layout.getWidth() + padding, size);
        int height = layout.getHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        layout.draw(canvas);
        canvas.restore();
    }
}
