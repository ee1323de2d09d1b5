/*
 * Formats timestamps as Chinese calendar labels. formatRelativeTimeAt labels a moment as today,
 * yesterday or the day before (今天/昨天/前天) with hour and minute, and otherwise as a month-day or
 * year-month-day date. formatTimeRange applies the same labels to both ends of an interval and
 * joins them with 至. Both find today's midnight by subtracting the current hour, minute and second
 * from now. They then measure each timestamp against it in steps of 86,400,000 ms. The format
 * objects are shared static fields.
 */
package com.jalnovik.utils;

import dalvik.system.Zygote;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil
{
  public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
  public static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
  public static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.CHINA);
  public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
  /**
   * Used by formatUnixSeconds for small values, producing month, 月, day, 日, a space, then
   * hour:minute.
   */
  public static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);

  public DateUtil()
  {
    Zygote.class.getName();
  }

  /**
   * Pads one-digit values with a leading zero, so 7 becomes 07 while 12 stays 12.
   */
  static String padTwoDigits(int i)
  {
    if (i < 10) {
      return "0" + String.valueOf(i);
    }
    return String.valueOf(i);
  }

  public static final String formatUnixSeconds(int time)
  {
    // Values above 99,999,999 seconds, about 3.17 years after the epoch, go through relative
    // formatting; smaller ones print with the fixed month-day format.
    if (time > 99999999)
      return formatRelativeTime(time * 1000L);
    // Multiplying by 1000L widens to long first, so the millisecond value cannot overflow int.
    Date date = new Date(time * 1000L);
    return monthDayTimeFormat.format(date);
  }

  public static final String formatRelativeTime(long milliSeconds)
  {
    return formatRelativeTimeAt(milliSeconds, Calendar.getInstance());
  }

  public static final String formatRelativeTimeAt(long milliSeconds, Calendar nowCalendar)
  {
    // Midnight today in ms: now minus hour (field 11, HOUR_OF_DAY), minute (12) and second (13),
    // with leftover milliseconds kept. At 14:30:15.250 it subtracts 52,215,000 ms, leaving
    // midnight plus 250 ms.
    long todaySeconds = nowCalendar.getTimeInMillis() - nowCalendar.get(11) * 60 * 60 * 1000 - nowCalendar.get(12) * 60 * 1000 - nowCalendar.get(13) * 1000;

    Calendar calendarAt = Calendar.getInstance();
    calendarAt.setTimeInMillis(milliSeconds);

    // Non-negative when the timestamp is not in the future.
    long nowMinusAt = nowCalendar.getTimeInMillis() - milliSeconds;
    // Distance from today's midnight back to the timestamp: negative means after midnight, meaning
    // today, and 0 up to one day means yesterday.
    long fromNowHours = todaySeconds - milliSeconds;

    int hours = calendarAt.get(11);

    int minute = calendarAt.get(12);

    StringBuilder time = new StringBuilder();

    if (nowMinusAt >= 0L) {
      // A past timestamp after midnight shows as 今天 plus time, for example 今天09:05.
      if (fromNowHours < 0L) {
        time.append("今天").append(padTwoDigits(hours)).append(":").append(padTwoDigits(minute));
        return time.toString();
      } else if ((fromNowHours >= 0L) && (fromNowHours < 86400000L)) {
        time.append("昨天").append(padTwoDigits(hours)).append(":").append(padTwoDigits(minute));
        return time.toString();
      } else if ((fromNowHours >= 86400000L) && (fromNowHours <= 172800500L)) {
        time.append("前天").append(padTwoDigits(hours)).append(":").append(padTwoDigits(minute));
        return time.toString();
      }
    }
    else if ((fromNowHours < 0L) && isSameDay(nowCalendar.getTimeInMillis(), milliSeconds))
    {
      time.append("今天").append(padTwoDigits(hours)).append(":").append(padTwoDigits(minute));
      return time.toString();
    }

    // everything else shows the full date followed by the time
    int y = calendarAt.get(1);
    // Calendar month (field 2) is zero-based, so 1 is added; field 5 is the day of month.
    int mn = calendarAt.get(2) + 1;
    int d = calendarAt.get(5);
    // Another year prefixes the year and ends the date with a space before the time; the current
    // year gives 03月07日08:15 with no space.
    if (nowCalendar.get(1) != y) {
      time.append(y).append("年").append(padTwoDigits(mn)).append("月").append(padTwoDigits(d)).append("日 ");
    } else {
      time.append(padTwoDigits(mn)).append("月").append(padTwoDigits(d)).append("日");
    }
    time.append(padTwoDigits(hours)).append(":").append(padTwoDigits(minute));
    return time.toString();
  }

  /**
   * The argument is passed to Date as milliseconds and printed as year-month-day, a dash, then
   * hour, minute and second digits.
   */
  public static String formatFileTimestamp(long seconds)
  {
    Date date = new Date(seconds);
    return fileNameFormat.format(date);
  }

  public static boolean isSameDay(long t1, long t2)
  {
    Calendar cal1 = Calendar.getInstance();
    cal1.setTimeInMillis(t1);

    Calendar cal2 = Calendar.getInstance();
    cal2.setTimeInMillis(t2);
    // Compares year (field 1) and day of year (field 6) in the default time zone, so 23:59 and
    // 00:01 on consecutive days differ.
    return (cal1.get(1) == cal2.get(1)) && (cal1.get(6) == cal2.get(6));
  }

  /**
   * Photo groups: two times (ms) on the same calendar day may be merged into one group.
   */
  public static boolean isWithinMergeSpan(long t1, long t2)
  {
    return isSameDay(t1, t2);
  }

  /**
   * Photo groups: a run of groups spans at most three days.
   */
  public static boolean isWithinGroupSpan(long t1, long t2)
  {
    // Inclusive and symmetric: times exactly 259,200,000 ms apart still count, in either argument
    // order.
    return Math.abs(t1 - t2) <= 3L * 24 * 60 * 60 * 1000;
  }

  public static boolean isSameYear(long t1, long t2)
  {
    Calendar cal1 = Calendar.getInstance();
    cal1.setTimeInMillis(t1);

    Calendar cal2 = Calendar.getInstance();
    cal2.setTimeInMillis(t2);
    return cal1.get(1) == cal2.get(1);
  }

  public static final String formatTimeRange(long milliSeconds1, long milliSeconds2)
  {
    // Swaps so milliSeconds1 holds the later time (end) and milliSeconds2 the earlier (start);
    // equal inputs stay as they are.
    if (milliSeconds1 <= milliSeconds2) {
      long tmp = milliSeconds1;
      milliSeconds1 = milliSeconds2;
      milliSeconds2 = tmp;
    }

    Calendar calendarStart = Calendar.getInstance();
    calendarStart.setTimeInMillis(milliSeconds2);
    Calendar calendarEnd = Calendar.getInstance();
    calendarEnd.setTimeInMillis(milliSeconds1);
    Calendar nowCalendar = Calendar.getInstance();
    long todaySeconds = nowCalendar.getTimeInMillis() - nowCalendar.get(11) * 60 * 60 * 1000 - nowCalendar.get(12) * 60 * 1000 - nowCalendar.get(13) * 1000;
    StringBuilder time;
    // Both ends fall on one calendar day, so a single day label or date is produced, with no time
    // of day.
    if ((calendarStart.get(1) == calendarEnd.get(1)) && (calendarStart.get(6) == calendarEnd.get(6))) {
      long nowMinusEnd = nowCalendar.getTimeInMillis() - milliSeconds1;
      long fromTodayHours = todaySeconds - milliSeconds1;

      time = new StringBuilder();

      if (nowMinusEnd >= 0L) {
        int he = calendarEnd.get(11);
        int me = calendarEnd.get(12);

        // Same bands as formatRelativeTimeAt, except that the 前天 band stops strictly below
        // 172,800,000 ms.
        if (fromTodayHours < 0L)
          time.append("今天");
        else if ((fromTodayHours >= 0L) && (fromTodayHours < 86400000L))
          time.append("昨天");
        else if ((fromTodayHours >= 86400000L) && (fromTodayHours < 172800000L))
          time.append("前天");
        else {
          int y = calendarEnd.get(1);
          int m = calendarEnd.get(2) + 1;
          int d = calendarEnd.get(5);

          // The year appears only when it differs from the current year.
          if (nowCalendar.get(1) != y) {
            time.append(y).append("年");
          }
          time.append(padTwoDigits(m)).append("月").append(padTwoDigits(d)).append("日");
        }
      } else {
        // An end in the future always gets a plain date, never a day label.
        int y = calendarEnd.get(1);
        int m = calendarEnd.get(2) + 1;
        int d = calendarEnd.get(5);

        if (nowCalendar.get(1) != y) {
          time.append(y).append("年");
        }
        time.append(padTwoDigits(m)).append("月").append(padTwoDigits(d)).append("日");
      }
    }
    else
    {
      time = new StringBuilder();

      // Now minus the start; non-negative means the start is not in the future.
      long endMinusNow = nowCalendar.getTimeInMillis() - milliSeconds2;
      long endMinusToday = todaySeconds - milliSeconds2;

      long nowMinusEnd = nowCalendar.getTimeInMillis() - milliSeconds1;
      long fromTodayHours = todaySeconds - milliSeconds1;
      boolean toDate = false;
      if (endMinusNow >= 0L) {
        int he = calendarStart.get(11);
        int me = calendarStart.get(12);

        // The start gets 今天, 昨天 or 前天 from its distance to today's midnight, as for a single time.
        if (endMinusToday < 0L)
          time.append("今天");
        else if ((endMinusToday >= 0L) && (endMinusToday < 86400000L))
          time.append("昨天");
        else if ((endMinusToday >= 86400000L) && (endMinusToday < 172800000L))
          time.append("前天");
        else {
          int y = calendarStart.get(1);
          int m = calendarStart.get(2) + 1;
          int d = calendarStart.get(5);

          if (nowCalendar.get(1) != y) {
            time.append(y).append("年");
          }
          time.append(padTwoDigits(m)).append("月").append(padTwoDigits(d)).append("日");
          // toDate records that the start was written as a date, which sends the end to the
          // date-range branch below.
          toDate = true;
        }
      } else {
        int y = calendarStart.get(1);
        int m = calendarStart.get(2) + 1;
        int d = calendarStart.get(5);

        if (nowCalendar.get(1) != y) {
          time.append(y).append("年");
        }
        time.append(padTwoDigits(m)).append("月").append(padTwoDigits(d)).append("日");
        toDate = true;
      }

      // The end gets a day label only when it is not in the future and the start also got a label.
      if ((nowMinusEnd >= 0L) && (!toDate)) {
        int he = calendarEnd.get(11);
        int me = calendarEnd.get(12);

        if (fromTodayHours < 0L)
          time.append("至").append("今天");
        else if ((fromTodayHours >= 0L) && (fromTodayHours < 86400000L))
          time.append("至").append("昨天");
        else if ((endMinusToday >= 86400000L) && (endMinusToday < 172800000L))
          time.append("至").append("前天");
        else {
          int y = calendarEnd.get(1);
          int m = calendarEnd.get(2) + 1;
          int d = calendarEnd.get(5);

          if (nowCalendar.get(1) != y) {
            if (calendarEnd.get(1) == calendarStart.get(1)) {
              if (calendarEnd.get(2) == calendarStart.get(2)) {
                // Same year and month: the start's trailing 日 is removed and only the end day
                // follows, for example 03月05至07日.
                time.deleteCharAt(time.length() - 1);
                time.append("至").append(padTwoDigits(d)).append("日");
              } else {
                time.append("至").append(padTwoDigits(m)).append("月").append(padTwoDigits(d)).append("日");
              }
            }
            else {
              // Different years: the end carries its own year.
              time.append("至").append(y).append("年").append(padTwoDigits(m)).append("月").append(padTwoDigits(d)).append("日");
            }
          }
          else if (calendarEnd.get(2) == calendarStart.get(2)) {
            // Same month in the current year gives the shortened form, for example 03月05至09日.
            time.deleteCharAt(time.length() - 1);
            time.append("至").append(padTwoDigits(d)).append("日");
          } else {
            // Different months give two full month-day dates joined by 至, for example
            // 03月28日至04月02日.
            time.append("至").append(padTwoDigits(m)).append("月").append(padTwoDigits(d)).append("日");
          }

        }

      }
      else
      {
        // the start is written again as a plain date
        time.setLength(0);
        // Both ends are written as dates: the start as month-day with a year prefix outside the
        // current year, and the end shortened by the same month and year rules.
        int year = calendarStart.get(1);
        int mon = calendarStart.get(2) + 1;
        int day = calendarStart.get(5);
        int realyear = nowCalendar.get(1);
        if (realyear != year) {
          time.append(year).append("年").append(padTwoDigits(mon)).append("月").append(padTwoDigits(day)).append("日");
        }
        else {
          time.append(padTwoDigits(mon)).append("月").append(padTwoDigits(day)).append("日");
        }

        year = calendarEnd.get(1);
        mon = calendarEnd.get(2) + 1;
        day = calendarEnd.get(5);
        if (realyear != year) {
          if (calendarEnd.get(1) == calendarStart.get(1)) {
            if (calendarEnd.get(2) == calendarStart.get(2)) {
              // Drops the start's 日 so the shared month is written once.
              time.deleteCharAt(time.length() - 1);
              time.append("至").append(padTwoDigits(day)).append("日");
            } else {
              time.append("至").append(padTwoDigits(mon)).append("月").append(padTwoDigits(day)).append("日");
            }
          }
          else {
            time.append("至").append(year).append("年").append(padTwoDigits(mon)).append("月").append(padTwoDigits(day)).append("日");
          }
        }
        else if (calendarEnd.get(2) == calendarStart.get(2)) {
          time.deleteCharAt(time.length() - 1);
          time.append("至").append(padTwoDigits(day)).append("日");
        } else {
          time.append("至").append(padTwoDigits(mon)).append("月").append(padTwoDigits(day)).append("日");
        }

      }

    }

    // The result is never null and holds at least one day label or date.
    return time.toString();
  }

  public static class DisplayTime
  {
    public DisplayTime()
    {
      Zygote.class.getName();
    }
  }
}
