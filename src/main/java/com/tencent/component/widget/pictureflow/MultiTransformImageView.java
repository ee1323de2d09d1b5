package com.tencent.component.widget.pictureflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** TransformImageView that the user scales and moves by touch, inside a picture flow's pager. */
public class MultiTransformImageView extends TransformImageView {
    private final MultiTransformImgPositionController mController;

    public MultiTransformImageView(Context context) {
        this(context, null);
    }

    public MultiTransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiTransformImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mController = new MultiTransformImgPositionController(this);
    }

    public void setViewPager(ViewPager viewPager) {
        mController.setViewPager(viewPager);
    }

    public void setOnGestureListener(MultiTransformImgPositionController.OnGestureListener listener) {
        mController.setOnGestureListener(listener);
    }

    public void setOnDoubleTapListener(MultiTransformImgPositionController.OnDoubleTapListener listener) {
        mController.setOnDoubleTapListener(listener);
    }

    public void setIsLongpressEnabled(boolean enabled) {
        mController.setIsLongpressEnabled(enabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isTransformEnabled() ? mController.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
