/*
 * Scrolls a framed web view by its own scroll offset. While the finger pulls, over-scroll
 * callbacks move it to a negative y. settleOverScroll and springBack start an OverScroller
 * animation, and computeScroll replays it each frame through overScrollBy into onOverScrolled. The
 * scroller, the icon's rotation matrix and its accumulated angle are shared by the pull path and
 * the loading path. The rotation pivots are only set by initRotateView, so it should run before
 * pulls are turned into rotation.
 */
package com.jalnovik.widget.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalnovik.module.browser.ui.pulltorefresh.view.TouchWebView;
import com.syteria.R;

/**
 * Holds a web view that can be pulled down. With a pull-down offset (mOffsetPixel) the pull is
 * limited to it and a rotate icon turns with the pull, spins while a pull refresh loads and gives
 * up after LOADING_TIMEOUT.
 */
public class CustomScrollView extends FrameLayout implements TouchWebView.OnOverScrollHandler {
    private static final long LOADING_TIMEOUT = 10000;
    /**
     * A value of 0 or less means no pull limit and no icon rotation.
     */
    protected int mOffsetPixel;
    Matrix rotateMatrix;
    float pivotX;
    float pivotY;
    /**
     * The angle already applied to rotateMatrix, so each pull step rotates only by the difference.
     */
    float currentRotation;
    int finalHeight;
    private OverScroller scroller;
    private ImageView rotateImageView;
    private int offsetX;
    private int rotateImageMaxHeight;
    private int imageHeight;
    private onOutTimeListener outTimeListener;
    /**
     * Runs LOADING_TIMEOUT ms after a loading pull end unless stopLoadingAnimator removes it
     * first. It stops the spinner before notifying the listener.
     */
    private final Runnable outTimeRunnable = new Runnable() {
        @Override
        public void run() {
            stopLoadingAnimator();
            if (outTimeListener != null) {
                outTimeListener.onOutTime();
            }
        }
    };

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // While an animation runs, hitting a bound restarts the scroller here with bounds 0..0. A
        // position beyond the bound then bounces back to 0 instead of continuing.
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
            // overScrollBy is called only when the scroller actually moved, with a vertical
            // overscroll range of 5000 and no horizontal one. postInvalidate keeps frames coming
            // until computeScrollOffset returns false.
            if (!(oldX == x && oldY == y)) {
                overScrollBy(x - oldX, y - oldY, oldX, oldY, 0, 0, 0, 5000, false);
            }
            postInvalidate();
        }
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scroller = new OverScroller();
        this.rotateMatrix = new Matrix();
    }

    /**
     * Follows the finger: the content moves down by distance, at most mOffsetPixel when one is set.
     */
    @Override
    public void onOverScroll(int distance) {
        // With mOffsetPixel 200, a pull of 300 scrolls to y -200 and turns the icon one full turn,
        // while a pull of 50 scrolls to -50 with a quarter turn. Without a limit the content
        // follows the whole distance and the icon is left alone.
        int offset = this.mOffsetPixel > 0 ? Math.min(distance, this.mOffsetPixel) : distance;
        scrollTo(0, -offset);
        if (this.mOffsetPixel > 0 && this.rotateImageView != null) {
            this.rotateImageView.setVisibility(VISIBLE);
            setImageRotation(offset / (float) this.mOffsetPixel);
        }
    }

    @Override
    public void onBack() {
        settleOverScroll();
    }

    public void settleOverScroll() {
        // Bounds are 0..0 on both axes, so any offset animates back to 0 and the redraw starts
        // computeScroll. Already at 0, no motion is reported and nothing is invalidated.
        if (this.scroller.startScroll(getScrollX(), getScrollY(), 0, 0, 0, 0)) {
            invalidate();
        }
    }

    /** Settles back to show height pixels above the content when pulled further than that. */
    public void springBack(int height) {
        // Vertical bounds are -height..0. For example, with height 120, y -300 animates to -120, y
        // -50 stays put, and a positive y returns to 0.
        if (this.scroller.startScroll(getScrollX(), getScrollY(), 0, 0, -height, 0)) {
            invalidate();
        }
    }

    public void initRotateView(ImageView imageView) {
        this.rotateImageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Pivots are half the drawable's intrinsic size, so the image turns about its center. The
        // view must already have a drawable.
        this.pivotX = imageView.getDrawable().getIntrinsicWidth() / 2f;
        this.pivotY = imageView.getDrawable().getIntrinsicHeight() / 2f;
    }

    /** loading: a pull refresh has started, so the icon spins until stopped or timed out. */
    public void onPullEnd(boolean loading) {
        if (!loading) {
            stopLoadingAnimator();
            return;
        }
        // Removing the pending timeout first leaves only one, so each loading pull restarts the
        // full period.
        removeCallbacks(this.outTimeRunnable);
        postDelayed(this.outTimeRunnable, LOADING_TIMEOUT);
        if (this.rotateImageView != null) {
            this.rotateImageView.setVisibility(VISIBLE);
            this.rotateImageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_refresh_drawable_default));
        }
    }

    public void stopLoadingAnimator() {
        removeCallbacks(this.outTimeRunnable);
        if (this.rotateImageView != null) {
            this.rotateImageView.clearAnimation();
            this.rotateImageView.setVisibility(GONE);
        }
    }

    public void setMaxOffset(int maxOffset) {
        this.mOffsetPixel = maxOffset;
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
        // Maps a fraction to counterclockwise degrees, so 0.5 gives -180. Only the change since
        // the last call is posted, because the matrix keeps the earlier rotations.
        float percent = -360.0f * f;
        this.rotateMatrix.postRotate(percent - this.currentRotation, this.pivotX, this.pivotY);
        this.currentRotation = percent;
        this.rotateImageView.setImageMatrix(this.rotateMatrix);
    }

    public interface onOutTimeListener {
        void onOutTime();
    }
}
