/*
 * Collects the thresholds for grouping local photos into event groups, reading each one from the
 * PhotoUpload config section in the private constructor, and starts with an empty group list and
 * busy cleared.
 */
package com.syteria.util;

import com.syteria.album.business.model.LocalPhotoEventGroupCacheData;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.app.DebugConfig;
import com.jalnovik.component.preference.LocalConfig;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.utils.PhotoUploadUtil;

import java.util.ArrayList;

public class LocalPhotoGuideManager 
{
	private int validDistance;
	private int minPhotoCountPerGroup;
	private ArrayList<LocalPhotoEventGroupCacheData> eventGroups;
	private int checkTimeDistance;
	private int maxCheckDays;
	private volatile boolean busy;
	private boolean enabled;
	private int reqAllGroupVersion;
	private int intervalHour;
	private int maxPhotoPerGroup;
	
	private LocalPhotoGuideManager()
	{
		minPhotoCountPerGroup = 3;
		maxCheckDays = 30;
		eventGroups = new ArrayList<LocalPhotoEventGroupCacheData>();
		busy = false;
		enabled = false;

		checkTimeDistance = QzoneConfig.getInstance().getConfig("PhotoUpload", 
				"secondary_album_photo_group_check_time_distance", 3);
		// Debug builds use a check time distance of 0 whatever the config says.
		if(DebugConfig.isDebug)
		{
			checkTimeDistance = 0;
		}

		validDistance = QzoneConfig.getInstance().getConfig("PhotoUpload",
				"secondary_album_photo_group_valid_distance", 1000);

		intervalHour = QzoneConfig.getInstance().getConfig("PhotoUpload",
				"secondary_album_photo_group_interval_hour", 60);
		
		// Overwrites the config value read just above with the local override, so that earlier
		// read has no effect on the final value.
		validDistance = getLocalValidDistance();

		minPhotoCountPerGroup = QzoneConfig.getInstance().getConfig("PhotoUpload",
				"secondary_album_photo_min_photo_cnt_per_group", 3);
		maxCheckDays = QzoneConfig.getInstance().getConfig("PhotoUpload", 
				"secondary_album_photo_check_max_days", 30);
		reqAllGroupVersion = QzoneConfig.getInstance().getConfig("PhotoUpload",
				"PhotoRecommendReqAllGroupVersion", 0);
		
		maxPhotoPerGroup = PhotoUploadUtil.getMaxPhotoCountPerGroup();
		QZLog.d("LocalPhotoGuideManager", "max photo per group" + maxPhotoPerGroup);
		// Enabled only when the config value equals 1, which is also the default.
		enabled = QzoneConfig.getInstance().getConfig("PhotoUpload",
				"secondary_album_photo_enbale", 1) == 1 ;
	}
	
	/**
	 * Returns the locally stored LocalPhotoDistanceSetting, falling back to the config distance
	 * (default 1000) when none is stored.
	 */
	public static int getLocalValidDistance()
	{
		int defaultdistance = QzoneConfig.getInstance().getConfig("PhotoUpload",
				"secondary_album_photo_group_valid_distance", 1000);
		
		return LocalConfig.getInt("LocalPhotoDistanceSetting", defaultdistance);
	}
}
