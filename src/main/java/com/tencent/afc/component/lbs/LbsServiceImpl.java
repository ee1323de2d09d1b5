/*
 * Serves location requests for POI lists, combined geo/POI/weather lookups and batch geocoding by
 * turning each into a task object with a fresh id and handing it to one LbsTaskManager, which
 * shares the file-backed cache and local location service built in the constructor. Keyword or
 * attachInfo POI queries first obtain a device location or use the given coordinates, while plain
 * POI queries go through the combine path and repackage its result. The synchronous getters
 * assemble answers from the cache instead of building tasks. The class also acts as a network
 * sender, delegating to an injected sender or the binder's static one, and keeps per-app
 * transaction counters that cap batch geocoding.
 */
package com.tencent.afc.component.lbs;

import android.content.Context;

import com.tencent.afc.component.lbs.cache.FileLbsCacheManager;
import com.tencent.afc.component.lbs.cache.LbsCacheManager;
import com.tencent.afc.component.lbs.cache.entity.GeoCacheRecord;
import com.tencent.afc.component.lbs.cache.entity.PoiListCacheRecord;
import com.tencent.afc.component.lbs.cache.entity.WeatherCacheRecord;
import com.tencent.afc.component.lbs.callback.BatchGeoResultCallback;
import com.tencent.afc.component.lbs.callback.CombineResultCallback;
import com.tencent.afc.component.lbs.callback.PoiListResultCallback;
import com.tencent.afc.component.lbs.config.LbsConfig;
import com.tencent.afc.component.lbs.entity.BatchGeoLbsTask;
import com.tencent.afc.component.lbs.entity.CombineLbsTask;
import com.tencent.afc.component.lbs.entity.GeoInfoObj;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.entity.LbsConstants;
import com.tencent.afc.component.lbs.entity.LbsData2;
import com.tencent.afc.component.lbs.entity.PoiListLbsTask;
import com.tencent.afc.component.lbs.inte.AbstractLbsTask;
import com.tencent.afc.component.lbs.inte.LbsNotifyListener;
import com.tencent.afc.component.lbs.inte.LbsServiceFun;
import com.tencent.afc.component.lbs.inte.NetworkSendInte;
import com.tencent.afc.component.lbs.ipc.LbsBinder;
import com.tencent.afc.component.lbs.log.LbsLog;
import com.tencent.afc.component.lbs.result.BatchGeoLbsResult;
import com.tencent.afc.component.lbs.result.CombineLbsResult;
import com.tencent.afc.component.lbs.result.PoiListLbsResult;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * LbsService的实现类.<br>
 */
public class LbsServiceImpl extends LbsServiceFun implements LbsNotifyListener, NetworkSendInte {
	
	private static final String TAG = "LbsServiceImpl";
	
	/**
	 * LbsService内部task id.
	 */
	private static final AtomicInteger taskIdCounter = new AtomicInteger(0);
	
	private LocalLocationService localLocation;
	/**
	 * Counter per appId: beginTransaction creates or increments it, endTransaction removes it, and
	 * getBatchGeo adds each accepted batch's GPS count and refuses new batches once it reaches
	 * LbsConfig.getMaxTransaction().
	 */
	private Map<Integer, Integer> transactionCounts = new HashMap<Integer, Integer>();

	private LbsCacheManager cacheManager;
	private LbsTaskManager taskManager;
	
	private Context context;
	
	/**
	 * 获取本地网络请求发送器
	 */
	private NetworkSendInte networkSender;
	
	public LbsServiceImpl(Context context, NetworkSendInte networkSender) {
		Zygote.class.getName();
		LbsLog.i(TAG, "begin init LbsServiceImpl");
		this.localLocation = new LocalLocationService(context);
		this.cacheManager = new FileLbsCacheManager(context);
		// The cache and local location service are created before the task manager because it
		// receives both; the same instances also serve this class's synchronous cache reads.
		this.taskManager = new LbsTaskManager(this, this.cacheManager, context, this, this.localLocation);
		this.context = context;
		// May be null; sendNetworkRequest then falls back to LbsBinder.netSender on first use.
		this.networkSender = networkSender;
		LbsLog.i(TAG, "complete init LbsServiceImpl");
	}
	
	/**
	 * Notify weather info.<br>
	 * @param weather Weather Info
	 */
	@Override
	public void notifyWeather(LbsData2.WeatherInfoObj weather) {
		LbsLog.i(TAG, "notifyWeather");
		// Forwards through notify with code 1 and the weather object as the only argument.
		notify(1, new Object[]{weather});
	}
	
	@Override
	public void getPoiList(final int appId, final String poi, final String attachInfo, 
			final boolean forceRefresh, final PoiListResultCallback callback) {
		// A non-empty keyword or attachInfo means a keyword POI search that needs a device
		// location first; otherwise the POI list comes from the combine path with POI and GEO
		// modes.
		if((poi!=null && poi.length()!=0)||(attachInfo!=null&&attachInfo.length()!=0)){
			LbsLog.i(TAG, "getPoiList. appid:"+appId+" keyWord:"+poi+" attacInfo:"+attachInfo+" force:"+forceRefresh);
			// Waits up to 10 seconds for the location; forceRefresh goes to both the location
			// request and the task.
			this.localLocation.getLocationAsync(forceRefresh, 
					10L, 
					TimeUnit.SECONDS,
					new LocalLocationService.LocalLocationCallback() {
						{
							Zygote.class.getName();
						}
						
						@Override
						public void onLocationResult(boolean success, 
								LocalLocationService.LocalLocationResult result, int errCode) {
							if (success) {
								// Only a successful location builds the task, and the location
								// result travels inside it.
								PoiListLbsTask poiListLbsTask = new PoiListLbsTask(
										taskIdCounter.getAndIncrement(), 
										appId,
										forceRefresh,
										poi,
										attachInfo,
										callback, 
										result, 
										taskManager);
								taskManager.executeTask(poiListLbsTask);
							} else {
								LbsLog.i(TAG, "local location failed");
								// On failure the caller still gets exactly one callback with
								// success false, so callback must be non-null here.
								PoiListLbsResult poiListResult = new PoiListLbsResult();
								poiListResult.setSuccess(false);
								poiListResult.setMessage("local location failed");
								callback.onRequestFinished(poiListResult);
							}
						}
						
					});
		
		}else{
			this.getLbsInfo(appId, 
					LbsConstants.MASK_MODE_POI|LbsConstants.MASK_MODE_GEO, 
					forceRefresh, new CombineResultCallback() {
						{
							Zygote.class.getName();
						}
						
						@Override
						protected void onCombResultBack(CombineLbsResult data) {
							// A result object is always delivered, empty when the combine callback
							// gives null.
							PoiListLbsResult poiListLbsResult = new PoiListLbsResult();
							if(data!=null){
								poiListLbsResult.setPoiList(data.getPoiList());
								poiListLbsResult.setSuccess(data.isSuccess());
								poiListLbsResult.setMessage(data.getMessage());
							}
							callback.onRequestFinished(poiListLbsResult);
						}
			});
		}

	}

	@Override
	public void getXYPoiList(final int appId, final GpsInfoObj gpsInfoObj, 
			final String poi, final String attachInfo, boolean forceRefresh,
			final PoiListResultCallback callback) {
		// With coordinates supplied no device location is needed, so the keyword task is built and
		// run immediately.
		if((poi!=null && poi.length()!=0)||(attachInfo!=null&&attachInfo.length()!=0)){
			LbsLog.i(TAG, "getXYPoiList appid:"+appId+" keyWord:"+poi+" attachInfo:"+attachInfo+" force:"+forceRefresh+" gps:"+gpsInfoObj);
			PoiListLbsTask poiListLbsTask = new PoiListLbsTask(
					taskIdCounter.getAndIncrement(), 
					appId,
					forceRefresh,
					poi,
					attachInfo,
					gpsInfoObj,
					callback, 
					this.taskManager);
			this.taskManager.executeTask(poiListLbsTask);
		}else{
			this.getXYLbs(appId, gpsInfoObj, LbsConstants.MASK_MODE_POI|LbsConstants.MASK_MODE_GEO, 
					forceRefresh, new CombineResultCallback() {
						{
							Zygote.class.getName();
						}
						
						@Override
						protected void onCombResultBack(CombineLbsResult data) {
							// Unlike getPoiList, a null combine result reaches the callback as
							// null.
							PoiListLbsResult poiListLbsResult = null;
							if(data!=null){
								poiListLbsResult = new PoiListLbsResult();
								poiListLbsResult.setPoiList(data.getPoiList());
								poiListLbsResult.setSuccess(data.isSuccess());
								poiListLbsResult.setMessage(data.getMessage());
							}
							callback.onRequestFinished(poiListLbsResult);
						}
			});
		}
	}

	// Combine Interface
	@Override
	public void getLbsInfo(int appId, int modeMask, boolean forceRefresh, CombineResultCallback callback) {
		LbsLog.i(TAG, "getLbsInfo appid:"+appId+" mode:"+modeMask+" force:"+forceRefresh);		
		// The GEO bit is always added, so for example a weather-only mask still fetches the
		// address; the location result is null because no location has been taken here.
		CombineLbsTask clto = new CombineLbsTask(taskIdCounter.getAndIncrement(), 
				appId, forceRefresh, 
				modeMask|LbsConstants.MASK_MODE_GEO,//强制获取详细地址 
				(LocalLocationService.LocalLocationResult) null, callback, this.taskManager);
		this.taskManager.executeTask(clto);
	}

	@Override
	public void getXYLbs(int appId,	GpsInfoObj gpsInfoObj,
			int modeMask, boolean forceRefresh,
			CombineResultCallback callback) {
		// Passes 0 as the custom time.
		getXYLbsAtTime(appId, gpsInfoObj, 0, modeMask, forceRefresh, callback);
	}
	
	
	@Override
	public void getXYLbsAtTime(int appId, GpsInfoObj gpsInfoObj, long time, int modeMask, boolean forceRefresh, CombineResultCallback callback) {
		LbsLog.i(TAG, "getXYLbs appid:"+appId+" time:"+time+" mode:"+modeMask+" force:"+forceRefresh+" gps:"+(gpsInfoObj!=null?gpsInfoObj.toString():"N/A"));
		// Null or invalid GPS answers the callback with null at once instead of queuing a task; a
		// null callback then gets nothing.
		if(gpsInfoObj!=null && gpsInfoObj.isValid()){
			CombineLbsTask clto = new CombineLbsTask(taskIdCounter.getAndIncrement(), 
					appId, forceRefresh,
					modeMask|LbsConstants.MASK_MODE_DASGEO,//强制获取详细地址 
					gpsInfoObj, callback, this.taskManager);
			// Attaches the caller's time to the task before it runs; getXYLbs supplies 0.
			clto.setCustomeTime(time);
			this.taskManager.executeTask(clto);
		}else{
			if(callback!=null){
				callback.onRequestFinished(null);
			}
		}
	}
	
	
	@Override
	public void getBatchGeo(final int appId, final List<GpsInfoObj> gpsInfoObjs, 
			boolean forceRefresh, final BatchGeoResultCallback callback) {
		LbsLog.i(TAG, "getBatchGeo appid:"+appId+" gps_count:"+(gpsInfoObjs!=null?gpsInfoObjs.size():0)+" force:"+forceRefresh);
		// The limit applies only after beginTransaction has stored a counter for this appId;
		// without one, batches run unlimited. If the maximum were 10 and the count 8, a 5-point
		// batch is accepted and the count becomes 13, so the next batch is refused.
		Integer transactionCount = transactionCounts.get(appId);
		if (null != transactionCount) {
			if (transactionCount >= LbsConfig.getMaxTransaction()) {
				LbsLog.i(TAG, "begin transaction opened, and has exceeded the threshold,now denied! ");
				if (null != callback) {
					BatchGeoLbsResult result = new BatchGeoLbsResult();
					result.setSuccess(false);
					result.setMessage("begin transaction opened, and has exceeded the threshold,now denied! ");
					callback.onRequestFinished(result);
				}
				// A refused request creates no task and leaves the counter unchanged.
				return;
			} else if (null != gpsInfoObjs) {
				// A null GPS list leaves the count unchanged but still creates a task.
				transactionCounts.put(appId, transactionCount + gpsInfoObjs.size());
			}
		}

		BatchGeoLbsTask task = new BatchGeoLbsTask(taskIdCounter.getAndIncrement(), 
				appId, forceRefresh, 
				callback, 
				gpsInfoObjs, this.taskManager);
		this.taskManager.executeTask(task);
	}
	
	@Override
	public List<GeoInfoObj> getBatchGeoSync(int appId, List<GpsInfoObj> gpsInfoObjs) {
		
		LbsLog.i(TAG, "getBatchGeoSync appid:"+appId+" gps_count:"+(gpsInfoObjs!=null?gpsInfoObjs.size():0));
		// A null input returns null; otherwise the list holds one cloned geo per cached point
		// whose retCode is 0.
		List<GeoInfoObj> list = (gpsInfoObjs==null)?null:(new ArrayList<GeoInfoObj>());
		if(list!=null){
			Iterator<GpsInfoObj> iterator = gpsInfoObjs.iterator();
			while(iterator.hasNext()){
				GpsInfoObj gpsInfoObj = iterator.next();
				GeoCacheRecord geoCacheRecord = this.cacheManager.getGeoFromBatch(gpsInfoObj);
				// The caller's list is edited in place: points whose cached retCode is 0 or below
				// are removed, while cache misses and positive retCodes stay in it.
				if ((null != geoCacheRecord) && (null != geoCacheRecord.geo)) {
					LbsLog.i(TAG, "cache hit, gps:" + gpsInfoObj + " ,geoCacheRecord:" + geoCacheRecord);

					if(geoCacheRecord.geo.retCode == 0){
						// The clone keeps the cached object unchanged while clientGps is set to
						// the queried point.
						GeoInfoObj geo = geoCacheRecord.geo.clone();
						geo.clientGps = gpsInfoObj;
						list.add(geo);
					}
					
					if (geoCacheRecord.geo.retCode <= 0) {
						iterator.remove();
					}
						
				}
			}
		}

		return list;
	}
	
	@Override
	public CombineLbsResult getLbsSync(int appId, int modeMask){

		LbsLog.i(TAG, "getLbsSync appid:"+appId+" mode:"+modeMask);
		CombineLbsResult result = new CombineLbsResult(modeMask);
		GpsInfoObj gpsInfoObj = this.localLocation.getCurrGps(); 
		LbsData2.CellInfoObj cell = this.localLocation.getCurrCell();
		// Looks up the geo by current GPS first and falls back to the current cell.
		GeoCacheRecord geoCacheRecord = this.cacheManager.getGeo(gpsInfoObj);
		if(geoCacheRecord!=null){
			LbsLog.i(TAG, "cache hit, gps:"+gpsInfoObj+", geoCacheRecord:" + geoCacheRecord); 
		}else{
			geoCacheRecord = this.cacheManager.getGeo(cell);
			if(geoCacheRecord!=null){
				LbsLog.i(TAG, "cache hit, cell:"+cell+", geoCacheRecord:" + geoCacheRecord); 
			}
		}
		
		if(geoCacheRecord!=null){
			result.setGeo(geoCacheRecord.geo);
			if(result.getGeo() != null) {
				GpsInfoObj cacheGpsInfoObj = result.getGeo().gpsInfo;

				// Each mode satisfied from cache has its bit cleared from modeMask; geo counts as
				// found once the record's geo is non-null.
				if ((LbsConstants.MASK_MODE_GEO & modeMask) != 0) {
					modeMask &= ~LbsConstants.MASK_MODE_GEO;
				}

				if ((LbsConstants.MASK_MODE_POI & modeMask) != 0) {
					// POI and weather are looked up by the cached geo's own gpsInfo rather than
					// the current GPS, and an empty POI list counts as a miss.
					PoiListCacheRecord poiListCacheRecord = this.cacheManager.getPoiList(cacheGpsInfoObj);
					if(poiListCacheRecord!=null && poiListCacheRecord.poiList.size()>0){
						LbsLog.i(TAG, "cache hit, gps:"+gpsInfoObj+", PoiListCacheRecord:"); 
						result.setPoiList(poiListCacheRecord.poiList);
						modeMask &= ~LbsConstants.MASK_MODE_POI;
					}
				}
				
				if ((LbsConstants.MASK_MODE_WEATHER & modeMask) != 0) {
					WeatherCacheRecord weatherCacheRecord = this.cacheManager.getWeather(cacheGpsInfoObj);
					if(weatherCacheRecord!=null && weatherCacheRecord.weather!=null){
						LbsLog.i(TAG, "cache hit, gps:"+gpsInfoObj+", WeatherCacheRecord:" + weatherCacheRecord); 
						result.setWeather(weatherCacheRecord.weather);
						modeMask &= ~LbsConstants.MASK_MODE_WEATHER;
					}
				}
			}
		}
		
		// Any POI, GEO or WEATHER bit left means a cache miss. Example: mask POI|GEO with a cached
		// geo but no POI record leaves POI set, so success is false even though getGeo() returns
		// the address.
		if((LbsConstants.MASK_MODE_POI & modeMask)!=0 || (LbsConstants.MASK_MODE_GEO & modeMask)!=0
				||(LbsConstants.MASK_MODE_WEATHER & modeMask)!=0){
			result.setSuccess(false);
		}else{
			result.setSuccess(true);
		}
		return result;
	}
	

	@Override
	public boolean sendNetworkRequest(AbstractLbsTask task) {
		// Stores LbsBinder.netSender in the field so later calls reuse it; returns false when
		// neither sender exists.
		if(networkSender == null) {
			LbsLog.w(TAG, "networkRequestSender is Null, reset it.");
			networkSender = LbsBinder.netSender;
		}
		boolean result = false;
		if(networkSender != null){
		    result = networkSender.sendNetworkRequest(task);
		}else{
            LbsLog.e(TAG, "NetworkRequestSender is Null!");
        }
		
		return result;
	}

	@Override
	public LbsData2.WeatherInfoObj getWeatherCache(int appId) {
        // Returns the cached weather or null; the success flag is not consulted.
        CombineLbsResult clResult = getLbsSync(appId, LbsConstants.MASK_MODE_WEATHER);
        return clResult != null ? clResult.getWeather() : null;
    }

	@Override
	public LbsData2.PoiInfoObj getCurrPositionCache(int appId) {
	    LbsData2.PoiInfoObj poiInfoObj = null;
	    CombineLbsResult clResult = getLbsSync(appId, LbsConstants.MASK_MODE_POI);
	    if(clResult != null && clResult.getPoiList() != null){
	        LbsData2.PoiList poiList = clResult.getPoiList();
	        if(poiList.poiInfos != null && poiList.poiInfos.size() > 0){
	            // The first cached POI is taken as the current position; an empty or missing list
	            // yields null.
	            poiInfoObj = poiList.poiInfos.get(0);
	        }
	    }
	    return poiInfoObj;
	}


	@Override
	public void beginTransaction(int appId) {
		LbsLog.i(TAG, "beginTransaction appid:" + appId);
		if (null == this.transactionCounts) {
			this.transactionCounts = new HashMap<Integer, Integer>();
			this.transactionCounts.put(appId, 0);
		} else {
			// Each call increments the app's counter, so the first call stores 1 and getBatchGeo
			// adds GPS counts on top.
			Integer count = this.transactionCounts.get(appId);
			if (null == count) {
				count = 0;
			}
			this.transactionCounts.put(appId, count + 1);
		}
	}

	@Override
	public void endTransaction(int appId) {
		LbsLog.i(TAG, "endTransaction appid:" + appId);
		if (null == this.transactionCounts) {
			throw new IllegalStateException(
					"you can not call endTransaction() before calling beginTransaction()");
		}
		
		// Removes the counter instead of decrementing it, so one end call lifts the batch limit
		// for that app however many begins preceded it.
		this.transactionCounts.remove(appId);
	}

	@Override
	public void location(int appId, boolean forceRefresh, int timeoutInSecond,
			LocalLocationService.LocalLocationCallback callback) {
		
		// A null callback requests no location at all.
		if (null != callback) {
			this.localLocation.getLocationAsync(forceRefresh,
					timeoutInSecond, TimeUnit.SECONDS, callback);
		}

	}

	@Override
	public GeoInfoObj getCurrGeoCache(int appId) {
		LbsLog.i(TAG, "getCurrGeoCache :"+appId);
		CombineLbsResult clResult = getLbsSync(appId, LbsConstants.MASK_MODE_GEO);
        // Non-null only when the geo came from cache, since success needs the GEO bit cleared.
        return clResult != null && clResult.isSuccess() && clResult.getGeo()!=null ? clResult.getGeo() : null;
	}

	@Override
	public GeoInfoObj getLastGeo(int appId) {
		LbsLog.i(TAG, "getLastGeo :"+appId);
		// Returns whatever geo the task manager last stored; appId is only logged.
		return this.taskManager!=null?this.taskManager.loadLastGeo():null;
	}

	@Override
	public List<GeoInfoObj> getBatchGeoDual(int appId,
			List<GpsInfoObj> gpsInfoObjs, BatchGeoResultCallback callback) {
		LbsLog.i(TAG, "getBatchGeoDual appid:"+appId);
		return null;
	}

}
