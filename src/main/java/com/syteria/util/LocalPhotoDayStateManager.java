/*
 * Keeps four lists of day-start timestamps (close days and exposure days, each split into album
 * and dynamic) and persists each list as a string set in one SharedPreferences file. The lazily
 * created single instance loads all four lists in its constructor. addDays normalizes incoming
 * timestamps with getDayStartTime, keeps the newest 30 per list and writes back only the list it
 * changed, and the query methods normalize a timestamp the same way before looking it up. Request
 * codes 0 to 3 select the list in both addDays and saveToPreferences, so those two switches must
 * stay in step.
 */
package com.syteria.util;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.preference.QzoneConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocalPhotoDayStateManager 
{
	private ArrayList<Long> closeDaysAlbum;
	private ArrayList<Long> closeDaysDynamic;
	private ArrayList<Long> exposureDaysAlbum;
	private ArrayList<Long> exposureDaysDynamic;
	
	private static LocalPhotoDayStateManager instance;
	private static final String logTag = LocalPhotoDayStateManager.class.getName();
	/**
	 * Hour from config (default 4) passed to getDayStartTime; changing it shifts how every stored
	 * and queried timestamp is bucketed into a day.
	 */
	private int startHour;
	
	public static LocalPhotoDayStateManager getInstance()
	{
		if(instance == null)
		{
			instance = new LocalPhotoDayStateManager();
		}
		return instance;
	}
	
	private LocalPhotoDayStateManager() 
	{
		closeDaysAlbum = new ArrayList<Long>();
		closeDaysDynamic = new ArrayList<Long>();
		exposureDaysAlbum = new ArrayList<Long>();
		exposureDaysDynamic = new ArrayList<Long>();
		
		startHour = QzoneConfig.getInstance().getConfig("PhotoUpload", "PhotoGuideEventStartHour", 4);
		loadFromPreferences();
	}
	
	@TargetApi(11)
	private void loadFromPreferences()
	{
		// getStringSet needs API 11, so on older systems all four lists stay empty.
		if (Build.VERSION.SDK_INT >= 11)
		{
			SharedPreferences pf  = Qzone.getContext().getSharedPreferences("LocalPhotoCloseDay", 0);
			// One try covers all four sets, so a non-numeric entry stops loading the rest of that
			// set and every later set, leaving them partly or fully empty.
			try
			{
				// Set iteration order is unspecified, so a loaded list stays unsorted until the
				// next addDays call for that list sorts it.
				Set<String> tmpCloseDays = pf.getStringSet("share_pref_close_day_from_album_key", new HashSet<String>());
				for(String day: tmpCloseDays)
				{
					closeDaysAlbum.add(Long.parseLong (day));
				}
				
				tmpCloseDays = pf.getStringSet("share_pref_close_day_from_dynamic_key", new HashSet<String>());
				for(String day: tmpCloseDays)
				{
					closeDaysDynamic.add(Long.parseLong(day));
				}
				
				tmpCloseDays = pf.getStringSet("share_pref_day_exposure_from_album_key", new HashSet<String>());
				for(String day: tmpCloseDays)
				{
					exposureDaysAlbum.add(Long.parseLong(day));
				}
				
				tmpCloseDays = pf.getStringSet("share_pref_day_exposure_from_dynamic_key", new HashSet<String>());
				for(String day: tmpCloseDays)
				{
					exposureDaysDynamic.add(Long.parseLong(day));
				}
				
			}
			catch(Exception e)
			{
			}
			
		}
	}
	
	private void addDays(List<Long> days, int requestCode)
	{
		if(days == null || days.size() == 0)
			return;
		
		ArrayList<Long> destDays = null;
		switch(requestCode)
		{
		case 0:
			destDays = closeDaysAlbum;
			break;
		case 1:
			destDays = closeDaysDynamic;
			break;
		case 2:
			destDays = exposureDaysAlbum;
			break;
		case 3:
			destDays = exposureDaysDynamic;
			break;
		}
		
		// Any code other than 0 to 3 leaves destDays null, and the call does nothing.
		if(destDays == null)
			return;
		
		boolean needToSave = false;
		Long adjustedDay;

		for(Long day: days)
		{
			adjustedDay = LocalPhotoRecommendUtil.getDayStartTime(day.longValue(), 1, startHour);
			// Duplicates after normalization are skipped, so two timestamps that fall on the same
			// shifted day add only one entry.
			if(!destDays.contains( adjustedDay) )
			{
				destDays.add( adjustedDay );
				needToSave = true;
			}
		}
		
		if(needToSave)
		{
			// newest days first
			Collections.sort(destDays, new Comparator(){

				@Override
				public int compare(Object o1, Object o2) {
					return compareDescending((Long)o1, (Long)o2); 
				}
				
				public int compareDescending(Long long1, Long long2)
				{
					// Larger values sort first, giving strictly descending order.
					return long1 > long2 ? -1 : (long1 < long2 ? 1 : 0);
				}
				
			});
			
			// keep only the first 30 entries
			if(destDays.size() > 30 )
			{
				// removeAll drops every element equal to a tail value; because the contains check
				// keeps entries unique, only the tail goes, e.g. 32 entries lose indexes 30 and
				// 31.
				ArrayList<Long> removed = new ArrayList<Long>();
				for (int i = 30; i < destDays.size(); ++i) {
					removed.add(destDays.get(i));
				}
				destDays.removeAll(removed);
			}
			
			saveToPreferences(requestCode);
		}
	}
	
	public void addExposureDays(List<Long> days)
	{
		addDays(days, 2);
	}
	
	public void addExposureDay(Long day)
	{
		List<Long> days = new ArrayList<Long>();
		days.add(day);
		addExposureDays(days);
	}
	
	@TargetApi(11)
	private void saveToPreferences(int requestCode)
	{
		if(Build.VERSION.SDK_INT >= 11)
		{
			SharedPreferences pf  = Qzone.getContext().getSharedPreferences("LocalPhotoCloseDay", 0 );
			ArrayList<Long> destDays = null;
			Set<String> strSet = new HashSet<String>();
			String dayKey = null;
			switch(requestCode)
			{
			case 0:
				destDays = closeDaysAlbum;
				dayKey = "share_pref_close_day_from_album_key";
				break;
			case 1:
				destDays = closeDaysDynamic;
				dayKey = "share_pref_close_day_from_dynamic_key";
				break;
			case 2:
				destDays = exposureDaysAlbum;
				dayKey="share_pref_day_exposure_from_album_key";
				break;
			case 3:
				destDays = exposureDaysDynamic;
				dayKey="share_pref_day_exposure_from_dynamic_key";
				break;
			}

			if( destDays != null )
			{
				for(Long day: destDays )
				{
					strSet.add(String.valueOf(day));
				}

				// commit writes synchronously and replaces the whole stored set for this key with
				// the current list.
				pf.edit().putStringSet(dayKey, strSet).commit();
			}
		}
	}

	public boolean isDynamicCloseDay(long ts)
	{
		// Only the dynamic close list is checked, and because the stamp is normalized first, any
		// time within the same shifted day matches.
		long day = LocalPhotoRecommendUtil.getDayStartTime(ts, 1, startHour);
		if(closeDaysDynamic.contains(day))
			return true;
		
		return false;
	}
	public boolean isDynamicExposureDay(long ts)
	{
		long day = LocalPhotoRecommendUtil.getDayStartTime(ts, 1, startHour);
		
		if(exposureDaysDynamic.contains(day))
			return true;

		return false;
	}

}
