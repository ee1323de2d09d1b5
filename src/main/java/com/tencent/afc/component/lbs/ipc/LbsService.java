/*
 * Client-side proxy that forwards location, POI, geocoding and weather requests to a location
 * service in another process through the ILbsService binder interface held by RemoteHost. The
 * asynchronous methods wrap each request in a RemoteHost.Task: onExecute issues the binder call
 * with a new per-request ILbsCallback stub, and the reply, onTimeout or a failed call then posts a
 * Runnable to the main-thread Handler that hands the outcome to the caller's callback. The
 * synchronous methods fetch the service with getService(100) and call it directly on the caller's
 * thread, returning null when the service is absent or the call throws. A separate long-lived
 * stub, given to RemoteHost at construction, receives events pushed by the remote side and
 * forwards weather updates through the inherited notify. One RemoteHost, one application Context
 * and one main Handler are shared by all requests of an instance.
 */
package com.tencent.afc.component.lbs.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;

import com.tencent.afc.component.lbs.LocalLocationService;
import com.tencent.afc.component.lbs.callback.BatchGeoResultCallback;
import com.tencent.afc.component.lbs.callback.CombineResultCallback;
import com.tencent.afc.component.lbs.callback.PoiListResultCallback;
import com.tencent.afc.component.lbs.entity.GeoInfoObj;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.entity.LbsConstants;
import com.tencent.afc.component.lbs.entity.LbsData2;
import com.tencent.afc.component.lbs.inte.LbsServiceFun;
import com.tencent.afc.component.lbs.log.LbsLog;
import com.tencent.afc.component.lbs.result.BatchGeoLbsResult;
import com.tencent.afc.component.lbs.result.CombineLbsResult;
import com.tencent.afc.component.lbs.result.LbsResult;
import com.tencent.afc.component.lbs.result.PoiListLbsResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Instances are normally obtained through getInstance; the public constructor is deprecated, but
 * each direct call to it still creates its own RemoteHost and callback stub.
 */
public class LbsService extends LbsServiceFun
{
    /**
     * Lazily created singleton; volatile so the unlocked first read in getInstance sees a fully
     * constructed object without taking the lock.
     */
    private static volatile LbsService instance = null;
    /**
     * Holds the connection to the remote service; every request goes through its postTask or
     * getService, and destroy releases it.
     */
    private RemoteHost remoteHost;
    private Context context;

    /**
     * Bound to the main looper, so every asynchronous result, timeout and error callback runs on
     * the UI thread, whichever binder thread produced it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    //远程服务回调接口
    private ILbsCallback.Stub remoteCallback = new ILbsCallback.Stub() {
        @Override
        public void onRemoteCallback(Bundle data) {
            // Pushed events arrive on a binder thread; a null bundle is ignored, and any throwable
            // raised while handling one, including the Error wrapped below, is caught and logged,
            // so nothing propagates back into the binder call.
            if (data != null) {
                try {
                    // The class loader must be set before the first read, which unparcels the
                    // whole bundle, or it cannot build the weather object from this process's
                    // classes.
                    data.setClassLoader(context.getClassLoader());
                    // eventName is read but only eventId decides the handling; every id other than
                    // 1 is logged and dropped.
                    int eventId = data.getInt("eventId");
                    String eventName = data.getString("eventName");
                    LbsLog.i("LbsService", "on remote notify:" + eventId);
                    // event 1 carries updated weather info
                    if (eventId == 1) {
                        Parcelable p = data.getParcelable("value");
                        // Only a WeatherInfoObj payload is forwarded; a missing value, or one of
                        // another type, under event 1 is skipped without a log line.
                        if (p != null && p instanceof LbsData2.WeatherInfoObj) {
                            try {
                                // Hands the weather object to the inherited notify as event 1,
                                // directly on the binder thread rather than through mainHandler.
                                LbsService.this.notify(1, new Object[] { p });
                            } catch (Exception ex) {
                                throw new Error(ex);
                            }
                        }
                    }
                } catch (Throwable tr) {
                    LbsLog.e("LbsService", "exception when notify.", tr);
                }
            }
        }
    };

    /**
     * Zero-length array used only as the monitor for getInstance; its contents never matter.
     */
    private static final byte[] lock = new byte[0];

    /**
     * Double-checked singleton: the unsynchronized first check avoids locking once the instance
     * exists, and the second check inside the lock stops two racing threads from each building a
     * RemoteHost. The ctx passed on later calls is ignored; only the first caller's application
     * context is kept.
     */
    public static LbsService getInstance(Context ctx) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LbsService(ctx.getApplicationContext());
                }
            }
        }

        return instance;
    }

    @Deprecated
    public LbsService(Context context) {
        // Keeps the application context rather than the one given, so an Activity passed here is
        // not retained for the life of the proxy.
        this.context = context.getApplicationContext();
        // remoteCallback is a field initializer, so it already exists when RemoteHost receives it
        // here.
        remoteHost = new RemoteHost(this.context, remoteCallback);
    }

    @Deprecated
    public void destroy() {
        // Releases the remote connection; the static instance is not cleared, so getInstance keeps
        // returning this object afterwards.
        if (remoteHost != null) remoteHost.releaseService();
    }

    /**
     * Asynchronous POI search. The callback receives the parsed result on the main thread, or null
     * when the task times out, when issuing the binder call throws, or when the reply bundle is
     * null.
     */
    @Override
    public void getPoiList(final int appId, final String keyword, final String attachInfo,
                           final boolean force, final PoiListResultCallback callback) {

        LbsLog.i("LbsService", "getPoiList :" + appId + " keyword:" + keyword + " attachInfo:" + attachInfo + " force:" + force);
        remoteHost.postTask(new RemoteHost.Task() {

            @Override
            public void onTimeout() {
                // Timeout reports null, the same value a failed remote call produces, so callers
                // cannot tell the two apart.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            try {
                                callback.onRequestFinished(null);
                            } catch (Exception ex) {
                                throw new Error(ex);
                            }
                        }
                    }
                });
            }

            @Override
            public void onExecute(ILbsService service) {
                try {
                    // Null keyword and attachInfo are replaced with empty strings before crossing
                    // the binder.
                    service.getPoiList(appId, keyword == null ? "" : keyword,
                            attachInfo == null ? "" : attachInfo, force, new ILbsCallback.Stub() {
                        @Override
                        public void onRemoteCallback(final Bundle data) throws RemoteException {
                            // A reply that arrives once the task reports isExpired() is logged and
                            // discarded, so it never reaches the callback.
                            if (isExpired()) {
                                LbsLog.i("LbsService", "lbs request is expired!");
                                return;
                            }

                            LbsLog.i("LbsService", "mService getPoiList callback");
                            // finished() is called on the binder thread before the result is
                            // posted, so the task is reported complete even when callback is null.
                            finished();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        LbsResult result = null;
                                        if (data != null) {
                                            // The class loader must be set before getParcelable so
                                            // the result class can be instantiated; unparceling
                                            // happens here on the main thread, inside the posted
                                            // Runnable.
                                            data.setClassLoader(PoiListLbsResult.class.getClassLoader());
                                            result = (LbsResult) data.getParcelable("result");
                                        }
                                        // succ is only for the log line; the callback receives the
                                        // result whether or not it reports success.
                                        boolean succ = (result != null) ? result.isSuccess() : false;
                                        LbsLog.i("LbsService", "mService getPoiList callback. appid:" + appId + " succ:" + succ + " result:" + result);
                                        try {
                                            callback.onRequestFinished(result);
                                        } catch (Exception ex) {
                                            // An exception thrown by the caller's callback is
                                            // wrapped in an Error and rethrown on the main thread
                                            // rather than logged.
                                            throw new Error(ex);
                                        }
                                    }
                                }
                            });
                        }
                    });
                } catch (Throwable tr) {
                    // A RemoteException or any other throwable from issuing the call ends the
                    // request with a null result posted to the main thread.
                    LbsLog.e("LbsService", "exception when getPoiList from remote.", tr);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                try {
                                    callback.onRequestFinished(null);
                                } catch (Exception ex) {
                                    throw new Error(ex);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Same flow as getPoiList but around an explicit GpsInfoObj; gps is sent as given, with no
     * null or validity check here, unlike the filtering in getBatchGeo.
     */
    @Override
    public void getXYPoiList(final int appId, final GpsInfoObj gps, final String keyword, final String attachInfo,final boolean force,
                             final PoiListResultCallback callback) {
        LbsLog.i("LbsService", "getXYPoiList :" + appId + " gps:" + gps + " keyword:" + keyword + " attachInfo:" + attachInfo);

        remoteHost.postTask(new RemoteHost.Task() {

            @Override
            public void onTimeout() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            try {
                                callback.onRequestFinished(null);
                            } catch (Exception ex) {
                                throw new Error(ex);
                            }
                        }
                    }
                });
            }

            @Override
            public void onExecute(ILbsService service) {
                try {
                    service.getXYPoiList(appId, gps, keyword == null ? "" : keyword,
                            attachInfo == null ? "" : attachInfo, force, new ILbsCallback.Stub() {
                        @Override
                        public void onRemoteCallback(final Bundle data) throws RemoteException {
                            if (isExpired()) {
                                LbsLog.i("LbsService", "lbs request is expired!");
                                return;
                            }

                            LbsLog.i("LbsService", "mService getXYPoiList callback");
                            finished();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        LbsResult result = null;
                                        if (data != null) {
                                            data.setClassLoader(PoiListLbsResult.class.getClassLoader());
                                            // Read with Bundle.get and a cast rather than
                                            // getParcelable; the class loader above still has to
                                            // be set first.
                                            result = (LbsResult) data.get("result");
                                        }
                                        boolean succ = result != null ? result.isSuccess() : false;
                                        LbsLog.i("LbsService", "mService getXYPoiList callback. appid:" + appId
                                                + " succ:" + succ + " result:" + result);
                                        try {
                                            callback.onRequestFinished(result);
                                        } catch (Exception ex) {
                                            throw new Error(ex);
                                        }
                                    } else {
                                        // Unlike getPoiList, a reply for a null callback is logged
                                        // here.
                                        LbsLog.i("LbsService", "mService getXYPoiList callback is null. appid:" + appId);
                                    }
                                }
                            });
                        }
                    });
                } catch (Throwable tr) {
                    LbsLog.e("LbsService", "exception when getXYPoiList from remote.", tr);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                try {
                                    callback.onRequestFinished(null);
                                } catch (Exception ex) {
                                    throw new Error(ex);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Asynchronous combined query; mode is passed unchanged to the remote getLbsInfo and echoed in
     * the logs. Timeout, expiry and error handling match getPoiList, with CombineLbsResult's class
     * loader used for unparceling.
     */
    @Override
    public void getLbsInfo(final int appId, final int mode, final boolean force, final CombineResultCallback callback) {
        LbsLog.i("LbsService", "getLbsInfo :" + appId + " mode:" + mode + " force:" + force);

        remoteHost.postTask(new RemoteHost.Task() {
            @Override
            public void onTimeout() {
                // This is the only timeout path in the class that writes a log line before
                // delivering null.
                LbsLog.i("LbsService", "getLbsInfo :" + appId + " mode:" + mode + " timeout");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            try {
                                callback.onRequestFinished(null);
                            } catch (Exception ex) {
                                throw new Error(ex);
                            }
                        }
                    }
                });
            }

            @Override
            public void onExecute(ILbsService service) {
                try {
                    service.getLbsInfo(appId, mode, force, new ILbsCallback.Stub() {
                        @Override
                        public void onRemoteCallback(final Bundle data) throws RemoteException {
                            // Expired replies are logged with appId here, unlike the other
                            // asynchronous methods.
                            if (isExpired()) {
                                LbsLog.i("LbsService", "getLbsInfo request is expired! appid:" + appId);
                                return;
                            }

                            finished();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        LbsResult result = null;
                                        if (data != null) {
                                            // The combined result is unparceled with
                                            // CombineLbsResult's loader on the main thread.
                                            data.setClassLoader(CombineLbsResult.class.getClassLoader());
                                            result = (LbsResult) data.get("result");
                                        }
                                        boolean succ = (result != null) ? result.isSuccess() : false;
                                        LbsLog.i("LbsService", "mService getLbsInfo callback. appid:" + appId
                                                + " mode:" + mode + " succ:" + succ + " result:" + result);
                                        try {
                                            callback.onRequestFinished(result);
                                        } catch (Exception ex) {
                                            throw new Error(ex);
                                        }
                                    }
                                }
                            });
                        }
                    });
                } catch (Throwable tr) {
                    LbsLog.e("LbsService", "exception when getLbsInfo from remote.", tr);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                try {
                                    callback.onRequestFinished(null);
                                } catch (Exception ex) {
                                    throw new Error(ex);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Delegates with time fixed at 0; logging, timeout and delivery all happen in getXYLbsAtTime.
     */
    @Override
    public void getXYLbs(int appId, GpsInfoObj gps, int bitMask, boolean force, CombineResultCallback callback) {
        getXYLbsAtTime(appId, gps, 0, bitMask, force, callback);
    }

    /**
     * Asynchronous combined query for a given position and time; bitMask is sent as the remote
     * mode argument and logged as mode. No success flag is logged before delivery, unlike
     * getLbsInfo.
     */
    @Override
    public void getXYLbsAtTime(final int appId, final GpsInfoObj gps, final long time, final int bitMask, final boolean force,
                               final CombineResultCallback callback) {
        LbsLog.i("LbsService", "getXYLbs :" + appId + " time:" + time + " mode:" + bitMask + " force:" + force);
        remoteHost.postTask(new RemoteHost.Task() {
            @Override
            public void onTimeout() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            try {
                                callback.onRequestFinished(null);
                            } catch (Exception ex) {
                                throw new Error(ex);
                            }
                        }
                    }
                });
            }

            @Override
            public void onExecute(ILbsService service) {
                try {
                    service.getXYLbsAtTime(appId, gps, time, bitMask, force, new ILbsCallback.Stub() {
                        @Override
                        public void onRemoteCallback(final Bundle data) throws RemoteException {
                            if (isExpired()) {
                                LbsLog.i("LbsService", "lbs request is expired!");
                                return;
                            }

                            LbsLog.i("LbsService", "mService getXYLbs callback");
                            finished();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        LbsResult result = null;
                                        if (data != null) {
                                            // The result is read from the bundle on the main
                                            // thread after setting CombineLbsResult's class
                                            // loader.
                                            data.setClassLoader(CombineLbsResult.class.getClassLoader());
                                            result = (LbsResult) data.get("result");
                                        }
                                        try {
                                            callback.onRequestFinished(result);
                                        } catch (Exception ex) {
                                            throw new Error(ex);
                                        }
                                    }
                                }
                            });
                        }
                    });
                } catch (Throwable tr) {
                    LbsLog.e("LbsService", "exception when getXYLbs from remote.", tr);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                try {
                                    callback.onRequestFinished(null);
                                } catch (Exception ex) {
                                    throw new Error(ex);
                                }
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Blocking call on the caller's thread; if getService(100) yields null, or the remote call
     * throws, null is returned instead of an exception.
     */
    @Override
    public CombineLbsResult getLbsSync(int appId, int mode) {
        LbsLog.i("LbsService", "getLbsSync :" + appId + " mode:" + mode);
        CombineLbsResult result = null;
        ILbsService service = remoteHost.getService(100);
        if (service != null) {
            try {
                result = service.getLbsSync(appId, mode);
            } catch (Throwable tr) {
                LbsLog.e("LbsService", "exception when getLbsSync from remote.", tr);
            }
        }
        return result;
    }

    /**
     * Returns the result of a blocking getBatchGeoSync and then starts a forced asynchronous
     * getBatchGeo whose result reaches callback later on the main thread. A null list returns null
     * without invoking callback, and the returned list may itself be null when the service is
     * unavailable.
     */
    @Override
    public List<GeoInfoObj> getBatchGeoDual(int appId, List<GpsInfoObj> gpsList, BatchGeoResultCallback callback) {
        LbsLog.i("LbsService", "getBatchGeoDual appid:" + appId);
        if (gpsList == null) {
            return null;
        }

        // Both calls below work from one snapshot of gpsList rather than the caller's list.
        List<GpsInfoObj> gpsListCopy = new ArrayList<GpsInfoObj>(gpsList);
        // Runs first and blocks; the asynchronous request is issued only after it returns.
        List<GeoInfoObj> geoList = getBatchGeoSync(appId, gpsListCopy);
        getBatchGeo(appId, gpsListCopy, true, callback);
        return geoList;
    }

    /**
     * Asynchronous reverse geocoding for several positions. Invalid input is answered at once on
     * the caller's thread; otherwise the filtered positions go to the remote service and the
     * outcome is delivered once, on the main thread, through a shared
     * BatchGeoResultCallbackRunnable.
     */
    @Override
    public void getBatchGeo(final int appId, final List<GpsInfoObj> gpsList,
                            final boolean force, BatchGeoResultCallback callback) {
        LbsLog.i("LbsService", "getBatchGeo :" + appId + " force:" + force + " gps_count:" + (gpsList != null ? gpsList.size() : 0));
        // Null or empty input is answered immediately on the caller's thread, not via mainHandler,
        // with a BatchGeoLbsResult whose success flag is false.
        if (gpsList == null || gpsList.size() == 0) {
            BatchGeoLbsResult result = new BatchGeoLbsResult();
            result.setSuccess(false);
            if (callback != null) {
                try {
                    callback.onRequestFinished(result);
                } catch (Exception ex) {
                    throw new Error(ex);
                }
            }
            return;
        }
        // Works on a copy so the filtering below never modifies the caller's list.
        final List<GpsInfoObj> gpsList2 = new ArrayList<GpsInfoObj>(gpsList);
        Iterator<GpsInfoObj> iter = gpsList2.iterator();
        while(iter.hasNext()) {
            GpsInfoObj tmp = iter.next();
            // Drops null entries and any whose latitude or longtitude equals 900000000; for
            // example, three points where one has latitude 900000000 leave two to send.
            if (tmp == null || tmp.latitude == 900000000 || tmp.longtitude == 900000000) {
                LbsLog.i("LbsService", "getBatchGeo invalid gps param!!! " + tmp);
                iter.remove();
            }
        }
        // If every entry was dropped, the same failure result is delivered synchronously on the
        // caller's thread.
        if (gpsList2 == null || gpsList2.size() == 0) {
            BatchGeoLbsResult result = new BatchGeoLbsResult();
            result.setSuccess(false);
            if (callback != null) {
                try {
                    callback.onRequestFinished(result);
                } catch (Exception ex) {
                    throw new Error(ex);
                }
            }
            return;
        }

        // One runnable serves the timeout, reply and error paths, and its run clears the callback
        // after the first delivery, so only the first post reaches the caller. For example, if
        // onTimeout posts it while the result is still null, the callback gets null and is
        // cleared, and a later reply that sets a result and posts again delivers nothing.
        final BatchGeoResultCallbackRunnable runnable = new BatchGeoResultCallbackRunnable(callback);
        remoteHost.postTask(new RemoteHost.Task() {

            @Override
            public void onTimeout() {

                // On timeout the callback gets whatever result the runnable holds, normally null;
                // this differs from the invalid-input cases, which deliver a failure object.
                mainHandler.post(runnable);
            }

            @Override
            public void onExecute(ILbsService service) {
                try {
                    // The filtered list is sent to the remote service as an array.
                    service.getBatchGeo(appId, gpsList2.toArray(new GpsInfoObj[gpsList2.size()]), force,
                            new ILbsCallback.Stub() {
                                @Override
                                public void onRemoteCallback(final Bundle data) throws RemoteException {
                                    if (isExpired()) {
                                        LbsLog.i("LbsService", "lbs request is expired!");
                                        return;
                                    }
                                    LbsLog.i("LbsService", "mService getBatchGeo callback");
                                    try {
                                        finished();

                                        LbsResult result = null;
                                        if (data != null) {
                                            // Here the bundle is unparceled on the binder thread,
                                            // unlike the other asynchronous methods; the result is
                                            // stored in the runnable before it is posted, so the
                                            // main thread reads the stored value.
                                            data.setClassLoader(BatchGeoLbsResult.class.getClassLoader());
                                            result = (LbsResult) data.get("result");
                                        }
                                        runnable.setLbsResult(result);
                                        mainHandler.post(runnable);
                                    } catch (Exception ex) {
                                        throw new Error(ex);
                                    }
                                }
                            });
                } catch (Throwable tr) {
                    LbsLog.e("LbsService", "exception when getBatchGeo from remote.", tr);
                    // A failed call posts the runnable with no result set, so the callback
                    // receives null.
                    mainHandler.post(runnable);
                }
            }
        });
    }

    /**
     * Blocking counterpart of getBatchGeo; here the list is passed through unfiltered and
     * unchecked, and null comes back when the service is unavailable or the call throws.
     */
    @Override
    public List<GeoInfoObj> getBatchGeoSync(int appId, List<GpsInfoObj> gpsList) {
        LbsLog.i("LbsService", "getBatchGeoSync :" + appId);
        List<GeoInfoObj> result = null;
        ILbsService service = remoteHost.getService(100);
        if (service == null) {
            LbsLog.i("LbsService", "getBatchGeoSync service is null. " + appId);
            return result;
        }

        try {
            result = service.getBatchGeoSync(appId, gpsList);
        } catch (Throwable tr) {
            LbsLog.e("LbsService", "exception when getBatchGeoSync from remote.", tr);
        }
        return result;
    }

    /**
     * Reads weather through a blocking getLbsSync with MASK_MODE_WEATHER; the result's success
     * flag is only logged, so any non-null weather part is returned even from an unsuccessful
     * result.
     */
    @Override
    public LbsData2.WeatherInfoObj getWeatherCache(int appId) {
        LbsLog.i("LbsService", "getWeatherCache :" + appId);
        ILbsService service = remoteHost.getService(100);
        LbsData2.WeatherInfoObj result = null;
        if (service == null) {
            LbsLog.i("LbsService", "getWeatherCache service is null. " + appId);
            return result;
        }

        try {
            CombineLbsResult lbsResult = service.getLbsSync(appId, LbsConstants.MASK_MODE_WEATHER);
            if (lbsResult != null && lbsResult.getWeather() != null) {
                String strCityName = lbsResult.getWeather().strCityName;
                LbsLog.i("LbsService", "getWeatherCache result: " + appId + " " + lbsResult.isSuccess()
                        + " city:" + strCityName + " temp:" + lbsResult.getWeather().iTempCurr);
                result = lbsResult.getWeather();
            } else {
                LbsLog.i("LbsService", "getWeatherCache result is null. " + appId);
            }

        } catch (Throwable tr) {
            LbsLog.e("LbsService", "exception when getWeatherCache from remote.", tr);
        }
        return result;
    }

    @Override
    public GeoInfoObj getCurrGeoCache(int appId) {

        LbsLog.i("LbsService", "getCurrGeoCache :" + appId);
        ILbsService service = remoteHost.getService(100);
        GeoInfoObj result = null;
        if (service == null) {
            LbsLog.i("LbsService", "getCurrGeoCache service is null. " + appId);
            return result;
        }

        try {
            CombineLbsResult lbsResult = service.getLbsSync(appId, LbsConstants.MASK_MODE_GEO);
            // Unlike getWeatherCache, geo is returned only when the combined result also reports
            // success.
            if (lbsResult != null && lbsResult.isSuccess() && lbsResult.getGeo() != null) {
                result = lbsResult.getGeo();
            }
        } catch (Throwable tr) {
            LbsLog.e("LbsService", "exception when getCurrGeoCache from remote.", tr);
        }

        if (result != null) {
            LbsLog.i("LbsService", "getCurrGeoCache result: " + appId + " address:" + result.strDefaultName);
        }else {
            LbsLog.i("LbsService", "getCurrGeoCache result is null. " + appId);
        }

        return result;
    }

    /**
     * Asks the remote getLastGeo directly instead of running a getLbsSync mask query; its log
     * messages use the getCurrGeoCache wording.
     */
    @Override
    public GeoInfoObj getLastGeo(int appId) {
        LbsLog.i("LbsService", "getLastGeo :" + appId);
        ILbsService service = remoteHost.getService(100);
        GeoInfoObj result = null;
        if (service == null) {
            LbsLog.i("LbsService", "getCurrGeoCache service is null. " + appId);
            return result;
        }

        try {
            result = service.getLastGeo(appId);
        } catch (Throwable tr) {
            LbsLog.e("LbsService", "exception when getCurrGeoCache from remote.", tr);
        }

        if (result != null) {
            LbsLog.i("LbsService", "getCurrGeoCache result: " + appId + " address:" + result.strDefaultName);
        }else {
            LbsLog.i("LbsService", "getCurrGeoCache result is null. " + appId);
        }

        return result;
    }

    /**
     * Runs a blocking getLbsSync with MASK_MODE_POI and reduces the POI list to a single entry.
     */
    @Override
    public LbsData2.PoiInfoObj getCurrPositionCache(int appId) {
        LbsLog.i("LbsService", "getCurrPositionCache :" + appId);
        ILbsService service = remoteHost.getService(100);
        LbsData2.PoiInfoObj result = null;
        if (service == null) {
            LbsLog.i("LbsService", "getCurrPositionCache service is null. " + appId);
            return result;
        }

        try {
            CombineLbsResult lbsResult = service.getLbsSync(appId, LbsConstants.MASK_MODE_POI);
            if (lbsResult != null && lbsResult.getPoiList() != null) {
                LbsData2.PoiList poiList = lbsResult.getPoiList();
                // Only the first POI of a non-empty list is returned; a null or empty poiInfos
                // yields null.
                if (poiList.poiInfos != null && poiList.poiInfos.size() > 0) {
                    result = poiList.poiInfos.get(0);
                }
            }
        } catch (Throwable tr) {
            LbsLog.e("LbsService", "exception when getCurrPositionCache from remote.", tr);
        }

        if (result != null) {
            LbsLog.i("LbsService", "getCurrPositionCache result: " + appId + " address:" + result.poiDefaultName);
        }else {
            LbsLog.i("LbsService", "getCurrPositionCache result is null. " + appId);
        }

        return result;
    }

    /**
     * Forwards to the remote service; an unavailable service or a thrown exception is only logged,
     * so the caller gets no sign of whether the remote side saw the call.
     */
    @Override
    public void beginTransaction(int appId) {
        LbsLog.i("LbsService", "beginTransaction :" + appId);
        ILbsService service = remoteHost.getService(100);
        if (service == null) {
            LbsLog.i("LbsService", "beginTransaction service is null. " + appId);
            return;
        }

        try {
            service.beginTransaction(appId);
        } catch (Throwable tr) {
            LbsLog.e("LbsService", "exception when beginTransaction.", tr);
        }
    }

    /**
     * Same log-only failure handling as beginTransaction.
     */
    @Override
    public void endTransaction(int appId) {
        LbsLog.i("LbsService", "endTransaction :" + appId);
        ILbsService service = remoteHost.getService(100);
        if (service == null) {
            LbsLog.i("LbsService", "endTransaction service is null. " + appId);
            return;
        }

        try {
            service.endTransaction(appId);
        } catch (Throwable tr) {
            LbsLog.e("LbsService", "exception when endTransaction.", tr);
        }
    }

    /**
     * Asynchronous positioning; forceRefresh and timeout go only to the remote location call, not
     * to the RemoteHost task. Every path in this method passes 0 as the callback's third argument.
     */
    @Override
    public void location(final int appId, final boolean forceRefresh, final int timeout,
                         final LocalLocationService.LocalLocationCallback callback) {
        LbsLog.i("LbsService", "location appid:" + appId + " force:" + forceRefresh + " timeout:" + timeout);
        remoteHost.postTask(new RemoteHost.Task() {
            @Override
            public void onTimeout() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            try {
                                callback.onLocationResult(false, null, 0);
                            } catch (Exception ex) {
                                throw new Error(ex);
                            }
                        }
                    }
                });
            }

            @Override
            public void onExecute(ILbsService service) {
                try {
                    service.location(appId, forceRefresh, timeout, new ILbsCallback.Stub() {
                        @Override
                        public void onRemoteCallback(final Bundle data) throws RemoteException {
                            if (isExpired()) {
                                LbsLog.i("LbsService", "lbs request is expired!");
                                return;
                            }

                            LbsLog.i("LbsService", "mService location callback");
                            finished();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        try {
                                            LocalLocationService.LocalLocationResult result = null;
                                            if (data != null) {
                                                data.setClassLoader(LocalLocationService.LocalLocationResult.class.getClassLoader());
                                                result = (LocalLocationService.LocalLocationResult) data.get("result");
                                            }

                                            // Success is reported exactly when a
                                            // LocalLocationResult was read from the bundle; a null
                                            // bundle or missing result is reported as failure with
                                            // a null result.
                                            callback.onLocationResult(result != null, result, 0);
                                        } catch (Exception ex) {
                                            throw new Error(ex);
                                        }
                                    }
                                }
                            });
                        }
                    });
                } catch (Throwable tr) {
                    LbsLog.e("LbsService", "exception when location from remote.", tr);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                try {
                                    callback.onLocationResult(false, null, 0);
                                } catch (Exception ex) {
                                    throw new Error(ex);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * One-shot carrier of a BatchGeoResultCallback and its result; run delivers once and then
     * drops both references, so posting it again does nothing.
     */
    public static class BatchGeoResultCallbackRunnable implements Runnable {
        private BatchGeoResultCallback callback;
        private LbsResult result;

        public BatchGeoResultCallbackRunnable(BatchGeoResultCallback callback) {
            this.callback = callback;
        }

        /**
         * Replacing the callback after run has already delivered makes the next run call it with a
         * null result, since run cleared the stored result.
         */
        public void setCallBack(BatchGeoResultCallback callback) {
            this.callback = callback;
        }

        /**
         * Must be called before the runnable is posted for the value to reach the callback.
         */
        public void setLbsResult(LbsResult result) {
            this.result = result;
        }

        @Override
        public void run() {
            // A null callback makes run a no-op, including when run was already called once.
            if (callback != null) {
                try {
                    callback.onRequestFinished(result);
                } catch (Exception ex) {
                    // A callback exception is wrapped in an Error and rethrown, so the fields
                    // below are not cleared in that case.
                    throw new Error(ex);
                }
                // Clearing both fields makes later runs no-ops and releases the callback.
                callback = null;
                result = null;
            }
        }
    }
}
