/*
 * Keeps the two records BusinessPush uses to drop repeated pushes. One is the last accepted push
 * time per user key, stored through Option. The other is a per-uin list of recent AddTime values,
 * held in memory and saved as a serialized object in the app's files directory. Public methods
 * synchronize on the singleton, so BusinessPush's pool tasks and its direct calls do not
 * interleave. Each list is loaded from its file once per process, and every new entry rewrites
 * that file.
 */
package com.tencent.wns.data.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.Global;
import com.tencent.base.util.FileUtils;
import com.tencent.base.util.ProcessUtils;
import com.tencent.base.util.Singleton;
import com.tencent.wns.data.Option;
import com.tencent.wns.debug.WnsTracer;

import dalvik.system.Zygote;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PushFilter {
    private static final String TAG = "PushFilter";

    private static final Singleton<PushFilter> singleton = new Singleton<PushFilter>() {
        {
            Zygote.class.getName();
        }

        @Override
        protected PushFilter create() {
            return new PushFilter();
        }
    };

    public static PushFilter getInstance() {
        return singleton.get();
    }

    /**
     * File names include the process name, so each process keeps its own list files, e.g.
     * "push_time_cache_<process>_12345" for uin 12345.
     */
    private static final String PUSH_TIME_CACHE_KEY_PREFIX = "push_time_cache_" +
            ProcessUtils.myProcessName(Global.getApplicationContext2()) + "_";
    private Map<Long,LinkedList<Long>> pushCacheMap ;

    private static final String PUSH_TIME_KEY_PREFIX = "push_time";
    /**
     * 获取上一次Push的时间, 原则上push的时间应该为递增, 小于上次的push都不接收
     */
    public synchronized long getPushTime(String userId) {
        // The key is "push_time_" plus the id, e.g. "push_time_12345WnsShare".
        long ptime = Option.getLong(getPushTimeKey(userId), 0);
        // Zero means nothing is stored under the new key. A positive value under "pushTime" in the
        // "wns_data" preferences is then copied to this user's key and deleted, so only the first
        // user to read afterwards receives it. The call into setPushTime re-enters the same
        // monitor, which Java allows.
        if(ptime==0){
            WnsTracer.autoTrace(4,"PushFilter","check key 'pushTime'",null);
            SharedPreferences sp = Global.getContext().getSharedPreferences("wns_data", Context.MODE_PRIVATE);
            ptime = sp.getLong("pushTime", 0);
            if(ptime>0){
                setPushTime(userId,ptime);
                sp.edit().remove("pushTime").commit();
            }
        }
        WnsTracer.autoTrace(4,"PushFilter","getPushTime pushTime = " + ptime+",uin="+userId,null);
        return ptime;
    }

    public synchronized void setPushTime(String userId ,long pushTime) {
        WnsTracer.autoTrace(4,"PushFilter","set pushTime = " + pushTime+",uin="+userId, null);
        Option.putLong(getPushTimeKey(userId), pushTime).commit();
    }

    private String getPushTimeKey(String id) {
        return PUSH_TIME_KEY_PREFIX + "_" + id;
    }

    private PushFilter() {
        Zygote.class.getName();
        pushCacheMap = new HashMap<Long, LinkedList<Long>>();
    }

    public synchronized void addPush(long uin, long addTime) {
        try {
            LinkedList<Long> list =  getPushCache(uin);
            // A repeated time is ignored without writing the file. Past 100 entries the oldest is
            // dropped, so adding the 101st leaves entries 2 to 101. Any error is printed and
            // otherwise ignored.
            if(!list.contains(addTime)){
                list.add(addTime);
                if(list.size()>100){
                    list.remove(0);
                }
                saveCacheToFile(uin, list);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public synchronized  boolean pushExist(long uin, long addTime) {
        try {
            LinkedList<Long> list =  getPushCache(uin);
            // Any error while loading the list reports the time as unseen.
            return list.contains(addTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private LinkedList<Long> getPushCache(long uin){
        LinkedList<Long> list = pushCacheMap.get(uin);
        // A new empty list is cached too, so a missing or unreadable file is read only once per
        // uin in this process.
        if(list==null){
            list = readCacheFromFile(uin);
            if(list==null){
                list = new LinkedList<Long>();
            }
            pushCacheMap.put(uin,list);
        }

        return list;
    }


    private LinkedList<Long> readCacheFromFile(long uin){
        try {
            File file = getSaveFile(uin);
            if(file!=null){
                // Returns null when there is no files directory or reading throws, and the caller
                // then starts with an empty list.
                return (LinkedList<Long>) FileUtils.readObjFromFile(file);
            }
        } catch (Exception e) {
            WnsTracer.autoTrace(16,"PushFilter","",e);
        }
        return null;
    }

    private void saveCacheToFile(long uin ,LinkedList<Long> cacheList){
        File file = getSaveFile(uin);
        if(file!=null){
            FileUtils.writeObj2File(file,cacheList);
        }
    }

    private File getSaveFile(long uin){
        File dir = Global.getApplicationContext2().getFilesDir();
        return dir == null ? null : new File(dir, PUSH_TIME_CACHE_KEY_PREFIX+uin);
    }
}
