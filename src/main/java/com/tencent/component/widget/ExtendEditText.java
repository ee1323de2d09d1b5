package com.tencent.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.syteria.R;

/**
 * EditText with two attributes: maxLength (characters accepted) and clearFocusOnBack (the back key
 * takes the focus away, closing the soft keyboard).
 */
public class ExtendEditText extends EditText {
    private boolean mClearFocusOnBack;

    public ExtendEditText(Context context) {
        this(context, null);
    }

    public ExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendEditText);
        int maxLength = a.getInt(R.styleable.ExtendEditText_maxLength, -1);
        mClearFocusOnBack = a.getBoolean(R.styleable.ExtendEditText_clearFocusOnBack, false);
        a.recycle();
        if (maxLength >= 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (mClearFocusOnBack && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && hasFocus()) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
