/*
 * Keeps named timer windows in a map, saves it after every change and reports which windows are
 * active or expired. The eagerly created singleton loads the map at construction. The whole
 * ConcurrentHashMap is Java-serialized, hex-encoded and stored as one Option string, and save()
 * rewrites or removes that string. The public methods are synchronized, so each change and its
 * save happen together.
 */
package com.tencent.wns.timer;

import android.text.TextUtils;

import com.tencent.base.data.Convert;
import com.tencent.base.util.DataUtils;
import com.tencent.wns.data.Option;
import com.tencent.wns.debug.WnsLog;

import dalvik.system.Zygote;

import java.io.IOException;
import java.io.OptionalDataException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WnsTimerCenter {
	public static final String 		TAG 				= "WnsTimerCenter";
	
	private static WnsTimerCenter 	instance 			= new WnsTimerCenter();
	
	public static WnsTimerCenter getInstance(){
		return instance;
	}
	
	//BEGIN Constants
	public static final String 		WNS_TIMER_CENTER 	= "WnsTimerCenter";
	//END
	
	//BEGIN Defs	
	public interface TimerListener {
		void onTime(String timerID, boolean expired, boolean wifiOnly);
	}
	//END
	
	//BEGIN Fields
	private ConcurrentHashMap<String, WnsTimer> 	timers = new ConcurrentHashMap<String, WnsTimer>();
	//END
	
	//BEGIN Logic
	private WnsTimerCenter() {
		Zygote.class.getName();
		init();
	}
	
	//BEGIN private
	private void init(){
		String strContent = Option.getString(WNS_TIMER_CENTER, "");
		if(!TextUtils.isEmpty(strContent)){
			fromStr(strContent);
		}
	}
	
	/**
	 * An empty map makes formatStr() return null, so the key is removed rather than storing an
	 * empty value.
	 */
	private void save(){
		String content = formatStr();
		if(!TextUtils.isEmpty(content)){
			Option.putString(WNS_TIMER_CENTER, content).commit();
		}else{
			Option.remove(WNS_TIMER_CENTER).commit();
		}
	}
	
	private String formatStr(){
		String result = null;
		
		if(!timers.isEmpty()){
			try{
				byte[] bytes = DataUtils.toBytes(timers);
				if(bytes != null){
					result = Convert.bytesToHexStr(bytes);
				}
			}catch(IOException e){
				WnsLog.e(TAG, "", e);
			}
		}else{
			result = null;
		}
		
		return result;
	}
	
	/**
	 * The decoded map replaces the current one only if it is non-null and non-empty; any read
	 * error is logged and the empty map from construction stays in place.
	 */
	private void fromStr(String content){
		try{
			byte[] bytes = Convert.hexStrToBytes(content);
			if(bytes != null){
				@SuppressWarnings("unchecked")
				ConcurrentHashMap<String, WnsTimer> objs = 
				(ConcurrentHashMap<String, WnsTimer>)DataUtils.fromBytes(bytes);
				if(objs != null && objs.size() > 0) timers = objs;
			}
		}catch(OptionalDataException e){
			WnsLog.e(TAG, "", e);
		}catch(ClassNotFoundException e){
			WnsLog.e(TAG, "", e);
		}catch(IOException e){
			WnsLog.e(TAG, "", e);
		}
	}
	//END
	
	public synchronized int setTimer(String taskID, long start, long end, boolean wifiOnly){
		int ret = -1;
		
		// Returns 0 after storing only when the id is non-empty, start < end and end is still in
		// the future; otherwise it returns -1 and nothing changes. An existing timer with the same
		// id is replaced.
		if(!TextUtils.isEmpty(taskID) && start < end && end > System.currentTimeMillis()){
			
			WnsTimer item = new WnsTimer(taskID, start, end, wifiOnly);
			timers.put(taskID, item);
			
			save();
			
			ret = 0;
		}
		
		return ret;
	}
	
	/** taskID支持*匹配
	 *  只支持前缀*匹配
	 */
	public synchronized int removeTimer(String taskID){
		int ret = 0;
		WnsTimer item = null;
		
		if(!TextUtils.isEmpty(taskID)){
			// A trailing '*' means prefix removal and returns the number removed, so 'abc*'
			// removes both 'abc1' and 'abcd'. Exact removal returns 0 if the id was found and -1
			// if not, and an empty id returns 0. A bare '*' gives an empty prefix, which
			// removeTimerByPrefix ignores.
			if(taskID.endsWith("*")){
				String start = taskID.substring(0, taskID.length() - 1);
				ret = removeTimerByPrefix(start);
			}
			else{
				item = timers.remove(taskID);
				if(item != null) save();
				ret = item == null ? -1 : 0;
			}
		}
		
		return ret;
	}
	
	public synchronized int removeTimerByPrefix(String start){
		int ret = 0;
		
		if(!TextUtils.isEmpty(start)){
			
			Set<String> keys = timers.keySet();
			
			// ConcurrentHashMap allows removal while its key set is being iterated. A single
			// save() covers all the removals, and none happens when nothing matched.
			for(String key : keys){
				if(key.startsWith(start) && timers.remove(key) != null) ret++;
			}
			
			if(ret>0)
				save();
		}
		
		return ret;
	}
	
	/** 返回触发的定时任务数目，针对过期任务，将删除过期任务，但依然可以通过回调获载定时任务信息
	 */	
	public synchronized int triggerTimer(TimerListener listener){
		
		// Returns -1 when there is no listener; otherwise it counts the timers that were active
		// (start <= now <= end) or expired (now > end). Timers that have not started yet are
		// skipped and not counted.
		int ret = -1;
		
		if(listener != null){
			ret = 0;
			
			WnsTimer item = null;
			long nowtime =  System.currentTimeMillis();
			
			boolean needSave 	= false;
			
			for (Iterator<WnsTimer> iterator = timers.values().iterator(); iterator.hasNext();) {
				item = iterator.next();
				
				if(nowtime >= item.start && nowtime <= item.end){
					// 正常触发
					listener.onTime(item.id, false, item.wifiOnly);
					ret++;
				}else if(nowtime > item.end){
					// 过期
					timers.remove(item.id);
					// The expired timer is already out of the map when the listener runs; the
					// callback takes its id and flag from the local item.
					listener.onTime(item.id, true, item.wifiOnly);
					needSave = true;
					ret++;
				}
			}
			
			// Only expiry changes the map here, so it is saved once, and only when something
			// expired.
			if(needSave) save();
		}
		
		return ret;
	}
	
	/** 如果taskID中有*例如abc*，表示所有abc开头的存在其一即为真
	 */
	public synchronized boolean checkTimer(String taskID){
		if(!TextUtils.isEmpty(taskID)){
			// A bare '*' yields an empty prefix, which every key starts with, so the check is true
			// whenever any timer exists.
			if(taskID.endsWith("*")){
				String start = taskID.substring(0, taskID.length() - 1);
				return checkTimerByPrefix(start);
			}else return checkTimerById(taskID);
		}else return false;
	}
	
	private boolean checkTimerByPrefix(String start){
		
		Set<String> keys = timers.keySet();
		
		for(String key : keys){
			if(key.startsWith(start)) return true;
		}
		
		return false;
	}
	
	private boolean checkTimerById(String taskID){
		
		return timers.containsKey(taskID);
	}
	//END
}
