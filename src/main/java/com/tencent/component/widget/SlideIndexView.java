/*
 * A vertical strip of text labels that reports which label a finger is over. setIndex supplies the
 * labels. onMeasure then binary-searches a text size whose stacked height fits the view and takes
 * the width from the widest label, onLayout records each label's glyph bounds at that size, and
 * onDraw spreads the labels evenly over the height. Touches map y to a label with the same spacing
 * as onDraw, notify both listeners when the label changes, and switch the background between
 * pressed and normal states.
 */
package com.tencent.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import dalvik.system.Zygote;

public class SlideIndexView extends View
{
  /**
   * Spacing counted below each label during measurement, as a fraction of that label's height: a
   * 20px label counts as 20 + 16 = 36px.
   */
  private static final float GAP_RATIO = 0.8F;
  /**
   * Per-label glyph sizes, allocated by setIndex and filled by calParamsOnLayout at the paint's
   * current text size.
   */
  private int[] mIndexHeights;
  private int[] mIndexWidths;
  private String[] mIndexes;
  private OnSlideIndexChangedListener mOnIndexChangedListener = null;
  private OnSlideIndexNotifyListener mOnSlideIndexNotifyListener = null;
  private boolean mPressed = false;
  /**
   * The label last reported to listeners; ACTION_MOVE notifies only when the hit label differs
   * from it.
   */
  private int mSelectedIndex = 0;
  private TextPaint mTextPaint = new TextPaint();

  public SlideIndexView(Context context)
  {
    this(context, null);
    Zygote.class.getName();
  }

  public SlideIndexView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
    Zygote.class.getName();
  }

  public SlideIndexView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
  }

  private static int ArraySum(int[] values)
  {
    int sum = 0;
    if (values != null)
    {
      for (int value : values)
        sum = value + sum;
    }
    return sum;
  }

  /**
   * Maps a y offset from the top of the view to a label index, using the same spacing as onDraw,
   * and clamps the result to the valid range. The y offset is adjusted for top padding.
   */
  private int getHitIndex(int y)
  {
    int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
    y -= getPaddingTop();
    float gap = 0.0F;
    int totalHeight = ArraySum(this.mIndexHeights);
    // The spare height is shared by the count - 1 gaps between labels; with one label the float
    // division by zero gives Infinity, so the first subtraction below ends the loop.
    if (contentHeight > totalHeight)
      gap = 1.0F * (contentHeight - totalHeight) / (-1 + this.mIndexes.length);
    int index = -1;
    // walk down the indexes until the touch offset is used up
    while (y >= 0)
    {
      index++;
      if (index >= this.mIndexHeights.length)
        break;
      y = (int)(y - (this.mIndexHeights[index] + gap));
    }
    // A y above the content is negative after removing the top padding, skips the loop and leaves
    // -1, which becomes the first label; a y below the last label runs past the end and becomes
    // the last label.
    if (index < 0)
      index = 0;
    if (index >= this.mIndexHeights.length)
      index = this.mIndexHeights.length - 1;
    return index;
  }

  /**
   * Takes the spec size whatever its mode, so the view never asks for a height of its own.
   */
  private int getMeasuredHeight(int heightMeasureSpec)
  {
    return MeasureSpec.getSize(heightMeasureSpec);
  }

  private int getMeasuredWidth(int widthMeasureSpec, int measuredHeight)
  {
    // Text sizes from 1 to 100 are searched; widthMeasureSpec is not read.
    int low = 1;
    int high = 100;
    int textSize = 50;
    int availableHeight = measuredHeight - (getPaddingTop() + getPaddingBottom());
    // binary search for the text size whose total height fits the available height
    while (true)
    {
      // Example: if sizes up to 30 fit, the midpoints 50, 25, 37, 31, 28 and 29 close the range at
      // 30, and the width is measured at 29, the last size tried.
      if (low >= high)
      {
        // Leaves mTextPaint at this text size, and calParamsOnLayout and onDraw then use that
        // size.
        int width = calWidthOnMeasure(textSize);
        return width + (getPaddingLeft() + getPaddingRight());
      }
      textSize = (low + high) / 2;
      int height = calHeightOnMeasure(textSize);
      if (height > availableHeight)
      {
        // Too tall: only smaller sizes stay in range; otherwise the size fits and larger ones are
        // tried.
        high = textSize - 1;
        continue;
      }
      low = textSize + 1;
    }
  }

  /**
   * Measures each label with whatever text size the last measure left on mTextPaint; the results
   * are tight glyph bounds, not line heights.
   */
  private void calParamsOnLayout()
  {
    int count = this.mIndexes.length;
    Rect bounds = new Rect();
    for (int index = 0; index < count; index++)
    {
      this.mTextPaint.getTextBounds(this.mIndexes[index], 0, this.mIndexes[index].length(), bounds);
      this.mIndexWidths[index] = (bounds.right - bounds.left);
      this.mIndexHeights[index] = (bounds.bottom - bounds.top);
    }
  }

  /**
   * Sum over labels of glyph height plus 0.8 of it, truncated per label; it also sets the shared
   * paint's size and anti-aliasing.
   */
  private int calHeightOnMeasure(int textSize)
  {
    int count = this.mIndexes.length;
    TextPaint paint = this.mTextPaint;
    paint.setTextSize(textSize);
    paint.setAntiAlias(true);
    Rect bounds = new Rect();
    int totalHeight = 0;
    for (int index = 0; ; index++)
    {
      if (index >= count)
        return totalHeight;
      paint.getTextBounds(this.mIndexes[index], 0, this.mIndexes[index].length(), bounds);
      int height = bounds.bottom - bounds.top;
      totalHeight = totalHeight + height + (int)(0.8F * height);
    }
  }

  /**
   * Width of the widest label's glyphs; like calHeightOnMeasure it changes the shared paint's text
   * size.
   */
  private int calWidthOnMeasure(int textSize)
  {
    int count = this.mIndexes.length;
    TextPaint paint = this.mTextPaint;
    paint.setTextSize(textSize);
    paint.setAntiAlias(true);
    Rect bounds = new Rect();
    int maxWidth = 0;
    for (int index = 0; ; index++)
    {
      if (index >= count)
        return maxWidth;
      paint.getTextBounds(this.mIndexes[index], 0, this.mIndexes[index].length(), bounds);
      maxWidth = Math.max(maxWidth, bounds.right - bounds.left);
    }
  }

  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int measuredHeight = getMeasuredHeight(heightMeasureSpec);
    int measuredWidth = getMeasuredWidth(widthMeasureSpec, measuredHeight);
    int mode = MeasureSpec.getMode(widthMeasureSpec);
    int size = MeasureSpec.getSize(widthMeasureSpec);
    // AT_MOST caps the content width at the parent's limit, EXACTLY keeps the parent's size and
    // UNSPECIFIED uses the content width; for example, 40px of content under AT_MOST 30 gives 30.
    if (mode == MeasureSpec.AT_MOST)
      size = Math.min(measuredWidth, size);
    else if (mode != MeasureSpec.EXACTLY)
      size = measuredWidth;
    setMeasuredDimension(size, measuredHeight);
  }

  public void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    TextPaint paint = this.mTextPaint;
    int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
    int paddingLeft = getPaddingLeft();
    int paddingTop = getPaddingTop();
    int paddingBottom = getPaddingBottom();
    int contentHeight = getHeight() - paddingTop - paddingBottom;
    int totalHeight = ArraySum(this.mIndexHeights);
    float gap;
    // The same spacing rule as getHitIndex, so drawn positions and touch areas line up.
    if (contentHeight > totalHeight)
      gap = 1.0F * (contentHeight - totalHeight) / (-1 + this.mIndexes.length);
    else
      gap = 0.0F;
    float top = paddingTop;
    int count = this.mIndexes.length;
    // Grey when idle, white while pressed, since -1 is opaque white.
    if (!this.mPressed)
      paint.setColor(Color.rgb(119, 119, 119));
    else
      paint.setColor(-1);
    for (int index = 0; index < count; index++)
    {
      // Adding the glyph height puts the baseline at the bottom of this label's slot, and the next
      // slot starts one gap below it.
      float baseline = top + this.mIndexHeights[index];
      String label = this.mIndexes[index];
      int textWidth = this.mIndexWidths[index];
      // Integer division centres each label within the width left after padding.
      canvas.drawText(label, 0, label.length(), (contentWidth - textWidth) / 2 + paddingLeft, baseline, paint);
      top = baseline + gap;
    }
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    int action = event.getAction();
    int y = (int)event.getY();
    switch (action)
    {
    case MotionEvent.ACTION_DOWN:
    {
      this.mPressed = true;
      // android.R.attr.state_pressed
      int[] pressedState = new int[1];
      pressedState[0] = 16842919;
      // The background is used without a null check, so the view needs a background drawable for
      // touches to work.
      getBackground().setState(pressedState);
      getBackground().invalidateSelf();
      // A press always notifies, even when the label matches the previous selection.
      this.mSelectedIndex = getHitIndex(y);
      if (this.mOnIndexChangedListener != null)
        this.mOnIndexChangedListener.onIndexChanged(this.mSelectedIndex);
      if (this.mOnSlideIndexNotifyListener != null)
      {
        this.mOnSlideIndexNotifyListener.showCenterChar();
        // getHitIndex clamps the index, so this lookup stays in range whenever there are labels.
        this.mOnSlideIndexNotifyListener.setCenterCharText(this.mIndexes[this.mSelectedIndex]);
      }
      break;
    }
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
    {
      this.mPressed = false;
      int[] emptyState = new int[0];
      getBackground().setState(emptyState);
      getBackground().invalidateSelf();
      // On release only the notify listener is called; the index listener hears nothing.
      if (this.mOnSlideIndexNotifyListener != null)
        this.mOnSlideIndexNotifyListener.hideCenterChar();
      break;
    }
    case MotionEvent.ACTION_MOVE:
    {
      int hitIndex = getHitIndex(y);
      if (this.mSelectedIndex != hitIndex)
      {
        this.mSelectedIndex = hitIndex;
        if (this.mOnIndexChangedListener != null)
          this.mOnIndexChangedListener.onIndexChanged(this.mSelectedIndex);
        if (this.mOnSlideIndexNotifyListener != null)
        {
          this.mOnSlideIndexNotifyListener.showCenterChar();
          this.mOnSlideIndexNotifyListener.setCenterCharText(this.mIndexes[this.mSelectedIndex]);
        }
      }
      break;
    }
    default:
      break;
    }
    // Consuming every event, including DOWN, keeps the rest of the gesture coming to this view.
    return true;
  }

  /**
   * Refreshes the label bounds on every layout pass; mIndexes must already be set, or the .length
   * access throws NullPointerException.
   */
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    calParamsOnLayout();
  }

  /**
   * indexes must be non-null; the new size arrays stay zero until the next onLayout, and nothing
   * here requests layout or a redraw.
   */
  public void setIndex(String[] indexes)
  {
    this.mIndexes = indexes;
    this.mIndexHeights = new int[indexes.length];
    this.mIndexWidths = new int[indexes.length];
  }

  public void setOnIndexChangedListener(OnSlideIndexChangedListener listener)
  {
    this.mOnIndexChangedListener = listener;
  }

  public void setOnSlideIndexNotifyListener(OnSlideIndexNotifyListener listener)
  {
    this.mOnSlideIndexNotifyListener = listener;
  }

  public static abstract interface OnSlideIndexChangedListener
  {
    public abstract void onIndexChanged(int index);
  }

  public static abstract interface OnSlideIndexNotifyListener
  {
    public abstract void hideCenterChar();

    public abstract void setCenterCharText(String text);

    public abstract void showCenterChar();
  }
}
