/*
 * Lays out and draws a drawer layout built on DrawerLayoutEX, and routes its touches. When the
 * content child is drawn, its canvas is clipped to the strip between opaque full-height drawers. A
 * scrim is then painted from the left drawer's right edge, using the inherited scrim color and
 * opacity. Touch dispatch keeps the last disallow-intercept request so multi-pointer events can
 * briefly clear it.
 */
package com.tencent.component.widget.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayoutEX;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

public class QZoneDrawerLayout extends DrawerLayoutEX
{
    private boolean mIsDisallowIntercept = false;
    /**
     * Looked up once by drawChild and then cached; while it stays null, no scrim is drawn.
     */
    private View mLeftDrawerView = null;

    public QZoneDrawerLayout(Context context)
    {
        super(context);
    }

    public QZoneDrawerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public QZoneDrawerLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    protected boolean drawChild(Canvas canvas, View child, long drawingTime)
    {
        int layoutHeight = this.getHeight();
        boolean drawContent = isContentView(child);
        int clipRight = getWidth();
        int clipLeft = 0;
        // Restoring to this count after drawing the child removes the clip, so the scrim draws on
        // the unclipped canvas.
        int save = canvas.save();
        if (drawContent)
        {
            // Clip the content area to the part not covered by opaque full-height drawers
            int childCount = getChildCount();
            int index = 0;
            while (index < childCount)
            {
                View v = this.getChildAt(index);
                // Only visible, opaque siblings fully hide content, so the child itself and all
                // other siblings leave the clip unchanged.
                if ((v == child) || (v.getVisibility() != View.VISIBLE) || (!hasOpaqueBackground(v)))
                {
                    index += 1;
                } else if (isDrawerView(v))
                {
                    // A drawer shorter than the layout leaves content showing above or below it,
                    // so it does not narrow the clip.
                    if (v.getHeight() < layoutHeight)
                    {
                        index += 1;
                    }
                    else if (checkDrawerViewAbsoluteGravity(v, Gravity.LEFT))
                    {
                        int childRight = v.getRight();
                        // Keeps the largest right edge among left drawers; a left drawer open to
                        // right edge 300 sets clipLeft to 300.
                        clipLeft = (childRight <= clipLeft) ? clipLeft : childRight;
                        index += 1;
                    }
                    else
                    {
                        index += 1;
                        int childLeft = v.getLeft();
                        // Keeps the smallest left edge among right drawers; width 1080 with a
                        // right drawer at left 800 gives clipRight 800.
                        clipRight = (childLeft >= clipRight) ? clipRight : childLeft;
                    }
                }
                else
                {
                    index += 1;
                }
            }
            canvas.clipRect(clipLeft, 0, clipRight, getHeight());
        }
        drawContent = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        if ((mScrimOpacity > 0.0F) && (isContentView(child)))
        {
            // Only the alpha byte is scaled: color 0x99000000 at opacity 0.5 gives 153 * 0.5 =
            // 76.5, truncated to 76 and shifted back to the top byte.
            int i5 = (int) (((mScrimColor & 0xFF000000) >>> 24) * mScrimOpacity) << 24;
            int i6 = mScrimColor & 0xFFFFFF;
            this.mScrimPaint.setColor(i6 | i5);
            i6 = 0;
            if (mLeftDrawerView == null)
            {
                mLeftDrawerView = findDrawerWithGravity(Gravity.LEFT);
            }
            if (mLeftDrawerView != null)
            {
                i6 = mLeftDrawerView.getRight();
            }
            if (mLeftDrawerView != null)
            {
                // The scrim spans from the left drawer's edge to clipRight, so an opaque right
                // drawer is not darkened.
                canvas.drawRect(i6, 0.0F, clipRight, getHeight(), mScrimPaint);
            }
        }

        return drawContent;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
        mIsDisallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        boolean result = false;
        try
        {
            // With several pointers and a standing disallow request, the flag is cleared for this
            // dispatch only and then set again.
            if ((event.getPointerCount() > 1) && mIsDisallowIntercept)
            {
                requestDisallowInterceptTouchEvent(false);
                result = super.dispatchTouchEvent(event);
                requestDisallowInterceptTouchEvent(true);
            }
            else
            {
                result = super.dispatchTouchEvent(event);
            }
        }
        catch (Throwable e)
        {
            // Any Throwable from dispatch is swallowed and the event is reported as unhandled.
            result = false;
        }
        return result;
    }
}
