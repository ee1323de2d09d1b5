package com.jalnovik.widget.view;

import android.graphics.Matrix;
import android.widget.FrameLayout;
import android.widget.ImageView;

import dalvik.system.Zygote;

public class CustomScrollView extends FrameLayout implements TouchWebView.OnOverScrollHandler {
    protected int maxOffset;
    Matrix rotateMatrix;
    float pivotX;
    float pivotY;
    float currentRotation;
    int finalHeight;
    private OverScroller scroller;
    private ImageView rotateImageView;
    private int offsetX;
    private int rotateImageMaxHeight;
    private int imageHeight;
    private onOutTimeListener outTimeListener;

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // While a scroll is running, hitting a bound restarts the scroller from the current
        // position with all bounds at 0, so it settles back toward the origin.
        if (!this.scroller.isFinished()) {
            super.scrollTo(scrollX, scrollY);
            if (clampedX || clampedY) {
                this.scroller.startScroll(getScrollX(), getScrollY(), 0, 0, 0, 0);
            }
        } else {
            super.scrollTo(scrollX, scrollY);
        }
        awakenScrollBars();
    }

    @Override
    public void computeScroll() {
        if (this.scroller != null && this.scroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = this.scroller.getCurrX();
            int y = this.scroller.getCurrY();
            if (!(oldX == x && oldY == y)) {
                // Allows at most 5000 px of vertical overscroll and none horizontally.
                overScrollBy(x - oldX, y - oldY, oldX, oldY, 0, 0, 0, 5000, false);
            }
            // Keeps redrawing until the scroller reports that it has finished.
            postInvalidate();
        }
    }

    @Override
    public void settleOverScroll() {
        // Bounds are all 0; it redraws only when the current offset lies outside them and a settle
        // animation started.
        if (this.scroller.startScroll(getScrollX(), getScrollY(), 0, 0, 0, 0)) {
            invalidate();
        }
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setRotateImageViewMaxHeight(int maxHeight) {
        this.rotateImageMaxHeight = maxHeight;
    }

    public void setFinalHeight(int height) {
        this.finalHeight = height;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setOutTimeListener(onOutTimeListener listener) {
        this.outTimeListener = listener;
    }

    private void setImageRotation(float f) {
        // A fraction of 1 is one full turn counter-clockwise; only the change from the last angle
        // is applied, because the matrix keeps adding rotations.
        float percent = -360.0f * f;
        this.rotateMatrix.postRotate(percent - this.currentRotation, this.pivotX, this.pivotY);
        this.currentRotation = percent;
        this.rotateImageView.setImageMatrix(this.rotateMatrix);
    }

    public CustomScrollView() {
        Zygote.class.getName();
    }

    public interface onOutTimeListener {
    }
}
