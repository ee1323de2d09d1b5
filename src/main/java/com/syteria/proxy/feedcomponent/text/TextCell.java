package com.syteria.proxy.feedcomponent.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A run of a feed text that is measured and drawn as one piece, in the layout's text colour.
 */
public class TextCell implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_EMO = 1;
    public static final int TYPE_NET_IMAGE = 2;
    public static final int TYPE_USER = 3;
    public static final int TYPE_COLOR = 4;
    public static final int TYPE_SUPER_LIKE_USER = 17;

    private static Paint sDebugPaint;

    public int type;
    public String text;
    public int textColor;
    public boolean bold;
    public boolean useDefaultFont;
    /** Set on every piece but the last when a cell is broken over lines. */
    public boolean isBreak;
    protected transient Object data;

    public TextCell(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /**
     * A cell that is placed whole, never broken over lines.
     */
    public boolean isAtomic() {
        return false;
    }

    public int getHeight(Paint paint) {
        return (int) Math.ceil(paint.descent() - paint.ascent());
    }

    /**
     * Fills widths with the advance of each of count units from start and extraWidth[0] with what
     * the cell draws after them; returns the number of units measured.
     */
    public int measure(Paint paint, int start, int count, float[] widths, float[] extraWidth) {
        if (extraWidth != null) {
            extraWidth[0] = 0.0F;
        }
        if (TextUtils.isEmpty(text) || paint == null) {
            return 0;
        }
        int end = Math.min(start + count, text.length());
        return start >= end ? 0 : paint.getTextWidths(text, start, end, widths);
    }

    public void draw(Canvas canvas, Paint paint, int height, Rect rect, int color, int flags) {
        if (paint == null || rect == null || canvas == null || text == null) {
            return;
        }
        paint.setColor(drawColor(color));
        boolean fakeBold = paint.isFakeBoldText();
        if (bold) {
            paint.setFakeBoldText(true);
        }
        int baseline = rect.top + (int) ((height - paint.descent() - paint.ascent()) / 2.0F);
        String displayText = text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
        canvas.drawText(displayText, rect.left, baseline, paint);
        paint.setFakeBoldText(fakeBold);
    }

    protected int drawColor(int layoutColor) {
        return layoutColor;
    }

    /**
     * This cell with other text, as one piece of it on a line.
     */
    public TextCell copy(String pieceText) {
        try {
            TextCell piece = (TextCell) clone();
            piece.text = pieceText;
            return piece;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    protected static Paint getDebugPaint() {
        if (sDebugPaint == null) {
            sDebugPaint = new Paint();
            sDebugPaint.setColor(Color.RED);
            sDebugPaint.setStyle(Paint.Style.STROKE);
        }
        return sDebugPaint;
    }
}
