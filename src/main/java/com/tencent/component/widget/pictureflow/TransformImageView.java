package com.tencent.component.widget.pictureflow;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose image can be scaled and moved by a matrix. The base matrix fits the image into
 * the view; scaling stays between the base and MAX_SCALE times it, and moves keep the image over
 * the view where it is larger than the view (centred where smaller).
 */
public class TransformImageView extends ImageView {
    static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private boolean mTransformEnabled;
    private float mBaseScale = 1f;

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTransformEnabled(boolean enabled) {
        mTransformEnabled = enabled;
        setScaleType(enabled ? ScaleType.MATRIX : ScaleType.FIT_CENTER);
        resetTransformMatrix();
    }

    public boolean isTransformEnabled() {
        return mTransformEnabled;
    }

    /** Back to the image fitted and centred in the view. */
    public void resetTransformMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (!mTransformEnabled || d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        mBaseScale = Math.min((float) vw / d.getIntrinsicWidth(), (float) vh / d.getIntrinsicHeight());
        mMatrix.setScale(mBaseScale, mBaseScale);
        mMatrix.postTranslate((vw - d.getIntrinsicWidth() * mBaseScale) / 2f, (vh - d.getIntrinsicHeight() * mBaseScale) / 2f);
        setImageMatrix(mMatrix);
    }

    /** Current scale relative to the fitted image (1 = fitted). */
    public float getCurrentScale() {
        float[] v = new float[9];
        mMatrix.getValues(v);
        return v[Matrix.MSCALE_X] / mBaseScale;
    }

    public void scale(float factor, float px, float py) {
        float target = Math.max(1f, Math.min(MAX_SCALE, getCurrentScale() * factor));
        factor = target / getCurrentScale();
        mMatrix.postScale(factor, factor, px, py);
        applyBounds();
    }

    public void translate(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        applyBounds();
    }

    /** The image's rectangle in the view. */
    public RectF getImageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d != null ? d.getIntrinsicWidth() : 0, d != null ? d.getIntrinsicHeight() : 0);
        mMatrix.mapRect(rect);
        return rect;
    }

    private void applyBounds() {
        RectF r = getImageRect();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = r.width() <= vw ? (vw - r.width()) / 2f - r.left : r.left > 0 ? -r.left : r.right < vw ? vw - r.right : 0;
        float dy = r.height() <= vh ? (vh - r.height()) / 2f - r.top : r.top > 0 ? -r.top : r.bottom < vh ? vh - r.bottom : 0;
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetTransformMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            resetTransformMatrix();
        }
    }
}
