/*
 * Keeps one latest location fix (GPS, main cell, neighbour cells, Wi-Fi) in memory and as Base64
 * parcel data in default shared preferences, and delivers it to queued callbacks. getLocationAsync
 * queues a callback and calls startLocation. That either answers at once with an unexpired stored
 * result or marks a request as running and starts the location helper on the main thread. The
 * helper reports through locationListener, which filters the fix, stores and caches usable
 * results, and posts delivery to a notify thread, where each queued callback is called once and
 * removed. A read-write lock guards the stored result, and a monitor plus a volatile flag keep a
 * single request running.
 */
package com.tencent.afc.component.lbs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.tencent.afc.component.lbs.config.LbsConfig;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.entity.LbsData2.CellInfoObj;
import com.tencent.afc.component.lbs.entity.LbsData2.WifiInfoObj;
import com.tencent.afc.component.lbs.log.LbsLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 本地定位服务
 *
 */
public class LocalLocationService {

    /**
     * Local Location Callback
     */
    public static interface LocalLocationCallback {
        /**
         * leftTime is the number of milliseconds since the request started; it is 0 when a stored
         * result is returned at once or the helper throws while starting.
         */
        public void onLocationResult(boolean success, LocalLocationResult result, int leftTime);
    }

    /**
     * Local Location result
     */
    public static final class LocalLocationResult implements Parcelable {

        /**
         * createTime is the base for isExpired; the parcel creator passes 0 and then overwrites it
         * with the parcelled value.
         */
        public LocalLocationResult(long currentMillis) {
            createTime = currentMillis;
        }

        @Override
        public String toString() {
            return toString(true);
        }

        /**
         * With containWiFi false only the Wi-Fi count is printed, not the list, which keeps the
         * cached-result log line short; both counts are 0 while settingEnable is set.
         */
        public String toString(boolean containWiFi) {
            List<CellInfoObj> cellList = this.getCellList();
            int cellSize = cellList != null ? cellList.size() : 0;
            List<WifiInfoObj> wifiList = this.getWifiList();
            int wifiSize = wifiList != null ? wifiList.size() : 0;

            StringBuilder buffer = new StringBuilder();
            buffer.append("[ Location Result -- GPS:").append(gps != null ? gps.toString() : "N/A ")
                    .append("accuracy:").append(accuracy);
            buffer.append(" Cell:").append(cellSize).append(" ").append(cellList).append(" Wifi:")
                    .append(wifiSize).append(" ").append(containWiFi ? wifiList : "").append(" ]");
            buffer.append(" create-time:").append(createTime);
            return buffer.toString();
        }

        /**
         * A negative age (the clock is now earlier than createTime) also counts as expired. For
         * example, createTime 1000 and now 500 gives -500, which is expired.
         */
        public boolean isExpired() {
            long currentTimeMillis = System.currentTimeMillis();
            return currentTimeMillis - createTime < 0 ||
                    currentTimeMillis - createTime > LbsConfig.getGpsCacheLifeMillis();
        }

        public boolean isValid() {
            return true;
        }

        public GpsInfoObj getGps() {
            return gps;
        }

        public float getAccuracy() {
            return accuracy;
        }

        /**
         * Builds a new list on each call, with the main cell first: main M and neighbours [A, B]
         * give [M, A, B]. With neither present the list is empty, not null; it is null only while
         * the static settingEnable is true.
         */
        public List<CellInfoObj> getCellList() {
            if (settingEnable) {
                return null;
            } else {
                List<CellInfoObj> cellList = new ArrayList<CellInfoObj>();
                if (neighborCellList != null) {
                    cellList.addAll(neighborCellList);
                }

                if (mainCell != null) {
                    cellList.add(0, mainCell);
                }

                return cellList;
            }
        }


        /**
         * Returns a copy, so callers can change it without touching the stored result; it is null
         * when no Wi-Fi list was set or settingEnable is true.
         */
        public List<WifiInfoObj> getWifiList() {


            if (settingEnable || this.wifiList == null) {
                return null;
            } else {
                List<WifiInfoObj> wifiList = new ArrayList<WifiInfoObj>(this.wifiList.size());
                wifiList.addAll(this.wifiList);
                return wifiList;
            }
        }

        public CellInfoObj getMainCell() {
            return mainCell;
        }

        GpsInfoObj gps;
        float accuracy;

        CellInfoObj mainCell;
        List<CellInfoObj> neighborCellList;

        List<WifiInfoObj> wifiList;
        long createTime;
        /**
         * Milliseconds the request took; it is set on simulated results and carried through the
         * parcel.
         */
        int usedTime;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            if (null == out) return;
            out.writeParcelable(gps, 0);
            out.writeFloat(accuracy);
            out.writeParcelable(mainCell, 0);
            out.writeTypedList(neighborCellList);
            out.writeTypedList(wifiList);
            out.writeInt(usedTime);
            out.writeLong(createTime);
        }

        public static final Creator<LocalLocationResult> CREATOR
                = new Creator<LocalLocationResult>() {

            @Override
            public LocalLocationResult createFromParcel(Parcel in) {
                if (null == in) return null;
                // The 0 is overwritten by the parcelled createTime read last.
                LocalLocationResult localLocationResult = new LocalLocationResult(0L);

                localLocationResult.gps = in.readParcelable(GpsInfoObj.class.getClassLoader());
                localLocationResult.accuracy = in.readFloat();
                localLocationResult.mainCell = in.readParcelable(CellInfoObj.class.getClassLoader());
                // The lists are created first because readTypedList fills a list it is given
                // rather than returning one.
                localLocationResult.neighborCellList = new ArrayList<CellInfoObj>();
                in.readTypedList(localLocationResult.neighborCellList, CellInfoObj.CREATOR);
                localLocationResult.wifiList = new ArrayList<WifiInfoObj>();
                in.readTypedList(localLocationResult.wifiList, WifiInfoObj.CREATOR);
                localLocationResult.usedTime = in.readInt();
                localLocationResult.createTime = in.readLong();

                return localLocationResult;
            }

            @Override
            public LocalLocationResult[] newArray(int size) {
                return null;
            }
        };
    }

    private class NotifyHandlerThread extends HandlerThread {

        public NotifyHandlerThread(String name) {
            super(name);
        }

    }

    private final LocationHelper.LocationListener locationListener = new LocationHelper.LocationListener() {

        @Override
        public void onLocationResult(boolean isSuccess,
                                     LocalLocationResult result) {

            // Despite the name, this is elapsed time: now minus the startTime set by
            // startLocation.
            int leftTime = (int) (System.currentTimeMillis() - startTime);
            // Cleared before the callbacks are posted, so a callback or caller that asks again while
            // this result is delivered starts a new request.
            locating = false;

            // 如果设置了GPS，返回设置的GPS对象
            GpsInfoObj GpsInfoObj = LbsConfig.getSimulateGps();
            // A simulated GPS from LbsConfig replaces whatever the helper reported, even a
            // failure, and is stored, cached and delivered as a success.
            if (GpsInfoObj != null) {
                LbsLog.i(TAG, "lbs 返回设置GPS结果：" + GpsInfoObj.toString());
                result = new LocalLocationResult(System.currentTimeMillis());
                result.usedTime = leftTime;
                result.gps = GpsInfoObj;

                // The write lock covers the swap so that getCurrGps and getCurrCell, which read
                // under the read lock, see either the old or the new result.
                rwLock.writeLock().lock();
                locationResult = result;
                rwLock.writeLock().unlock();
                saveResultToCache();
                notifyLocationResult(true, result, leftTime);
            } else if (isSuccess && result != null) {
                GpsInfoObj gps = result.getGps();

                String gpsInfo = gps == null ? "N/A" :
                        " " + gps.latitude + " " + gps.longtitude + " " + result.accuracy;
                LbsLog.i(TAG, "lbs 返回GPS结果：" + gpsInfo);

                // 定位出错时GPS值为 latitude: 900000000，longitude: 900000000，需过滤；精度太差的也要过滤掉
                if (gps != null
                        && (gps.latitude == 900000000
                        || gps.longtitude == 900000000
                        || result.accuracy < 0
                        || result.accuracy > 100)
                ) {
                    result.gps = null;
                    gps = null;
                }
                result.gps = gps;

                // A result whose GPS was filtered out can still be usable through its cells or
                // Wi-Fi. An unusable one is not stored, so the previous result stays, but
                // callbacks still receive it with false.
                boolean resultValid = isResultUsable(result);
                if (resultValid) {
                    rwLock.writeLock().lock();
                    locationResult = result;
                    rwLock.writeLock().unlock();
                    saveResultToCache();
                }

                LbsLog.d(TAG, "Lbs SDK定位结果:" + resultValid + " result:" + result.toString());
                notifyLocationResult(resultValid, result, leftTime);
            } else {
                LbsLog.d(TAG, "Lbs SDK定位失败[result:" + result + "]");
                notifyLocationResult(false, null, leftTime);
            }

            // The helper is stopped after every report, whether simulated, successful or failed.
            if (locationHelper != null) {
                locationHelper.stopLocation();
            }
        }
    };

    /**
     * Only the GPS of the current unexpired result is replaced; with no valid result the server
     * value is dropped.
     */
    protected void setGpsFromServer(GpsInfoObj gps) {
        LbsLog.i(TAG, "setGpsFromServer");
        rwLock.writeLock().lock();
        if (hasValidResult()) {
            locationResult.gps = gps;
        }
        rwLock.writeLock().unlock();
    }

    /**
     * Checking locating both outside and inside the monitor lets calls made while a request runs
     * return at once; their callbacks, already queued by getLocationAsync, are served by that
     * running request. isResetLbs true skips the stored result and always starts a new request.
     */
    protected void startLocation(final boolean isResetLbs, final long timeOut, final TimeUnit unit) {
        LbsLog.i(TAG, "startLocation force:" + isResetLbs + " timeout:" + timeOut);

        if (!locating) {
            synchronized (lock) {
                if (!locating) {
                    if (!isResetLbs && hasValidResult()) {
                        LbsLog.i(TAG, "GPS定位结果有效，返回. Current-Time:" + System.currentTimeMillis() + " result:" + (locationResult != null ? locationResult.toString(false) : "N/A"));
                        notifyLocationResult(true, locationResult, 0);
                    } else {
                        LbsLog.i(TAG, "GPS定位结果无效，开始定位...");
                        locating = true;
                        startTime = System.currentTimeMillis();
                        if (locationHelper != null) {
                            // The helper is started on the main looper, whatever thread called
                            // startLocation.
                            mainHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        // TimeUnit conversion truncates, so 2500 MILLISECONDS
                                        // becomes 2 seconds and 900 MILLISECONDS becomes 0.
                                        locationHelper.startLocation((int) TimeUnit.SECONDS.convert(timeOut, unit));
                                    } catch (Throwable e) {
                                        LbsLog.e(TAG, "exception when start location!", e);
                                        // Clearing the flag lets a later call start a new request
                                        // after this failed start.
                                        locating = false;
                                        // GPS定位模块异常，回调定位结果给上层
                                        notifyLocationResult(true, null, 0);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * A result counts when it has any one source: GPS, a main cell, or a non-empty neighbour or
     * Wi-Fi list.
     */
    private boolean isResultUsable(LocalLocationResult result) {
        // 必须得有GPS，或者是基站，或者WIFI
        boolean hasUsefulData =
                result.gps != null || result.mainCell != null
                        || (result.neighborCellList != null && result.neighborCellList.size() > 0)
                        || (result.wifiList != null && result.wifiList.size() > 0);
        return hasUsefulData;
    }

    public void doNotifyLocationResult(boolean isSuccess, LocalLocationResult result, int leftTime) {
        // Iterates over a copy so callbacks may register again while being notified; the callbacks
        // in the copy are removed before the loop, so ones added during it, even a callback adding
        // itself again, are kept for the next result.
        List<LocalLocationCallback> callBackList = new ArrayList<LocalLocationCallback>(this.callbacks);
        callbacks.removeAll(callBackList);
        for (LocalLocationCallback callback : callBackList) {
            if (callback != null) {
                callback.onLocationResult(isSuccess, result, leftTime);
            }
        }
    }

    /**
     * Delivery runs on the notify thread when the constructor managed to create it; otherwise the
     * callbacks run on the caller's thread.
     */
    public void notifyLocationResult(final boolean isSuccess, final LocalLocationResult result, final int leftTime) {
        if (notifyHandler != null) {
            notifyHandler.post(new Runnable() {
                public void run() {
                    doNotifyLocationResult(isSuccess, result, leftTime);
                }
            });
        } else {
            doNotifyLocationResult(isSuccess, result, leftTime);
        }
    }

    /**
     * Can load the result from preferences through hasValidResult, and returns the stored object
     * itself, not a copy.
     */
    public LocalLocationResult getLocationResult() {
        return hasValidResult() ? locationResult : null;
    }

    public GpsInfoObj getCurrGps() {
        GpsInfoObj gpsInfo = null;

        rwLock.readLock().lock();

        if (hasValidResult()) {
            gpsInfo = locationResult.gps;
        }
        rwLock.readLock().unlock();

        return gpsInfo;
    }

    public CellInfoObj getCurrCell() {
        CellInfoObj cellInfo = null;

        rwLock.readLock().lock();

        if (hasValidResult()) {
            cellInfo = locationResult.mainCell;
        }
        rwLock.readLock().unlock();

        return cellInfo;
    }

    /**
     * Restores from preferences only when nothing is in memory. A result then counts as valid when
     * present, not expired and isValid, which returns true.
     */
    private boolean hasValidResult() {
        rwLock.readLock().lock();
        if (locationResult == null) {
            restoreCachedResult();
        }
        boolean hasValidResult = locationResult != null && !locationResult.isExpired() && locationResult.isValid();
        rwLock.readLock().unlock();
        return hasValidResult;
    }

    /**
     * Each callback instance is queued once, because contains skips duplicates; a null callback is
     * not queued but still starts the request.
     */
    public void getLocationAsync(boolean isResetLbs, final long timeOut, final TimeUnit unit,
                                 LocalLocationCallback callback) {
        if (callback != null && !this.callbacks.contains(callback)) {
            this.callbacks.add(callback);
        }
        startLocation(isResetLbs, timeOut, unit);
    }

    /**
     * The cache is restored before the helper is built, so a stored fix can be answered at once.
     * If creating the notify thread throws, notifyHandler stays null and notification runs inline.
     */
    public LocalLocationService(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        restoreCachedResult();
        locationHelper = new SystemLocationHelper(context, locationListener);
        try {
            NotifyHandlerThread notifyThread = new NotifyHandlerThread("thread_lbs_nofity");
            notifyThread.start();
            notifyHandler = new Handler(notifyThread.getLooper());
        } catch (Exception e) {
        }
    }

    /**
     * The obtained parcel is returned even when data is null or unmarshalling throws, so the
     * caller still owns it and must recycle it. The position is reset to 0 so that reading starts
     * at the beginning.
     */
    public static Parcel unmarshall(byte[] data) {
        Parcel parcel = Parcel.obtain();
        try {
            if (data != null) {
                parcel.unmarshall(data, 0, data.length);
                parcel.setDataPosition(0);
            }
        } catch (Exception e) {
        }
        return parcel;
    }

    /**
     * Only cache version 1 is read. An expired or unreadable entry leaves locationResult
     * unchanged, and errors are printed and swallowed. The parcel is recycled in every case.
     */
    private void restoreCachedResult() {
        Parcel parcel = null;
        if (prefs.getInt(LOCATION_RESULT_CACHE_VER_KEY, -1) == 1) {
            String dataBase64 = prefs.getString(LOCATION_RESULT_CACHE_KEY, null);
            if (dataBase64 != null) {
                if (dataBase64 != null) {
                    try {
                        // Flag 0 is Base64.DEFAULT, matching the encode call in saveResultToCache.
                        byte[] cacheData = Base64.decode(dataBase64, 0);
                        parcel = unmarshall(cacheData);
                        LocalLocationResult cachedLocationResult = parcel.readParcelable
                                (LocalLocationResult.class.getClassLoader());
                        if (cachedLocationResult != null
                                && cachedLocationResult.isValid()
                                && !cachedLocationResult.isExpired()) {
                            locationResult = cachedLocationResult;
                            LbsLog.i(TAG, "load location result succeed from cache.");
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        if (parcel != null) {
                            parcel.recycle();
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the whole current result as a parcel in Base64. The data string is applied before the
     * version number, using the same editor for both.
     */
    private void saveResultToCache() {
        if (locationResult != null) {
            Parcel parcel = null;
            try {
                parcel = Parcel.obtain();
                parcel.writeParcelable(locationResult, 0);
                byte[] cacheData = parcel.marshall();
                String dataBase64 = new String(Base64.encode(cacheData, 0));
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(LOCATION_RESULT_CACHE_KEY, dataBase64).apply();
                editor.putInt(LOCATION_RESULT_CACHE_VER_KEY, LOCATION_RESULT_CACHE_VER).apply();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (parcel != null) {
                    parcel.recycle();
                }
            }
        }
    }

    // 缓存的reslut对应的版本号
    private static final int LOCATION_RESULT_CACHE_VER = 1;

    // 缓存LocationResult数据对应的key
    private static final String LOCATION_RESULT_CACHE_KEY = "location_result_cache";

    // 缓存LocationResult版本对应的key
    private static final String LOCATION_RESULT_CACHE_VER_KEY = "location_result_cache_ver";

    /**
     * Static, so it affects every instance. It hides cells and Wi-Fi from the getters and the log,
     * but not from the fields that are parcelled and cached.
     */
    public static boolean settingEnable = false;

    private LocationHelper locationHelper;
    private static final String TAG = "LocalLocationService";
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());
    // 缓存当前定位结果
    private LocalLocationResult locationResult;
    /**
     * A synchronized list, since callbacks are added from caller threads and drained on the notify
     * thread.
     */
    private List<LocalLocationCallback> callbacks = Collections.synchronizedList(new ArrayList<LocalLocationCallback>());
    private long startTime;
    public int appid = 100102;
    private Handler notifyHandler;

    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    private SharedPreferences prefs;

    Object lock = new Object();
    /**
     * Volatile so the check outside the monitor sees the clear done by the listener or by the
     * failed-start path.
     */
    private volatile boolean locating = false;
}
