/*
 * The app's DrawerLayout (kept in the support package): its scrim state and drawer queries are
 * open to subclasses, which draw the scrim themselves.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public class DrawerLayoutEX extends DrawerLayout {
    protected int mScrimColor = 0x99000000;
    protected float mScrimOpacity;
    protected final Paint mScrimPaint = new Paint();

    public DrawerLayoutEX(Context context) {
        this(context, null);
    }

    public DrawerLayoutEX(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayoutEX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScrimColor(Color.TRANSPARENT);
    }

    @Override
    public void setScrimColor(int color) {
        mScrimColor = color;
        invalidate();
    }

    /** Keeps the scrim opacity: how far the most open drawer is on screen. */
    @Override
    public void computeScroll() {
        super.computeScroll();
        float opacity = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child) && child.getWidth() > 0) {
                float onScreen = checkDrawerViewAbsoluteGravity(child, Gravity.LEFT)
                        ? (float) child.getRight() / child.getWidth()
                        : (float) (getWidth() - child.getLeft()) / child.getWidth();
                opacity = Math.max(opacity, Math.min(1f, Math.max(0f, onScreen)));
            }
        }
        mScrimOpacity = opacity;
    }

    @Override
    protected boolean isContentView(View child) {
        return super.isContentView(child);
    }

    @Override
    protected boolean isDrawerView(View child) {
        return super.isDrawerView(child);
    }

    @Override
    protected boolean checkDrawerViewAbsoluteGravity(View drawerView, int checkFor) {
        return super.checkDrawerViewAbsoluteGravity(drawerView, checkFor);
    }

    @Override
    protected View findDrawerWithGravity(int gravity) {
        return super.findDrawerWithGravity(gravity);
    }

    protected static boolean hasOpaqueBackground(View v) {
        Drawable bg = v.getBackground();
        return bg != null && bg.getOpacity() == PixelFormat.OPAQUE;
    }
}
