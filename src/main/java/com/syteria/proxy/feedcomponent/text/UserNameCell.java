/*
 * Measures and draws a user name as a text cell that can be followed by a small super-like icon
 * and a separator string on the same line. measure fills per-character widths, caches the full
 * text width and the separator width, and reports icon plus separator as extra width. draw relies
 * on those cached values and on the icon bounds set in measure, so measure must run before draw.
 * Both methods can switch the paint to its default typeface for the call and put the previous one
 * back afterwards.
 */
package com.syteria.proxy.feedcomponent.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.syteria.proxy.feedcomponent.FeedGlobalEnv;
import com.syteria.proxy.feedcomponent.util.FeedUIHelper;

import dalvik.system.Zygote;

public class UserNameCell extends ColorTextCell
{
  private static final long serialVersionUID = 90745655000732280L;
  /**
   * One shared static drawable; measure sets its bounds, and draw paints it with those bounds.
   */
  public static Drawable SUPER_LIKE_DRAWABLE = FeedGlobalEnv.getInstance().getDrawable(554);
  public static final int SUPERLIKE_WIDTH = FeedUIHelper.dpToPx(13.0F);
  public static final int SUPERLIKE_MARGIN_LEFT = FeedUIHelper.dpToPx(2.0F);
  public static final int SUPERLIKE_MARGIN_RIGHT = FeedUIHelper.dpToPx(4.0F);
  public static final int dp1 = FeedUIHelper.dpToPx(1.0F);
  /**
   * Width of nameSeperate, zero when it is empty; measure adds it to the extra width.
   */
  float nameSeperateWidth;
  String nameSeperate;
  int superLike;
  /**
   * Width of the whole text, not just the measured range; draw uses it to place the icon and
   * separator after the name.
   */
  float textWidth;

  public UserNameCell()
  {
    // Defaults to type 3 with no text.
    this(3);
    Zygote.class.getName();
  }

  public UserNameCell(int type) {
    this(type, null);
    Zygote.class.getName();
  }

  public UserNameCell(int type, String text) {
    super(type, text);
    Zygote.class.getName();
    init(type, text);
  }

  public UserNameCell(int type, String text, int superLike, String nameSeperate)
  {
    super(type, text);
    Zygote.class.getName();
    this.superLike = superLike;
    this.nameSeperate = nameSeperate;
    init(type, text);
  }

  private void init(int type, String text)
  {
    setTextColor(FeedGlobalEnv.getInstance().getColor(3));
  }

  @Override
  public int measure(Paint paint, int start, int count, float[] widths, float[] extraWidth)
  {
    if ((!TextUtils.isEmpty(this.text)) && (paint != null)) {
      // Clamps the range to the text, so a count past the end measures only the remaining
      // characters; an empty range returns 0.
      int end = start + count;
      if (end > this.text.length()) {
        end = this.text.length();
      }
      if (start >= end)
        return 0;
      Typeface typeface = null;
      // With an ETPaint the default font is applied to the wrapped paint, and any non-null
      // previous typeface is restored before returning.
      if (this.useDefaultFont) {
        if (paint instanceof ETPaint) {
          paint = ((ETPaint) paint).getPaint();
        }
        typeface = paint.getTypeface();
        paint.setTypeface(null);
      }
      int result = paint.getTextWidths(this.text, start, end, widths);
      this.textWidth = paint.measureText(this.text);
      // The super-like icon and the name separator are reported as extra width after the text
      if (extraWidth != null) {
        extraWidth[0] = 0.0F;
        if (result > 0) {
          if (this.superLike == 1) {
            SUPER_LIKE_DRAWABLE.setBounds(0, 0, SUPERLIKE_WIDTH, SUPERLIKE_WIDTH);
            // Icon plus both margins: 13 + 2 + 4 = 19 dp.
            extraWidth[0] += SUPERLIKE_WIDTH + SUPERLIKE_MARGIN_LEFT + SUPERLIKE_MARGIN_RIGHT;
          }
          this.nameSeperateWidth = TextUtils.isEmpty(this.nameSeperate) ? 0.0F : paint.measureText(this.nameSeperate);
        }
        extraWidth[0] += this.nameSeperateWidth;
      }
      if (typeface != null) {
        paint.setTypeface(typeface);
      }
      return result;
    }
    return 0;
  }

  @Override
  public void draw(Canvas canvas, Paint paint, int height, Rect rect, int color, int flags)
  {
    if ((paint == null) || (rect == null) || (canvas == null))
      return;
    Typeface typeface = null;
    if (this.useDefaultFont) {
      if (paint instanceof ETPaint) {
        paint = ((ETPaint) paint).getPaint();
      }
      typeface = paint.getTypeface();
      paint.setTypeface(null);
    }
    // The passed color is used only when the low byte of type is nonzero and type is not 3, 4, 5,
    // 6 or 17; type 3, or 0x100 whose low byte is zero, keeps the cell's own textColor.
    if (((this.type & 0xFF) != 0) && (this.type != 17) && (this.type != 3) && (this.type != 4) && (this.type != 5) && (this.type != 6))
      paint.setColor(color);
    else
      paint.setColor(this.textColor);
    boolean fakeBold = paint.isFakeBoldText();
    if (this.bold)
      paint.setFakeBoldText(this.bold);
    int top = rect.top;
    // ascent is negative, so this centres the text vertically: with height 40, ascent -30 and
    // descent 8 the baseline is (40 - 8 + 30) / 2 = 31 below top.
    int baseline = top + (int)((height - paint.descent() - paint.ascent()) / 2.0F);
    String displayText = this.text;
    // A trailing CRLF or LF is dropped so the line break itself is not drawn.
    if (this.text.endsWith("\r\n"))
      displayText = this.text.substring(0, this.text.length() - 2);
    else if (this.text.endsWith("\n"))
      displayText = this.text.substring(0, this.text.length() - 1);
    if (!TextUtils.isEmpty(displayText)) {
      canvas.drawText(displayText, rect.left, baseline, paint);
      if (FeedGlobalEnv.getInstance().isDebug())
        canvas.drawRect(rect, getDebugPaint());
    }
    if (this.bold)
      paint.setFakeBoldText(fakeBold);
    // Icon and separator are drawn only when the text ends before the right edge of rect and the
    // cell is not broken across lines.
    if ((rect.left + this.textWidth < rect.right) && (!this.isBreak)) {
      canvas.save();
      canvas.translate(rect.left + this.textWidth, 0.0F);
      if (this.superLike == 1) {
        canvas.save();
        // The icon sits after its left margin and 1 dp below rect.top; the translate after restore
        // moves past icon and both margins, so the separator starts 19 dp after the name.
        canvas.translate(SUPERLIKE_MARGIN_LEFT, rect.top + dp1);
        SUPER_LIKE_DRAWABLE.draw(canvas);
        canvas.restore();
        canvas.translate(SUPERLIKE_WIDTH + SUPERLIKE_MARGIN_LEFT + SUPERLIKE_MARGIN_RIGHT, 0.0F);
      }
      if (!TextUtils.isEmpty(this.nameSeperate)) {
        canvas.drawText(this.nameSeperate, 0.0F, baseline, paint);
      }
      canvas.restore();
    }
    if (typeface != null)
      paint.setTypeface(typeface);
  }
}
