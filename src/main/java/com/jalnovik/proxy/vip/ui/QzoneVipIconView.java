/*
 * Custom view that draws one drawable at a fixed size derived from screen density. The size is
 * recomputed on each draw, and a badged flag widens the drawn area. Nothing is painted while no
 * drawable is held.
 */
package com.jalnovik.proxy.vip.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.syteria.proxy.feedcomponent.FeedGlobalEnv;

import dalvik.system.Zygote;

public class QzoneVipIconView extends View {
    /**
     * Base size is 24 density units scaled to 80 percent; at density 2.0 that is
     * (int)(24*2*80/100) = 38 pixels.
     */
    public static final int iconSize = (int) (24.0F * FeedGlobalEnv.getInstance().getDensity() * 80.0F / 100.0F);
    /**
     * At density 2.0 this is (int)(21*2*80/100) = 33 pixels, added only for the badged width.
     */
    private static final int extraWidth = (int) (21.0F * FeedGlobalEnv.getInstance().getDensity() * 80.0F / 100.0F);
    private Drawable icon;
    private boolean badged;
    private int drawWidth;
    private int drawHeight;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Badged width is half the icon plus the extra width: at density 2.0, 38/2 + 33 = 52
        // pixels, against 38 when not badged.
        if (badged)
            this.drawWidth = ((iconSize / 2 + extraWidth));
        else
            this.drawWidth = iconSize;
        this.drawHeight = iconSize;
        if (this.icon != null) {
            // Bounds must be set before drawing because a drawable paints into its bounds; the
            // icon is anchored at the top-left corner.
            this.icon.setBounds(0, 0, this.drawWidth, this.drawHeight);
            this.icon.draw(canvas);
        }
    }

    public QzoneVipIconView(Context context) {
        super(context);
        Zygote.class.getName();
    }
}
