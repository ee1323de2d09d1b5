/*
 * Static helpers for the dynamic grid. They cover an in-place reorder that respects positions an
 * adapter marks as fixed, a list swap, view-size and unit helpers, vibration, and view ID
 * generation below API 17.
 */
package com.tencent.component.widget.dynamicgridview;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * DynamicGridUtils
 */
public class DynamicGridUtils {

    /**
     * Moves the element at oldPosition to newPosition by shifting each movable element between
     * them one movable slot back, leaving fixed slots alone. Example: [A,B,C,D] with B fixed,
     * moving 0 to 2: C goes to slot 0, the cursor skips slot 1, then A lands in slot 2, giving
     * [C,B,A,D]. A null adapter leaves the list unchanged.
     */
    public static void reorder(DynamicGridAdapterInterface adapter, List list, int oldPosition, int newPosition) {
        if (adapter == null)
            return;
        Object temp = list.get(oldPosition);

        if (oldPosition < newPosition) {
            for (int i = oldPosition + 1; i <= newPosition && oldPosition <= newPosition; i++) {
                if(adapter.canReorder(i)) {
                    list.set(oldPosition, list.get(i));
                    oldPosition++;
                    // After a slot is filled, the cursor steps past fixed positions, so the next
                    // movable element lands only on a movable slot.
                    while(!adapter.canReorder(oldPosition)){
                        oldPosition++;
                    }
                }
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition - 1; i >= newPosition && oldPosition >= newPosition; i--) {
                if(adapter.canReorder(i)) {
                    list.set(oldPosition, list.get(i));
                    oldPosition--;
                    while(!adapter.canReorder(oldPosition)) {
                        oldPosition--;
                    }
                }
            }
        }

        list.set(newPosition, temp);
    }

    public static void swap(List list, int a, int b) {
        Object temp = list.get(a);
        list.set(a, list.get(b));
        list.set(b, temp);
    }

    /**
     * 获取整体view的中心X坐标
     * 
     * @param view
     * @return
     */
    public static float getViewX(View view) {
        // Gives half the view's width, not a screen coordinate; the integer division happens
        // before abs, so a width of 101 gives 50.
        return Math.abs((view.getRight() - view.getLeft()) / 2);
    }

    /**
     * 获取整体view的中心Y坐标
     * 
     * @param view
     * @return
     */
    public static float getViewY(View view) {
        // Likewise half the height, truncated the same way.
        return Math.abs((view.getBottom() - view.getTop()) / 2);
    }

    public static void vibrate(Context ctx, int milliseconds) {
        ((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }

    // ===========================================================
    // Compat
    // ===========================================================

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Generate a value suitable for use in {@link View#setId}. This value will not
     * collide with ID values generated at build time by aapt for R.id.
     * 
     * @return a generated ID value
     */
    public static int generateViewId() {
        if (Build.VERSION.SDK_INT < 17) {
            // The compare-and-set retry keeps two concurrent callers from claiming the same value;
            // the counter wraps from 0x00FFFFFF back to 1.
            for (;;) {
                final int result = sNextGeneratedId.get();
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF)
                    newValue = 1;
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }

    public static int dip2px(Context con, float dp) {
        float scale = con.getResources().getDisplayMetrics().density;
        // Rounds half up for positive values: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (dp * scale + 0.5f);
    }
}
