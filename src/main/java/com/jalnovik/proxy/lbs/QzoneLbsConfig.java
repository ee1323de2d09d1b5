package com.jalnovik.proxy.lbs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.preference.QzoneConfig;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.inte.LbsConfigInte;
import com.tencent.component.utils.preference.PreferenceManager;

/**
 * LBS tuning values. Several are read from the "QZoneSetting" section of QzoneConfig and fall back
 * to built-in defaults when the value does not parse.
 */
public class QzoneLbsConfig implements LbsConfigInte {

	private static volatile QzoneLbsConfig instance = null;

	private final static byte[] lock = new byte[0];

	private Context context;

	private SharedPreferences preferences;

	public QzoneLbsConfig(Context context) {

		this.context = context;
		// Reads preferences through the Qzone application context, not the context argument.
		preferences = PreferenceManager
				.getDefaultGlobalPreference(Qzone.getContext());
	}

	/**
	 * Double-checked singleton on a private lock. The context from the first call is kept, and
	 * arguments to later calls are ignored.
	 */
	public static QzoneLbsConfig getInstance(Context context) {

		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new QzoneLbsConfig(context);
				}
			}
		}

		return instance;
	}

	@Override
	public int getPoiCacheMaxSize() {

		return 35;
	}

	@Override
	public int getSaveCacheThreshold() {
		return 1;
	}

	@Override
	public long getGpsCacheLifeMillis() {
		int cacheTime = 300; // 300s

		try {

			// The config value is in seconds. Only a NumberFormatException keeps the 300 s
			// default.
			cacheTime = Integer.valueOf(QzoneConfig.getInstance().getConfig(
					"QZoneSetting",
					"CoordinateCacheTime"));

		} catch (NumberFormatException e) {
			// We use default time 300s. Do nothing here
		}

		// Converts seconds to milliseconds, e.g. the default 300 becomes 300000.
		return cacheTime * 1000;
	}

	/**
	 * Get distance (in meters) range used for POI cache.
	 * 
	 * @return Distance range specified in configuration or 1000 meters(by
	 *         default)
	 */
	@Override
	public int getValidRadiusPoi() {
		int range = 1000; // meters

		try {
			// Any exception here keeps the 1000 m default.
			range = Integer.valueOf(QzoneConfig.getInstance().getConfig(
					"QZoneSetting",
					"POICacheDistance"));

		} catch (Exception e) {

		}

		return range;
	}

	/**
	 * Get the side length of a map grid cell.
	 * 
	 * @return 20
	 */
	@Override
	public int getMapGridSideLen() {

		return 20;
	}

	/**
	 * Get POI life time in days.
	 * 
	 * @return Time as it is specified in configuration or 7 days (by default)
	 */
	@Override
	public long getPoiCacheLifeDays() {
		int day = 7;

		try {
			day = Integer.valueOf(QzoneConfig.getInstance().getConfig(
					"QZoneSetting",
					"POICacheTime"));

		} catch (NumberFormatException e) {
			// We use default time 7 days. Do nothing here
		}

		return day;
	}

	@Override
	public int getWeatherCacheMaxSize() {
		return 5;
	}

	@Override
	public int getGeoCacheMaxSize() {

		return 35;
	}

	@Override
	public int getBatchGeoCacheMaxSize() {

		return 150;
	}

	@Override
	public long getGeoCacheLifeDays() {
		int day = 7;

		try {
			// Reads the same POICacheTime key as getPoiCacheLifeDays, so one setting drives both
			// lifetimes.
			day = Integer.valueOf(QzoneConfig.getInstance().getConfig(
					"QZoneSetting",
					"POICacheTime"));

		} catch (NumberFormatException e) {
			// We use default time 7 days. Do nothing here
		}

		return day;
	}

	@Override
	public long getWeatherCacheLifeSeconds() {
		// 2 * 60 * 60 = 7200 seconds.
		int second = 2 * 60 * 60;

		try {
			second = Integer.valueOf(QzoneConfig.getInstance().getConfig(
					"QZoneSetting",
					"WeatherCacheTime"));

		} catch (Exception e) {
			// We use default time 2 hours. Do nothing here
		}

		return second;
	}

	@Override
	public int getValidRadiusWeather() {
		int range = 1000; // meters

		try {
			// Same POICacheDistance key as getValidRadiusPoi, so one setting drives the POI,
			// weather and geo radii.
			range = Integer.valueOf(QzoneConfig.getInstance().getConfig(
					"QZoneSetting",
					"POICacheDistance"));

		} catch (Exception e) {

		}

		return range;
	}

	@Override
	public int getValidRadiusGeo() {
		int range = 1000; // meters

		try {
			range = Integer.valueOf(QzoneConfig.getInstance().getConfig(
					"QZoneSetting",
					"POICacheDistance"));

		} catch (Exception e) {
		}

		return range;
	}

	@Override
	public GpsInfoObj getSimulateGps() {
		// 900000000 marks an unset key. A simulated fix is returned only when both latitude and
		// longitude are set; otherwise the result is null.
		int lat = preferences.getInt("lbs_simulate_lat", 900000000);
		int lon = preferences.getInt("lbs_simulate_lon", 900000000);
		if (lat != 900000000 && lon != 900000000)
			return new GpsInfoObj(lat, lon, 0, 0);
		return null;

	}

	/**
	 * Get max parallel search visit.
	 * 
	 * @return 20
	 */
	@Override
	public int getMaxTransaction() {

		return 20;
	}

	/**
	 * Get location timeout in seconds. Timeout depends on the error code.
	 * 
	 * @param errObj
	 *            Error code
	 * @return 10 for error codes 100101 and 100102, otherwise 5
	 */
	@Override
	public int getLocationTimeoutSeconds(int errObj) {
		int second = 5; // by default

		switch (errObj) {

		case 100101: {
			second = 10;
			break;
		}

		case 100102: {
			second = 10;
			break;
		}

		default:
			break;
		}

		return second;
	}

}
