package com.syteria.util;

import com.tencent.component.annotation.NeedParcel;
import com.tencent.component.app.common.SmartParcelable;
import com.tencent.component.utils.image.GpsInfo;

import cooperation.qzone.LbsDataV2;

import java.io.File;
import java.util.Calendar;

/**
 * Shared pieces of the local photo recommendation: photo and group records, group kinds and
 * priorities, and day bucketing.
 */
public class LocalPhotoRecommendUtil
{
	public static final int GROUP_TYPE_LAST_MONTH_SAME_DAY = 2;
	public static final int PRIORITY_TRAVEL = 3;
	public static final int PRIORITY_BABY = 4;
	private static final int TIME_UNIT_SECOND = 1;

	/**
	 * The start of the day holding time, where a day begins at startHour; e.g. with startHour 4,
	 * 02:00 on the 5th belongs to the day starting 04:00 on the 4th. timeUnit 1 means time and
	 * result are in seconds, any other value milliseconds.
	 */
	public static long getDayStartTime(long time, int timeUnit, int startHour)
	{
		long scale = timeUnit == TIME_UNIT_SECOND ? 1000L : 1L;
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time * scale);
		if (cal.get(Calendar.HOUR_OF_DAY) < startHour)
			cal.add(Calendar.DAY_OF_MONTH, -1);
		cal.set(Calendar.HOUR_OF_DAY, startHour);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis() / scale;
	}

	/** True for a path naming an existing, non-empty file. */
	public static boolean isValidFile(String path)
	{
		if (path == null || path.length() == 0)
			return false;
		File file = new File(path);
		return file.isFile() && file.length() > 0;
	}

	/** One local photo of a recommended group; mDate is in seconds. */
	public static class LocalPhotoData implements SmartParcelable
	{
		@NeedParcel
		public String mFilePath;
		@NeedParcel
		public long mDate;
		@NeedParcel
		public int mWidth;
		@NeedParcel
		public int mHeight;
		@NeedParcel
		public boolean mIsGoodPhoto;
		@NeedParcel
		public boolean mIsUpload;
		@NeedParcel
		public int mExposureTimes;
		@NeedParcel
		public GpsInfo mGpsInfoLocalImage;
		@NeedParcel
		public LbsDataV2.PoiInfo mPoiInfo;

		public void addExposureTimes()
		{
			++mExposureTimes;
		}
	}

	/** A group of photos found on one check; startTime is in seconds. */
	public static class LocalPhotoGroup
	{
		public int groupType;
		public int source;
		public long startTime;
	}
}
