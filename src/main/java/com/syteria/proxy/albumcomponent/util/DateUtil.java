/*
 * Static helpers that turn millisecond or second timestamps into photo display text, using the
 * default time zone through Calendar. formatRelativeTime does the core work. It takes the start of
 * the reference day from getDayStartMillis. It labels times from the last three calendar days with
 * a day word plus HH:mm, built with padTwoDigits. Any other time falls back to a month-day or
 * year-month-day form. formatRelativeTimeNow supplies the current time as the reference, and
 * isSameDay decides the label for times later than now.
 */
package com.syteria.proxy.albumcomponent.util;

import dalvik.system.Zygote;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {
	public static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.CHINA);

	public DateUtil() {
		Zygote.class.getName();
	}
	
	/**
	 * Left-pads values below ten with one zero, so 7 gives "07" and 12 stays "12"; used for hours,
	 * minutes, months and days.
	 */
	static String padTwoDigits(int value) {
		if (value < 10)
			return "0" + String.valueOf(value);
		return String.valueOf(value);
	}

	/**
	 * Compares calendar year and day of year in the default time zone, so two times on the same
	 * local date match whatever their hours.
	 */
	public static boolean isSameDay(long time1, long time2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(time2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * createTime is in seconds, hence the multiply by 1000; zero or negative means unknown and
	 * yields only the numbered label. Calendar months count from zero, so one is added.
	 */
	public static String formatPhotoTitle(int photoNum, long createTime) {
		String phtotTitle = "";
		if (createTime <= 0) {
			phtotTitle = String.format("照片%d", photoNum);
		} else {
			Calendar c1 = Calendar.getInstance();
			c1.setTimeInMillis(1000 * createTime);
			int year = c1.get(Calendar.YEAR);
			int month = c1.get(Calendar.MONTH) + 1 + 0;
			int day = c1.get(Calendar.DATE);
			int hour = c1.get(Calendar.HOUR_OF_DAY);
			int minute = c1.get(Calendar.MINUTE);
			int sec = c1.get(Calendar.SECOND);
			phtotTitle = String.format("照片%d，创建时间：%d年%d月%d日%d点%d分%d秒", photoNum, year, month, day, hour, minute, sec);
		}
		return phtotTitle;
	}

	public static final long getDayStartMillis(Calendar cal) {
		// Subtracts the elapsed hours, minutes, seconds and milliseconds of the day: at
		// 14:30:15.250 it removes 52,215,250 ms, reaching 00:00:00.000 of that date on a day with
		// no clock shift.
		long startTime = cal.getTimeInMillis() - cal.get(Calendar.HOUR_OF_DAY) * 3600 * 1000 - cal.get(Calendar.MINUTE) * 60 * 1000 - cal.get(Calendar.SECOND) * 1000 - cal.get(Calendar.MILLISECOND);
		return startTime;
	}

	static public final String formatRelativeTime(long timeInMillis, Calendar now) {
		long dayStartMillis = getDayStartMillis(now);
		Calendar old = Calendar.getInstance();
		old.setTimeInMillis(timeInMillis);
		long diff = now.getTimeInMillis() - timeInMillis;
		// Distance from the reference day's start back to the target. Zero or negative means today
		// or later; 1 ms to just under 24 h means yesterday; up to 48 h plus 500 ms means the day
		// before. Example: reference 10:00, target 23:00 the previous evening gives 1 h, so the
		// yesterday label is chosen.
		long dayOfferset = dayStartMillis - timeInMillis;
		int olhHour=old.get(Calendar.HOUR_OF_DAY);
		int olhMinute=old.get(Calendar.MINUTE);
		if (diff >= 0) {//past
			if (dayOfferset <= 0) {//today
				return "今天" + padTwoDigits(olhHour) + ":" + padTwoDigits(olhMinute);
			} else if (dayOfferset > 0 && dayOfferset < 1000 * 60 * 60 * 24) {//yesterday
				return "昨天" + padTwoDigits(olhHour) + ":" + padTwoDigits(olhMinute);
			} else if (dayOfferset >= 1000 * 60 * 60 * 24 && dayOfferset <= 1000 * 60 * 60 * 24 * 2 + 500) {//the day before yesterday
				return "前天" + padTwoDigits(olhHour) + ":" + padTwoDigits(olhMinute);
			}
		} else {//future
			// Every future time has a negative offset, so isSameDay alone decides; future times on
			// a later date fall through to the dated format.
			if (dayOfferset <= 0 && isSameDay(now.getTimeInMillis(), timeInMillis)) //localtime same day would show "今天"
				return "今天" + padTwoDigits(olhHour) + ":" + padTwoDigits(olhMinute);
		}
		// Reached for past times beyond the three-day window and for future times on another date;
		// the year is shown only when it differs from the reference year.
		int olhYear=old.get(Calendar.YEAR);
		int olhMon=old.get(Calendar.MONTH)+1;
		int olhDay=old.get(Calendar.DAY_OF_MONTH);
		if (now.get(Calendar.YEAR) != olhYear){
			return olhYear + "年" + padTwoDigits(olhMon) + "月" + padTwoDigits(olhDay) + "日 " + padTwoDigits(olhHour) + ":" + padTwoDigits(olhMinute);
		} else {
			return padTwoDigits(olhMon) + "月" + padTwoDigits(olhDay) + "日" + padTwoDigits(olhHour) + ":" + padTwoDigits(olhMinute);
		}
	}

	static public final String formatRelativeTimeNow(long timeInMillis) {
		Calendar now = Calendar.getInstance();
		return formatRelativeTime(timeInMillis, now);
	}
}
