/*
 * Serves the remote end of the location IPC interface by forwarding each call to a single
 * LbsServiceImpl. Asynchronous results go back to the caller's ILbsCallback, wrapped in a Bundle
 * under the key "result". Synchronous calls return the service's value directly. The binder also
 * observes weather-update events on that service and pushes each one to every callback added
 * through registObserver, dropping callbacks whose process has died. netSender must be set before
 * the first getInstance call, because the constructor hands it to the service.
 */
package com.tencent.afc.component.lbs.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.tencent.afc.component.lbs.LbsServiceImpl;
import com.tencent.afc.component.lbs.LocalLocationService;
import com.tencent.afc.component.lbs.callback.BatchGeoResultCallback;
import com.tencent.afc.component.lbs.callback.CombineResultCallback;
import com.tencent.afc.component.lbs.callback.PoiListResultCallback;
import com.tencent.afc.component.lbs.entity.GeoInfoObj;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.entity.LbsData2;
import com.tencent.afc.component.lbs.inte.NetworkSendInte;
import com.tencent.afc.component.lbs.log.LbsLog;
import com.tencent.afc.component.lbs.observers.Observer;
import com.tencent.afc.component.lbs.result.BatchGeoLbsResult;
import com.tencent.afc.component.lbs.result.CombineLbsResult;
import com.tencent.afc.component.lbs.result.PoiListLbsResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LbsBinder extends ILbsService.Stub implements Observer {

	/** Event id for weather updates pushed by the lbs service. */
	private static final int EVENT_LBS_WEATHER_UPDATE = 1;

	/**
	 * Read only by the constructor, so a value assigned after the singleton exists never reaches
	 * the service.
	 */
	public static NetworkSendInte netSender;

	/**
	 * volatile is what makes the double-checked locking in getInstance publish a fully constructed
	 * binder to other threads.
	 */
	private static volatile LbsBinder instance = null;
	/**
	 * Zero-length array used purely as a monitor for creating the singleton.
	 */
	private static final byte[] lock = new byte[0];
	private LbsBinder(Context context){
		this.context = context;

		service = new LbsServiceImpl(this.context,netSender);
		service.addListener(this, EVENT_LBS_WEATHER_UPDATE);
	}

	/**
	 * Only the first caller's context is kept, and later contexts are ignored. A second null check
	 * inside the lock stops two racing threads from each building a binder and registering two
	 * listeners.
	 */
	public static LbsBinder getInstance(Context context){
		if(instance == null){
			synchronized (lock) {
				if(instance == null){
					instance = new LbsBinder(context);
				}
			}
		}
		return instance;
	}

	private Context context;
	private LbsServiceImpl service;

	@Override
	public void getPoiList(int appID, String key1, String key2,
			boolean needCheckValid, final ILbsCallback callback)
			throws RemoteException {
		// A null callback turns the request into a no-op, because the result would have nowhere to
		// go.
		if(callback != null){
			service.getPoiList(appID, key1, key2, needCheckValid, new PoiListResultCallback(){

				@Override
				protected void onPoiListBack(PoiListLbsResult lbsResult) {
					Bundle bundle = new Bundle();
					// A null result still triggers the callback with an empty Bundle, so the
					// client learns that the request finished without data.
					if(lbsResult != null)
						bundle.putParcelable("result", lbsResult);
					// Throwable is caught so that a failing or vanished client is only logged and
					// the exception never escapes into the service that delivered the result.
					try {
						callback.onRemoteCallback(bundle);
					}catch (Throwable th) {
						LbsLog.e("LbsBinder", "exception when onPoiListBack remote", th);
					}
				}
        		
        	});
		}
	}
	@Override
	public void preloadLbs(int appID) throws RemoteException {
		//暂时留空。无实现
	}

	@Override
	public void getXYPoiList(int appID, GpsInfoObj g, String key1, String key2,
			boolean needCheckVendor, final ILbsCallback callback) throws RemoteException {
		if(callback != null){
			service.getXYPoiList(appID, g, key1, key2, needCheckVendor, new PoiListResultCallback(){

				@Override
				protected void onPoiListBack(PoiListLbsResult lbsResult) {
					Bundle bundle = new Bundle();
					if(lbsResult != null)
						bundle.putParcelable("result", lbsResult);
					try {
						callback.onRemoteCallback(bundle);
					}catch (Throwable th) {
						LbsLog.e("LbsBinder", "exception when onXYPoiListBack remote", th);
					}
				}
        		
        	});
		}
	}

	@Override
	public void getBatchGeo(int appID, final GpsInfoObj[] geoList, boolean needCheckVendor, final ILbsCallback callback)
			throws RemoteException {
		if(callback != null){
			// Arrays.asList wraps the array as a fixed-size view without copying it, and a null
			// geoList throws NullPointerException here.
			service.getBatchGeo(appID,Arrays.asList(geoList), needCheckVendor, new BatchGeoResultCallback(){

				@Override
				protected void onBatchGeoBack(BatchGeoLbsResult lbsResult) {
					Bundle bundle = new Bundle();
					if(lbsResult != null)
						bundle.putParcelable("result", lbsResult);
					try {
						callback.onRemoteCallback(bundle);
					}catch (Throwable th) {
						LbsLog.e("LbsBinder", "exception when onBatchGeoBack remote", th);
					}
				}
        		
        	});
		}
	}

	@Override
	public void getLbsInfo(int appID, int needLbsType,
			boolean needCheckVendor, final ILbsCallback callback) throws RemoteException {
		if(callback != null){
			service.getLbsInfo(appID, needLbsType, needCheckVendor, new CombineResultCallback(){

				@Override
				protected void onCombResultBack(CombineLbsResult lbsResult) {
					Bundle bundle = new Bundle();
					if(lbsResult != null)
						bundle.putParcelable("result", lbsResult);
					try {
						callback.onRemoteCallback(bundle);
					}catch (Throwable th) {
						LbsLog.e("LbsBinder", "exception when onCombResultBack remote", th);
					}
				}
        		
        	});
		}
	}

	@Override
	public void getXYLbs(int appID, GpsInfoObj g, int needLbsType,
			boolean needCheckVendor, ILbsCallback callback) throws RemoteException {
		// Same as getXYLbsAtTime with refTime 0, and the service decides what a zero reference
		// time means.
		getXYLbsAtTime(appID, g,0, needLbsType, needCheckVendor, callback);
	}
	
	@Override
	public void getXYLbsAtTime(int appID, GpsInfoObj g, long refTime,
			int needLbsType, boolean needCheckVendor, final ILbsCallback callback)
			throws RemoteException {
		if(callback != null){
			service.getXYLbsAtTime(appID, g, refTime, needLbsType, needCheckVendor, new CombineResultCallback(){

				@Override
				protected void onCombResultBack(CombineLbsResult lbsResult) {
					Bundle bundle = new Bundle();
					if(lbsResult != null)
						bundle.putParcelable("result", lbsResult);
					try {
						callback.onRemoteCallback(bundle);
					}catch (Throwable th) {
						LbsLog.e("LbsBinder", "exception when onCombResultBack remote", th);
					}
				}
        		
        	});
		}
	}
	
	@Override
	public CombineLbsResult getLbsSync(int appID, int needLbsType) throws RemoteException {
		return service.getLbsSync(appID, needLbsType);
	}
	
	/**
	 * Guarded by its own monitor in both registObserver and onNotify, since binder calls and
	 * service events can arrive on different threads.
	 */
	private List<ILbsCallback> callbacks = new ArrayList<ILbsCallback>();
	
	@Override
	public void registObserver(ILbsCallback callback) throws RemoteException {
		synchronized (callbacks) {
			for (ILbsCallback c : callbacks) {
				// Each IPC call can hand over a new proxy object for the same remote callback, so
				// duplicates are matched by their underlying binder as well as by reference.
				if (c == callback || (c != null && callback != null && c.asBinder() == callback.asBinder()))
					return;
			}
			callbacks.add(callback);
		}
	}

	@Override
	public List<GeoInfoObj> getBatchGeoSync(int appID, List<GpsInfoObj> geoList)
			throws RemoteException {
		return service.getBatchGeoSync(appID, geoList);
	}

	@Override
	public void beginTransaction(int appID) throws RemoteException {
		service.beginTransaction(appID);
	}

	@Override
	public void endTransaction(int appID) throws RemoteException {
		service.endTransaction(appID);
	}

	@Override
	public void onNotify(Object sender, int eventId, Object... args) {
		try {
			// Weather updates are the only event this binder subscribes to, so any other id is
			// ignored.
			if(EVENT_LBS_WEATHER_UPDATE == eventId){
				if(args != null && args.length > 0){
					// If the first argument is not a WeatherInfoObj, the ClassCastException falls
					// to the outer catch and no callback is notified.
					LbsData2.WeatherInfoObj data = (LbsData2.WeatherInfoObj) args[0];
					synchronized (callbacks) {
						// One Bundle is built once and the same instance is sent to every
						// registered callback.
						Bundle bundle = new Bundle();
						bundle.putInt("eventId", EVENT_LBS_WEATHER_UPDATE);
						bundle.putString("eventName", "lbs");
						bundle.putParcelable("value", data);
						// The loop walks a copy, so removing a dead callback inside it cannot
						// break the iteration.
						List<ILbsCallback> list = new ArrayList<ILbsCallback>(callbacks);
						for (ILbsCallback callback : list) {
							try {
								callback.onRemoteCallback(bundle);
							} catch (DeadObjectException e) { 
								LbsLog.e("LbsBinder", "exception when notify update.", e);
								callbacks.remove(callback);
							} catch (Throwable th) {
								LbsLog.e("LbsBinder", "exception when notify update.", th);
							}
						}
					}
					
				} 
			}
		} catch (Exception e) {
			LbsLog.e("LbsBinder", "onNotify EVENT_LBS_WEATHER_UPDATE failed,e=",e); 
		}
	}

	@Override
	public void location(int appId, boolean needCheckVendor, int waitTimeMS,
			final ILbsCallback callback) throws RemoteException {
		if(callback != null){
			service.location(appId, needCheckVendor, waitTimeMS, new LocalLocationService.LocalLocationCallback(){

				@Override
				public void onLocationResult(boolean result,
						LocalLocationService.LocalLocationResult locResult, int errorCode) {
					Bundle bundle = new Bundle();
					// The location is attached only when result is true and locResult is non-null.
					// errorCode is not forwarded, so every failure reaches the client as an empty
					// Bundle.
					if(result && locResult != null)
						bundle.putParcelable("result", locResult);
					try {
						callback.onRemoteCallback(bundle);
					}catch (Throwable th) {
						LbsLog.e("LbsBinder", "exception when location remote", th);
					}
				}
        	});
		}
	}

	@Override
	public GeoInfoObj getLastGeo(int appID) throws RemoteException {
		return service.getLastGeo(appID);
	}

}
