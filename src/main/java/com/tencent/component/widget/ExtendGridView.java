package com.tencent.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.syteria.R;

/**
 * GridView with two attributes: stretchable (the grid grows to show all its rows instead of
 * scrolling) and penetrateTouch (touches outside any item fall through to the views below).
 */
public class ExtendGridView extends GridView {
    private boolean mStretchable;
    private boolean mPenetrateTouch;

    public ExtendGridView(Context context) {
        this(context, null);
    }

    public ExtendGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendGridView);
        mStretchable = a.getBoolean(R.styleable.ExtendGridView_stretchable, false);
        mPenetrateTouch = a.getBoolean(R.styleable.ExtendGridView_penetrateTouch, false);
        a.recycle();
    }

    public boolean isStretchable() {
        return mStretchable;
    }

    /** Width of one item with the given number of columns, spacing and padding removed. */
    public int computeItemWidth(int numColumns) {
        int space = getWidth() - getPaddingLeft() - getPaddingRight() - (numColumns - 1) * getHorizontalSpacing();
        return numColumns > 0 ? space / numColumns : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mStretchable) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPenetrateTouch && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
