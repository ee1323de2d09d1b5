/*
 * Shows a progress bar from an inflated layout together with a text label that describes its
 * progress. Every setter except setProgressType writes its value into the bar or a field and then
 * rebuilds the label through fetchInfo. fetchInfo reads the bar's progress and max along with the
 * factor, unit, stop text and display type. init must run, as each constructor does, before any
 * setter, since the setters use the bar and the label it looks up.
 */
package com.tencent.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syteria.R;

import dalvik.system.Zygote;

public class InformingProgressBar extends FrameLayout
{
  public static final int PROGRESS_TYPE_DIG = 2;
  public static final int PROGRESS_TYPE_PERCENTAGE = 1;
  /**
   * Divisor applied to progress and total in the fraction display; 1.0 shows the raw integers.
   */
  private float mFactor = 1.0F;
  private ProgressBar mProgressBar;
  private TextView mText;
  /**
   * Starts as the fraction display (2); 1 shows a percentage, and any other value leaves the label
   * empty.
   */
  private int mProgressType = 2;
  private String mStopText = "";
  private String mUnit = "";

  public InformingProgressBar(Context context)
  {
    super(context);
    Zygote.class.getName();
    init();
  }

  public InformingProgressBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    Zygote.class.getName();
    init();
  }

  public InformingProgressBar(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    Zygote.class.getName();
    init();
  }

  // Builds the label: stop text when there is no total, otherwise "progress/total" or a percentage
  private String fetchInfo()
  {
    // Checked first, so neither branch below divides by a zero total.
    if (getTotal() == 0)
      return this.mStopText;
    StringBuilder builder = new StringBuilder();
    if (this.mProgressType == 2)
    {
      // With a factor the value is scaled and rounded to one decimal: progress 1536 with factor
      // 1024 gives 1.5, then round(15) / 10.0 = 1.5.
      if (this.mFactor == 1.0F)
        builder.append(getProgress());
      else
        builder.append(Math.round(10.0F * (getProgress() / this.mFactor)) / 10.0D);
      builder.append(this.mUnit);
      builder.append("/");
      if (this.mFactor == 1.0F)
        builder.append(getTotal());
      else
        builder.append(Math.round(10.0F * (getTotal() / this.mFactor)) / 10.0D);
      builder.append(this.mUnit);
      return builder.toString();
    }
    // The percentage is truncated, not rounded: 37 of 50 gives 74%.
    if (this.mProgressType == 1)
      builder.append((int)(100.0F * ((float)this.mProgressBar.getProgress() / this.mProgressBar.getMax()))).append("%");
    return builder.toString();
  }

  private void init()
  {
    LayoutInflater.from(getContext()).inflate(R.layout.qz_widget_informing_progressbar, this);
    this.mProgressBar = ((ProgressBar)findViewById(R.id.informing_progerss));
    this.mText = ((TextView)findViewById(R.id.informing_inform));
  }

  public int getProgress()
  {
    return this.mProgressBar.getProgress();
  }

  public int getProgressType()
  {
    return this.mProgressType;
  }

  public int getTotal()
  {
    return this.mProgressBar.getMax();
  }

  public void setFactor(int factor)
  {
    this.mFactor = factor;
    this.mText.setText(fetchInfo());
  }

  public void setProgress(int progress)
  {
    this.mProgressBar.setProgress(progress);
    this.mText.setText(fetchInfo());
  }

  public void setProgressType(int progressType)
  {
    this.mProgressType = progressType;
  }

  public void setStopText(String stopText)
  {
    this.mStopText = stopText;
    this.mText.setText(fetchInfo());
  }

  public void setTotal(int total)
  {
    this.mProgressBar.setMax(total);
    this.mText.setText(fetchInfo());
  }

  public void setUnit(String unit)
  {
    this.mUnit = unit;
    this.mText.setText(fetchInfo());
  }
}
