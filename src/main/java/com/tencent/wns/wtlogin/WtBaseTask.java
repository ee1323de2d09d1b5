/*
 * Runnable base for wtlogin tasks that records its creation time and an account and app id.
 * start() hands the task to WtHelper's executor; run() does nothing here. finish() notifies the
 * single primary listener first and then every appended listener. Appended listeners live in a
 * lazily created list guarded by the task's own lock, while the primary listener field is
 * unguarded.
 */
package com.tencent.wns.wtlogin;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.List;

/**
 * wtlogin本地库任务基类
 * 
 */
public class WtBaseTask implements Runnable {
    protected static final String TAG = "WtBaseTask";
    private String nameAccount;
    private long appId;
    private long beginTime;
    private WtBaseListener listener;
    private List<WtBaseListener> appendListeners;

    public WtBaseTask() {
        Zygote.class.getName();
        beginTime = System.currentTimeMillis();
    }
    
    public String getTaskId(){
        // E.g. account "abc" with appId 7 gives "#abc#7"; an unset account gives "#null#7".
        return "#"+getNameAccount()+"#"+getAppId();
    }

    @Override
    public void run() {

    }

    public void start() {
        WtHelper.getInstance().execute(this);
    }

    /**
     * Calls the primary listener outside the lock, then iterates over a copy taken under the lock,
     * so listeners appended or removed during callbacks do not disturb the loop.
     */
    public void finish(WtBaseResult result) {
        if (listener != null) {
            listener.onTaskComplete(this, result);
        }
        List<WtBaseListener> snapshot = null;
        synchronized(this){
            if(appendListeners != null){
                snapshot = new ArrayList<WtBaseListener>(appendListeners);
            }
        }
        if(snapshot != null){
            for(WtBaseListener l : snapshot){
                l.onTaskComplete(this, result);
            }
        }
    }

    public String getNameAccount() {
        return nameAccount;
    }

    public void setNameAccount(String nameAccount) {
        this.nameAccount = nameAccount;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public WtBaseListener getListener() {
        return listener;
    }

    public void setListener(WtBaseListener listener) {
        this.listener = listener;
    }
    
    /*
     * wtlogin 内部使用。需要保证原子性和同步性
     */
    public void appendListener(WtBaseListener l){
        // The list is created on first use; adding the same listener twice makes finish call it
        // twice.
        synchronized(this){
            if(appendListeners == null){
                appendListeners = new ArrayList<WtBaseListener>();
            }
            appendListeners.add(l);
        }
    }
    
    /*
     * wtlogin 内部使用。需要保证原子性和同步性
     */
    public void removeListener(WtBaseListener l){
        // Removes one occurrence only, and does nothing if no listener was ever appended.
        synchronized(this){
            if(appendListeners != null){
                appendListeners.remove(l);
            }
        }
    }
    

}
