/*
 * Wraps a dialog that holds a date picker and a time picker, shown either on one screen or as a
 * date step followed by a time step. A constructor stores the button texts and callbacks. initUI
 * then inflates the layout into the dialog and sends clicks from all three buttons to one
 * listener. showPickerDialog sets which pickers and buttons are visible, fills them from a
 * calendar and shows the dialog, and getTime later reads the chosen values back. The date limits
 * and step mode are read only when the dialog is shown, so they must be set before
 * showPickerDialog.
 */
package com.tencent.component.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syteria.R;

import java.util.Calendar;

public class DateTimePicker
{
  private TextView mChooseDate;
  private TextView mChooseTime;
  private View.OnClickListener mClickListener = new View.OnClickListener()
  {
    // Clicks are told apart by view id. The positive button only calls its callback and leaves the
    // dialog open, so closing it is up to that callback. The negative button calls its callback
    // and then dismisses the dialog.
    public void onClick(View view)
    {
      int id = view.getId();
      if (id == R.id.positiveButton)
      {
        if (DateTimePicker.this.mPositiveListener != null)
          DateTimePicker.this.mPositiveListener.onClick(view);
      }
      else if (id == R.id.negativeButton)
      {
        if (DateTimePicker.this.mNegativeListener != null)
          DateTimePicker.this.mNegativeListener.onClick(view);
        DateTimePicker.this.dismiss();
      }
      else if (id == R.id.nextButton)
      {
        // Switch from the date step to the time step
        DateTimePicker.this.mPositiveBtn.setVisibility(View.VISIBLE);
        DateTimePicker.this.mNegativeBtn.setVisibility(View.VISIBLE);
        DateTimePicker.this.mNextButton.setVisibility(View.GONE);
        DateTimePicker.this.mDatePicker.setVisibility(View.GONE);
        DateTimePicker.this.mChooseDate.setVisibility(View.GONE);
        DateTimePicker.this.mTimePicker.setVisibility(View.VISIBLE);
        DateTimePicker.this.mChooseTime.setVisibility(View.VISIBLE);
      }
    }
  };
  private Dialog mDialog;
  private DatePicker mDatePicker;
  /**
   * Both limits are epoch milliseconds. Zero, the default, or a negative value means the limit is
   * not applied.
   */
  private long mMaxDate;
  private long mMinDate;
  private Button mNegativeBtn;
  private View.OnClickListener mNegativeListener;
  private String mNegativeBtnText;
  private Button mNextButton;
  /**
   * When true, the dialog first shows only the date picker and the Next button; the time picker
   * and the confirm buttons appear once Next is pressed.
   */
  private boolean mNextStepMode;
  private Button mPositiveBtn;
  private View.OnClickListener mPositiveListener;
  private String mPositiveBtnText;
  private View mRoot;
  private TimePicker mTimePicker;

  public DateTimePicker(Context context, View.OnClickListener positiveListener, View.OnClickListener negativeListener)
  {
    this.mPositiveListener = positiveListener;
    this.mNegativeListener = negativeListener;
    initUI(context);
  }

  public DateTimePicker(Context context, String positiveBtnText, String negativeBtnText, View.OnClickListener positiveListener, View.OnClickListener negativeListener)
  {
    this.mPositiveBtnText = positiveBtnText;
    this.mNegativeBtnText = negativeBtnText;
    this.mPositiveListener = positiveListener;
    this.mNegativeListener = negativeListener;
    initUI(context);
  }

  private void initUI(Context context)
  {
    this.mRoot = LayoutInflater.from(context).inflate(R.layout.qz_widget_datetimepicker, null);
    this.mDialog = new SafeDialog(context);
    this.mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    this.mDialog.getWindow().requestFeature(1);
    this.mDialog.setContentView(this.mRoot);
    this.mPositiveBtn = ((Button)this.mRoot.findViewById(R.id.positiveButton));
    this.mNegativeBtn = ((Button)this.mRoot.findViewById(R.id.negativeButton));
    this.mNextButton = ((Button)this.mRoot.findViewById(R.id.nextButton));
    this.mPositiveBtn.setOnClickListener(this.mClickListener);
    this.mNegativeBtn.setOnClickListener(this.mClickListener);
    this.mNextButton.setOnClickListener(this.mClickListener);
    this.mDatePicker = ((DatePicker)this.mRoot.findViewById(R.id.date_picker));
    this.mTimePicker = ((TimePicker)this.mRoot.findViewById(R.id.time_picker));
    this.mChooseDate = ((TextView)this.mRoot.findViewById(R.id.title_date));
    this.mChooseTime = ((TextView)this.mRoot.findViewById(R.id.title_time));
    // A null text keeps the label defined in the layout; both texts are null when the
    // three-argument constructor is used.
    if (this.mPositiveBtnText != null)
      this.mPositiveBtn.setText(this.mPositiveBtnText);
    if (this.mNegativeBtnText != null)
      this.mNegativeBtn.setText(this.mNegativeBtnText);
  }

  public void dismiss()
  {
    // Does nothing when the dialog is not showing, so it may be called more than once.
    if ((this.mDialog != null) && (this.mDialog.isShowing()))
      this.mDialog.dismiss();
  }

  // Blocks focus on the pickers' children so the soft keyboard cannot be used
  public void disableInputFromKeyBoard()
  {
    this.mDatePicker.setDescendantFocusability(393216);
    this.mTimePicker.setDescendantFocusability(393216);
  }

  public long getMaxDate()
  {
    return this.mMaxDate;
  }

  public long getMinDate()
  {
    return this.mMinDate;
  }

  public Calendar getTime()
  {
    Calendar calendar = Calendar.getInstance();
    // Seconds and milliseconds are not set here, so they keep the values of the moment getTime is
    // called. DatePicker and Calendar both count months from zero, so the month passes through
    // unchanged.
    calendar.set(this.mDatePicker.getYear(), this.mDatePicker.getMonth(), this.mDatePicker.getDayOfMonth(), this.mTimePicker.getCurrentHour().intValue(), this.mTimePicker.getCurrentMinute().intValue());
    return calendar;
  }

  public void setMaxDate(long maxDate)
  {
    this.mMaxDate = maxDate;
  }

  public void setMinDate(long minDate)
  {
    this.mMinDate = minDate;
  }

  public void setNextStepMode(boolean nextStepMode)
  {
    this.mNextStepMode = nextStepMode;
  }

  /**
   * Updates both pickers directly and leaves visibility alone, so it also works while the dialog
   * is open, which showPickerDialog does not.
   */
  public void setTime(long timeMillis)
  {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);
    this.mDatePicker.init(calendar.get(1), calendar.get(2), calendar.get(5), null);
    this.mTimePicker.setCurrentHour(calendar.get(11));
    this.mTimePicker.setCurrentMinute(calendar.get(12));
  }

  @TargetApi(11)
  public void showPickerDialog(boolean showDate, boolean showTime, Calendar initial)
  {
    // A call made while the dialog is up returns at once, and its arguments are not applied.
    if ((this.mDialog == null) || (this.mDialog.isShowing()))
      return;
    Calendar calendar = initial;
    // A null initial calendar means the current time.
    if (initial == null)
    {
      calendar = Calendar.getInstance();
      calendar.setTimeInMillis(System.currentTimeMillis());
    }
    if (showDate)
    {
      this.mChooseDate.setVisibility(View.VISIBLE);
      this.mDatePicker.setVisibility(View.VISIBLE);
      this.mDatePicker.init(calendar.get(1), calendar.get(2), calendar.get(5), null);
      if (Build.VERSION.SDK_INT >= 11)
      {
        try
        {
          // Each limit is applied only when positive. Both share one try block, so an exception
          // from the max limit also skips the min limit.
          if (this.mMaxDate > 0L)
            this.mDatePicker.setMaxDate(this.mMaxDate);
          if (this.mMinDate > 0L)
            this.mDatePicker.setMinDate(this.mMinDate);
        }
        catch (Exception ignored)
        {
          // An invalid date range is ignored
        }
        if (Build.VERSION.SDK_INT >= 11)
          this.mDatePicker.setCalendarViewShown(false);
      }
    }
    else
    {
      this.mChooseDate.setVisibility(View.GONE);
      this.mDatePicker.setVisibility(View.GONE);
    }
    if (showTime)
    {
      // In step mode the time picker is filled now but stays hidden until Next reveals it.
      if (this.mNextStepMode)
      {
        this.mChooseTime.setVisibility(View.GONE);
        this.mTimePicker.setVisibility(View.GONE);
      }
      else
      {
        this.mChooseTime.setVisibility(View.VISIBLE);
        this.mTimePicker.setVisibility(View.VISIBLE);
      }
      // The time picker always uses the 24-hour view.
      this.mTimePicker.setIs24HourView(true);
      this.mTimePicker.setCurrentHour(calendar.get(11));
      this.mTimePicker.setCurrentMinute(calendar.get(12));
    }
    else
    {
      this.mChooseTime.setVisibility(View.GONE);
      this.mTimePicker.setVisibility(View.GONE);
    }
    // Step mode hides the confirm buttons, leaving Next as the only way on. Outside step mode, the
    // buttons keep whatever visibility they already had.
    if (this.mNextStepMode)
    {
      this.mNegativeBtn.setVisibility(View.GONE);
      this.mPositiveBtn.setVisibility(View.GONE);
      this.mNextButton.setVisibility(View.VISIBLE);
    }
    this.mDialog.show();
  }
}
