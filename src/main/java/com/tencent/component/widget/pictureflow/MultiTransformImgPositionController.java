package com.tencent.component.widget.pictureflow;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns touches on a TransformImageView into scaling (pinch, double tap) and moving (drag), and
 * passes taps, long presses and double taps to the listeners first. While the image can still move
 * in the drag's direction, the picture flow's pager is kept from paging.
 */
public class MultiTransformImgPositionController {

    public interface OnGestureListener {
        boolean onDown(MotionEvent e);

        boolean onUp(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onLongPress(MotionEvent e);
    }

    public interface OnDoubleTapListener {
        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onDoubleTap(MotionEvent e);

        boolean onDoubleTapEvent(MotionEvent e);
    }

    private static final float DOUBLE_TAP_SCALE = 2f;

    private final TransformImageView mView;
    private final GestureDetector mGestures;
    private final ScaleGestureDetector mScales;
    private ViewPager mViewPager;
    private OnGestureListener mGestureListener;
    private OnDoubleTapListener mDoubleTapListener;

    public MultiTransformImgPositionController(TransformImageView view) {
        mView = view;
        mGestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mGestureListener != null && mGestureListener.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onLongPress(e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                RectF before = mView.getImageRect();
                mView.translate(-distanceX, -distanceY);
                boolean moved = !before.equals(mView.getImageRect());
                if (mViewPager != null) {
                    mViewPager.requestDisallowInterceptTouchEvent(moved && mView.getCurrentScale() > 1f);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mDoubleTapListener != null && mDoubleTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleTapListener != null && mDoubleTapListener.onDoubleTap(e)) {
                    return true;
                }
                if (mView.getCurrentScale() > 1f) {
                    mView.resetTransformMatrix();
                } else {
                    mView.scale(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return mDoubleTapListener != null && mDoubleTapListener.onDoubleTapEvent(e);
            }
        });
        mScales = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mView.scale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                if (mViewPager != null) {
                    mViewPager.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
        });
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public void setOnGestureListener(OnGestureListener listener) {
        mGestureListener = listener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        mGestures.setIsLongpressEnabled(enabled);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        mScales.onTouchEvent(ev);
        if (!mScales.isInProgress()) {
            mGestures.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mGestureListener != null) {
            mGestureListener.onUp(ev);
        }
        return true;
    }
}
