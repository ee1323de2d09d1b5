package com.syteria.proxy.feedcomponent.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syteria.R;

import dalvik.system.Zygote;

import java.util.Calendar;

/**
 * The Class FeedDate.
 */
public class FeedDate extends TextView {

	/** The span enabled. */
	private boolean spanEnabled = true;

	/** The special unset year. */
	public static int unsetYear = Integer.MIN_VALUE;

	/** The used. */
	protected boolean used;

	/**
	 * Size for the number spans, in dip, because applySizeSpan passes true to AbsoluteSizeSpan.
	 */
	private int spanTextSize = 24;

	/**
	 * Instantiates a new feed date.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public FeedDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		Zygote.class.getName();

		setTextColor(getResources().getColor(R.color.qzone_color_content));
	}

	/**
	 * Sets the data.
	 * 
	 * @param time
	 *            the new data
	 */
	public void setData(long time) {
		// Labels the time as 今天, 昨天 or 前天 when it falls within the last three calendar days;
		// otherwise shows month and day, plus the year only when it differs from the current year.
		int y;
		int yearNow;
		int month;
		int day;
		int h;
		Calendar nowHour = Calendar.getInstance();
		Calendar currHour = Calendar.getInstance();
		currHour.setTimeInMillis(time);
		yearNow = nowHour.get(Calendar.YEAR);
		y = currHour.get(Calendar.YEAR);
		// Midnight at the start of the day two days ago. Milliseconds are not cleared, so the
		// cutoff can be up to 999 ms past midnight.
		Calendar ziro = Calendar.getInstance();
		ziro.add(Calendar.DAY_OF_YEAR, -2);
		ziro.set(Calendar.HOUR_OF_DAY, 0);
		ziro.set(Calendar.MINUTE, 0);
		ziro.set(Calendar.SECOND, 0);
		if (currHour.before(ziro)) {
			month = currHour.get(Calendar.MONTH) + 1;
			day = currHour.get(Calendar.DATE);
			setDateText(yearNow == y ? FeedDate.unsetYear : y, month, day);
		} else {
			// A future time makes daysBetween return -1, so it falls through to the plain date
			// text.
			if ((h = FeedDate.daysBetween(nowHour, currHour)) >= 0 && h <= 2) {
				if (h == 0) {
					setData("今天");
				} else if (h == 1) {
					setData("昨天");
				} else if (h == 2) {
					setData("前天");
				}
			} else {
				month = currHour.get(Calendar.MONTH) + 1;
				day = currHour.get(Calendar.DATE);
				setDateText(yearNow == y ? FeedDate.unsetYear : y, month, day);
			}
		}
	}

	/**
	 * Shows 今年, 去年 or 前年 for a year offset of 0, 1 or 2 from now; any other year is shown as its
	 * number followed by 年.
	 */
	public void setDataForTodaysInHistoryFeed(long time) {
		Calendar currHour = Calendar.getInstance();
		currHour.setTimeInMillis(time);
		int y = currHour.get(Calendar.YEAR);
		int yearNow = Calendar.getInstance().get(Calendar.YEAR);

		String year;
		if (y == yearNow) {
			year = "今";
		} else {
			if (y + 1 == yearNow) {
				year = "去";
			} else {
				if (y + 2 == yearNow) {
					year = "前";
				} else {
					year = String.valueOf(y);
				}
			}
		}
		year = year + "年";
		setData(year);
	}

	/**
	 * Sets the span enabled.
	 * 
	 * @param enabled
	 *            the new span enabled
	 */
	public void setSpanEnabled(boolean enabled) {
		spanEnabled = enabled;
	}

	/**
	 * Sets the data.
	 * 
	 * @param date
	 *            the new data
	 */
	public void setData(String date) {
		// Both text setters mark the view as used; callers reset it through setUsed.
		used = true;

		SpannableStringBuilder tmpSp = new SpannableStringBuilder();
		tmpSp.append(date);
		applySizeSpan(tmpSp, 0, tmpSp.length());

		setText(tmpSp);
	}

	/**
	 * Days between.
	 * 
	 * @param c1
	 *            the c1
	 * @param c2
	 *            the c2
	 * @return the int
	 */
	public static int daysBetween(Calendar c1, Calendar c2) {
		// Returns 0 on the same calendar day, and -1 when c1 is earlier than c2. Otherwise it
		// counts day boundaries from c2 up to c1, giving -1 once the count reaches 3. For example,
		// c2 at 23:00 yesterday and c1 at 01:00 today gives 1.
		if ((c1.get(Calendar.YEAR) != (c2.get(Calendar.YEAR))
				|| (c1.get(Calendar.DAY_OF_YEAR) != (c2.get(Calendar.DAY_OF_YEAR))))) {
			long time1 = c1.getTimeInMillis();
			long time2 = c2.getTimeInMillis();
			if (time1 < time2) {
				return -1;
			} else {
				Calendar cal = Calendar.getInstance();
				Calendar cal1 = Calendar.getInstance();
				cal.setTimeInMillis(time2);
				cal1.setTimeInMillis(time1);
				int timeDistance = 0;
				// Steps one day at a time, so the loop never runs more than three times before
				// returning.
				while (cal.before(cal1)) {
					if ((cal.get(Calendar.YEAR) != (cal1.get(Calendar.YEAR)))
							|| (cal.get(Calendar.DAY_OF_YEAR) != (cal1
									.get(Calendar.DAY_OF_YEAR)))) {
						cal.add(Calendar.DAY_OF_YEAR, 1);
						timeDistance = timeDistance + 1;
						if (timeDistance == 3)
							return -1;
					} else
						break;
				}
				return timeDistance;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Sets the date text.
	 * 
	 * @param year
	 *            the year
	 * @param month
	 *            the month
	 * @param day
	 *            the day
	 */
	public void setDateText(int year, int month, int day) {
		// A negative year, such as unsetYear, becomes null so that no year part is written.
		String y = year < 0 ? null : String.valueOf(year);
		String m = String.valueOf(month);
		String d = String.valueOf(day);

		setDateText(y, m, d);
	}

	/**
	 * Sets the date text.
	 * 
	 * @param y
	 *            the y
	 * @param m
	 *            the m
	 * @param d
	 *            the d
	 */
	public void setDateText(String y, String m, String d) {

		used = true;

		SpannableStringBuilder tmpSp = new SpannableStringBuilder();

		if (!TextUtils.isEmpty(y)) {
			tmpSp.append(y).append("年");
			// Each span covers only the digits and leaves out the trailing 年, 月 or 日 character,
			// which keeps the TextView's own size.
			applySizeSpan(tmpSp, 0, tmpSp.length() - 1);
		}
		int index = tmpSp.length();
		tmpSp.append(m).append("月");
		applySizeSpan(tmpSp, index, tmpSp.length() - 1);

		index = tmpSp.length();
		tmpSp.append(d).append("日");
		applySizeSpan(tmpSp, index, tmpSp.length() - 1);

		setText(tmpSp);
	}

	/**
	 * Apply size span.
	 * 
	 * @param tmpSp
	 *            the tmp sp
	 * @param start
	 *            the start
	 * @param end
	 *            the end
	 */
	public void applySizeSpan(SpannableStringBuilder tmpSp, int start, int end) {
		// When spans are disabled, all the text uses the TextView's own size.
		if (spanEnabled) {
			tmpSp.setSpan(new AbsoluteSizeSpan(spanTextSize, true), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public void setSpanTextSize(int spanTextSize) {
		this.spanTextSize = spanTextSize;
	}

	/**
	 * Sets the used.
	 * 
	 * @param used
	 *            the new used
	 */
	public void setUsed(boolean used) {
		this.used = used;
	}

}
