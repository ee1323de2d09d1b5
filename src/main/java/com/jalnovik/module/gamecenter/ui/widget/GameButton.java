/*
 * Draws a game status icon picked by one progress code. Values 0 to 99 paint a round gauge with a
 * filled segment and a percentage label. Negative values, 100, 101 and 102 show one of three
 * drawables centered in the view. Those drawables are static, so all instances share them. Colors,
 * stroke and text size come from the round_vertical_progress styleable or from setAttrs, and the
 * state setters store a code and call postInvalidate.
 */
package com.jalnovik.module.gamecenter.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syteria.R;

import dalvik.system.Zygote;

public class GameButton extends View
{
  /**
   * Shared by every GameButton, so replacing them through setImage or setAttrs changes all
   * buttons, and loadDefaultIcons fills only the slots that are still null.
   */
  private static Drawable initBmp = null;
  private static Drawable succBmp = null;
  private static Drawable allCompleteBmp = null;
  private int color = 0;
  private int backgroundColor = 0;
  private int alpha = 0;
  private int textcolor = 0;
  private int textsize = 0;
  private int textalpha = 0;
  private int stroke = 0;
  private int progress = -1;
  /**
   * Set from initBmp on the first draw, then used to size and center both the drawables and the
   * gauge.
   */
  private int icon_width = 0;
  private int icon_height = 0;

  public GameButton(Context context, AttributeSet set)
  {
    this(context, set, 0);
    Zygote.class.getName();
  }

  public GameButton(Context context, AttributeSet set, int defStyle)
  {
    super(context, set, defStyle);
    Zygote.class.getName();
    // An attribute missing from the XML falls back to the default in its get call; the textalpha
    // default of -1 keeps the text color's own alpha.
    TypedArray array = context.obtainStyledAttributes(set, R.styleable.round_vertical_progress);
    this.color = array.getInteger(R.styleable.round_vertical_progress_color, -16711936);
    this.backgroundColor = array.getInteger(R.styleable.round_vertical_progress_backgroundColor, -7829368);
    this.alpha = array.getInteger(R.styleable.round_vertical_progress_alpha, 50);
    this.textcolor = array.getInteger(R.styleable.round_vertical_progress_textcolor, -16777216);
    this.textsize = array.getDimensionPixelSize(R.styleable.round_vertical_progress_textsize, 12);
    this.textalpha = array.getInteger(R.styleable.round_vertical_progress_textalpha, -1);
    this.stroke = array.getInteger(R.styleable.round_vertical_progress_stroke, 0);
    this.progress = array.getInteger(R.styleable.round_vertical_progress_progress, -1);
    loadDefaultIcons();
    array.recycle();
  }

  public void setAttrs(int color, int backgroundColor, int alpha, int textcolor, int textsize, int textalpha, int progress, int stroke)
  {
    this.color = color;
    this.backgroundColor = backgroundColor;
    this.alpha = alpha;
    this.textcolor = textcolor;
    this.textsize = textsize;
    this.textalpha = textalpha;
    this.stroke = stroke;
    this.progress = progress;
    // Resets all three shared drawables to the default resource, which drops images given to
    // setImage for every instance; no redraw is requested.
    initBmp = getResources().getDrawable(R.drawable.qz_null_for_game_saxon);
    succBmp = getResources().getDrawable(R.drawable.qz_null_for_game_saxon);
    allCompleteBmp = getResources().getDrawable(R.drawable.qz_null_for_game_saxon);
  }

  public void setImage(Drawable initBmp, Drawable succBmp, Drawable allCompleteBmp)
  {
    // Assigns the static slots directly, so the images apply to all buttons on their next draw;
    // nothing is invalidated here.
    GameButton.initBmp = initBmp;
    GameButton.succBmp = succBmp;
    GameButton.allCompleteBmp = allCompleteBmp;
  }

  // Sweep angle in degrees for the current progress percentage
  protected int getD()
  {
    // For example, progress 25 gives floor(360 * 0.25) = 90 degrees; zero or a negative value
    // gives 0.
    if (this.progress > 0)
      return (int)Math.floor(360.0F * (this.progress / 100.0F));
    return 0;
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // The size is read only once, so a later setImage with drawables of another size keeps the old
    // box for centering.
    if (this.icon_width == 0)
    {
      this.icon_width = initBmp.getIntrinsicWidth();
      this.icon_height = initBmp.getIntrinsicHeight();
    }
    // 100 is tested before the 0-and-up branch, so setProgress(100) shows initBmp rather than a
    // full gauge.
    if (this.progress == 100)
      _drawBitmap(canvas, initBmp);
    else if (this.progress == 101)
      _drawBitmap(canvas, allCompleteBmp);
    else if (this.progress == 102)
      _drawBitmap(canvas, succBmp);
    else if (this.progress >= 0)
      drawProgress(canvas);
    else
      _drawBitmap(canvas, initBmp);
  }

  private void _drawBitmap(Canvas canvas, Drawable drawable)
  {
    canvas.save();
    // Centering uses the cached size, while setBounds below uses this drawable's own size, so a
    // drawable of another size is not centered.
    int offsetX = (getWidth() - this.icon_width) / 2;
    int offsetY = (getHeight() - this.icon_height) / 2;
    canvas.translate(offsetX, offsetY);
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    drawable.draw(canvas);
    canvas.translate(-offsetX, -offsetY);
    canvas.restore();
  }

  private void drawProgress(Canvas canvas)
  {
    getWidth();
    int offsetX = (getWidth() - this.icon_width) / 2;
    int offsetY = (getHeight() - this.icon_height) / 2;
    Paint paint = new Paint();
    canvas.save();
    // One Paint draws three layers: a filled background disc, a border stroked in the main color,
    // and then the filled progress segment.
    paint.setStrokeWidth(0.0F);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(this.backgroundColor);
    RectF backgroundRect = new RectF(0.0F, 0.0F, this.icon_width, this.icon_height);
    canvas.translate(offsetX, offsetY);
    canvas.drawArc(backgroundRect, 0.0F, 360.0F, false, paint);
    canvas.translate(-offsetX, -offsetY);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(this.stroke);
    paint.setColor(this.color);
    paint.setAntiAlias(true);
    RectF borderRect = new RectF(0.0F, 0.0F, this.icon_width, this.icon_height);
    canvas.translate(offsetX, offsetY);
    canvas.drawArc(borderRect, 0.0F, 360.0F, false, paint);
    canvas.translate(-offsetX, -offsetY);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(this.color);
    paint.setStrokeWidth(0.0F);
    canvas.translate(offsetX, offsetY);
    // Rotate so the filled segment grows symmetrically from the bottom
    canvas.rotate(90 - getD() / 2, this.icon_width / 2, this.icon_height / 2);
    RectF progressRect = new RectF(0.0F, 0.0F, this.icon_width, this.icon_height);
    // With useCenter false and FILL, the arc is closed by its chord, so it fills a circular
    // segment. At 90 degrees the canvas turns 45 degrees and the segment spans 45 to 135, centered
    // on the bottom at 90.
    canvas.drawArc(progressRect, 0.0F, getD(), false, paint);
    canvas.translate(-offsetX, -offsetY);
    canvas.restore();
    Paint textPaint = new Paint(1);
    textPaint.setTextSize(this.textsize);
    textPaint.setColor(this.textcolor);
    if (this.textalpha >= 0)
      textPaint.setAlpha(this.textalpha);
    textPaint.setTextAlign(Paint.Align.CENTER);
    Integer progressValue = new Integer(this.progress);
    String text = progressValue.toString() + "%";
    float[] widths = new float[text.length()];
    int textWidths = textPaint.getTextWidths(text, widths);
    int textX = Math.round((this.icon_width - textWidths) / 2);
    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
    float textHeight = fontMetrics.bottom - fontMetrics.top;
    // Centers the font box vertically, since fontMetrics.top is negative. With an icon height of
    // 40, top -12 and bottom 3, the box is 15 tall and the baseline is 12.5 + 12 = 24.5.
    float baseline = (this.icon_height - textHeight) / 2.0F - fontMetrics.top;
    canvas.translate(offsetX, offsetY);
    canvas.drawText(text, textX, baseline, textPaint);
    canvas.translate(-offsetX, -offsetY);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    if (changed)
      invalidate();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    return super.onTouchEvent(event);
  }

  public void setProgress(int progress)
  {
    // Only 0 to 100 are accepted, and an unchanged value is ignored. Out-of-range input is
    // dropped, so 101 and 102 can be set only by setAllComplete and setInstall.
    if ((progress >= 0) && (progress <= 100) && (progress != this.progress))
    {
      this.progress = progress;
      postInvalidate();
    }
  }

  public int getProgress()
  {
    return this.progress;
  }

  public void reset()
  {
    this.progress = -1;
    postInvalidate();
  }

  public void setAllComplete()
  {
    this.progress = 101;
    postInvalidate();
  }

  public void setInstall()
  {
    this.progress = 102;
    postInvalidate();
  }

  public GameButton(Context context)
  {
    // This constructor reads no attributes, so the colors, stroke and textsize stay 0 until
    // setAttrs is called.
    super(context);
    Zygote.class.getName();
    loadDefaultIcons();
  }

  private void loadDefaultIcons()
  {
    // Only empty slots are filled, so images already set through setImage stay in place when new
    // instances are created.
    if (initBmp == null)
      initBmp = getResources().getDrawable(R.drawable.qz_null_for_game_saxon);
    if (succBmp == null)
      succBmp = getResources().getDrawable(R.drawable.qz_null_for_game_saxon);
    if (allCompleteBmp == null)
      allCompleteBmp = getResources().getDrawable(R.drawable.qz_null_for_game_saxon);
  }
}
