/*
 * Draws an inner drawable enlarged 1.5 times about its centre, combined with a tilt matrix. A
 * gravity sensor's registration follows the drawable's visibility. A bounds change rebuilds the
 * scale, setVisible registers or unregisters the sensor, and finalize also unregisters it.
 */
package com.jalnovik.proxy.cover.ui.widget;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.jalnovik.proxy.cover.ui.common.GravitySensor;
import com.tencent.component.media.image.drawable.MatrixDrawable;

import dalvik.system.Zygote;

public class FieldDepthDrawable extends MatrixDrawable implements GravitySensor.GravityListener {


    /**
     * 重力sensor
     */
    private GravitySensor gravitySensor = new GravitySensor();

    /**
     * 缩放矩阵
     */
    private Matrix scaleMatrix = new Matrix();

    /**
     * 倾斜矩阵
     */
    private Matrix tiltMatrix = new Matrix();

    /**
     * 结果矩阵
     */
    private Matrix resultMatrix = new Matrix();

    public FieldDepthDrawable() {
        Zygote.class.getName();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // 首先调用父类的onBoundsChange方法，记录边界
        super.onBoundsChange(bounds);
        // 更新缩放矩阵
        updateScale();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // 首先调用父类的方法，记录状态
        boolean toBeChanged = super.setVisible(visible, restart);
        // 可见性改变时，可见则注册重力sensor，否则注销
        if (toBeChanged) {
            if (visible) {
                gravitySensor.register();
            } else {
                gravitySensor.unregister();
            }
        }
        return toBeChanged;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Runs after super.finalize; if the sensor is already unregistered, GravitySensor's flag
        // makes this a no-op.
        gravitySensor.unregister();
    }

    /**
     * 更新缩放矩阵
     */
    private void updateScale() {
        Drawable drawable = getDrawable();
        // Without an inner drawable the scale matrix keeps its previous value and nothing is
        // applied.
        if (drawable == null) {
            return;
        }
        // Scales about the intrinsic centre, not the bounds. For a 200x100 drawable the pivot is
        // (100,50), so the corner (0,0) moves to (100+1.5*(0-100), 50+1.5*(0-50)) = (-50,-25).
        scaleMatrix.setScale(
            1.5F,
            1.5F,
            drawable.getIntrinsicWidth() / 2F,
            drawable.getIntrinsicHeight() / 2F);
        applyMatrix();
    }

    /**
     * 应用矩阵
     */
    private void applyMatrix() {
        // Pushes the matrix only while visible; a scale change made while hidden is not applied by
        // this call.
        if (isVisible()) {
            resultMatrix.set(scaleMatrix);
            // postConcat applies the tilt after the scale, so the tilt acts on the already
            // enlarged image; reversing the order would change the result.
            resultMatrix.postConcat(tiltMatrix);
            setMatrix(resultMatrix);
        }
    }

}
