package com.tencent.wns.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.tencent.wns.debug.WnsLog;

import dalvik.system.Zygote;

import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 *	maintain wakelock 
 *	wakelock has a life to live and can be increased by
 *	calling acquire.
 *
 */
public class WakeLockManager implements Handler.Callback{

	public static final String TAG = "WakeLockManager";
	
	//not message
	public static final int NOT_A_MSG = -1;
	
	//msg is when to wake lock is released 
	private Handler handler;
	
	//our wakelock
	private volatile PowerManager.WakeLock mWakeLock;
	
	//our msg id
	private AtomicInteger what;
	
	private static WakeLockManager instance = new WakeLockManager();
	
	/**
	 * default wakelock life
	 */
	public final static long WAKE_LOCK_LIFE_ONE_SEC = 1000;
	
	//make single
	private WakeLockManager(){
		Zygote.class.getName();
		what = new AtomicInteger(0);
		if(handler == null)
			handler = new Handler(Looper.getMainLooper(),this);
	}
	
	/**
	 * == WakeLockManager.getInstance()
	 */
	public static WakeLockManager getInstance(){
		return WakeLockManager.instance;
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		// Every message posted by acquire uses a positive sequence id, so any id other than
		// NOT_A_MSG means a lock lifetime has ended.
		if(msg.what != NOT_A_MSG){//msg id exist
			this.realRelease();
			WnsLog.i(TAG, "wakeLock seq=" + msg.what + " released");
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * make or reset wake lock life.
	 * @return message id for wakelock processing queue
	 */
	public int acquire(Context context,long millis){
		// If no wake lock could be created, NOT_A_MSG is returned and release ignores it.
		int __what = NOT_A_MSG;
		this.aquireRealLock(context);
		if(mWakeLock != null){
			// Each call takes the lock once more, and its timed message releases it once, so
			// acquires and releases stay balanced per sequence.
			mWakeLock.acquire();
			__what = what.incrementAndGet();
			// Sequence ids start at 1 and grow, so each acquire owns its own pending release
			// message.
			handler.sendEmptyMessageDelayed(__what, millis);
			WnsLog.i(TAG, "wakeLock seq=" + __what + " acquired");
		}
		return __what;
	}
	
	/**
	 * equal to method acquire(WAKE_LOCK_LIFE_ONE_SEC)
	 */
	public int acquire(Context context){
		return acquire(context,WAKE_LOCK_LIFE_ONE_SEC);
	}
	
	/**
	 * release wakelock
	 */
	public void release(int seq){
		// The lock is released only while the timed message is still pending, so a sequence
		// already released by its timeout is not released twice.
		if(seq!=NOT_A_MSG && handler.hasMessages(seq)){
			handler.removeMessages(seq);
			this.realRelease();
			WnsLog.i(TAG, "wakeLock seq=" + seq + " released");
		}
	}
	
	/**
	 * real work for release wakelock
	 */
	private void realRelease(){
		if(mWakeLock!=null && mWakeLock.isHeld()){
			try{
				mWakeLock.release();
			}
			catch(Exception e){
				WnsLog.e(TAG, "wakeLock realRelease failed",e);
				// After a failed release the lock is dropped, so the next acquire creates a new
				// one.
				mWakeLock = null;
			}
		}
	}

	/**
	 * init our wakelock
	 */
	private synchronized void aquireRealLock(Context context){
		// Synchronized so that concurrent first calls create only one wake lock.
		try{
			if(context!=null && mWakeLock==null){
				PowerManager pManager = (PowerManager)context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
				mWakeLock = pManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
			}
		}catch(Exception e ){
			WnsLog.e(TAG, "instance exception", e);
			mWakeLock = null;
		}
	}
}
