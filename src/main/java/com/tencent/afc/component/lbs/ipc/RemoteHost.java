/*
 * Client side of the location IPC: it keeps a bound connection to LbsRealService and runs queued
 * tasks against the remote ILbsService on a private handler thread. The constructor starts that
 * thread, begins binding and starts a timer that posts message 1 every 5 seconds, which makes
 * handleMessage expire tasks older than 90 seconds. A posted task waits for the connection inside
 * getService, then calls onExecute, or onTimeout if no service appeared. Tasks must call finished
 * when done, or expiry later fires onTimeout on them anyway.
 */
package com.tencent.afc.component.lbs.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.tencent.afc.component.lbs.log.LbsLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RemoteHost implements Handler.Callback {
	private Context context;
	private HandlerThread handlerThread;
	private Handler handler;
	private ILbsService service;
	private ILbsCallback.Stub callback;
	private boolean connecting = false;
	private Timer timer = null;
	/**
	 * Synchronized because postTask, finished and the expiry sweep can run on different threads.
	 */
	private List<Task> tasks = Collections.synchronizedList(new ArrayList<Task>());
	
	public RemoteHost(Context context, ILbsCallback.Stub callback){
		this.context = context;
		this.callback = callback;
		// start must come first because the timer's posts and postTask both need the handler it
		// creates.
		start();
		tryBind();
		startTimeoutCheck();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg != null){
			int what = msg.what;
			switch (what) {
			case 1:
				// Iterates a copy because removeTask changes the list during the sweep.
				List<Task> ts = new ArrayList<Task>(tasks);
				for (Task task : ts) {
					if(task.isExpired()){
						// Setting timedOut keeps isExpired true even if startTime is later reset
						// by a repost.
						task.timedOut = true;
						task.onTimeout();
						removeTask(task);
					}
				}
				break;

			default:
				break;
			}
		}
		return false;
	}
	
	private void startTimeoutCheck(){
		try {
			timer = new Timer();
			timer.schedule(new TimerTask(){

				@Override
				public void run() {
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				}
				
			}, 5000, 5000);
		} catch (Throwable th) {
			LbsLog.i("LbsRemoteHost", "exception when startTimeoutCheck", th);
		}
	}
	
	/**
	 * Recreates the thread if it has died. If creation fails, the handler falls back to the main
	 * looper, and there getService waits at most about 50 ms.
	 */
	protected synchronized void start(){
		if(handlerThread == null || !handlerThread.isAlive()){
			try {
				if(handlerThread == null || !handlerThread.isAlive()){
					handlerThread = new HandlerThread("lbs_RemoteHost");
					handlerThread.start();
				}
				if(handlerThread.isAlive())
					handler = new Handler(handlerThread.getLooper(),this);
			} catch(Throwable th){
				handler = new Handler(Looper.getMainLooper(),this);
			}
		}
	}
	
	/**
	 * Unbinding happens only after a connection exists, since service stays null until
	 * onServiceConnected.
	 */
	protected void releaseService(){
		LbsLog.i("LbsRemoteHost", "releaseService.");
		try {
			if(service != null){
				context.unbindService(serviceConnection);
				service = null;
			}
		} catch(Throwable t){
			LbsLog.i("LbsRemoteHost", "exception when releaseService.");
		}
	}
	
	/**
	 * Returns true only when already connected. It returns false when it has just started a bind
	 * or one is already pending, and the connecting flag stops repeated bindService calls until a
	 * connection callback clears it.
	 */
	private synchronized boolean tryBind(){
		boolean result = true;
		if(service == null){
			// 已经开始连接了直接返回
			if(connecting)return false;
			if(service == null){
				LbsLog.i("LbsRemoteHost", "mService is null! Begin Bind Service!");
	            Intent intent = new Intent();
	            intent.setComponent(new ComponentName(context,"com.tencent.afc.component.lbs.ipc.LbsRealService"));
	            connecting = true;
	            try {
					context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
				} catch(Throwable e){
					LbsLog.e("LbsRemoteHost", "exception when bind lbs service!!!",e);
				}
	            result = false;
			}
		}
		return result;
	}
	
	public ILbsService getService(){
		return getService(5000);
	}
	
	private boolean isMainThread(){
		return Looper.myLooper() == Looper.getMainLooper();
	}
	
	/**
	 * 使用限时方式获取服务对象，如果时间还没到，则连接没建立成功返回null
	 * @param timeout
	 * @return
	 */
	public ILbsService getService(int timeout){
		// Polls every 50 ms until connected or the waited time passes the limit. For example, with
		// timeout 5000 the loop can sleep about 101 times, roughly 5.05 s, and a negative timeout
		// is treated as 5000.
		ILbsService result = null;
		if(service != null) return result = service;
		int sleep = 0;
		int interval = 50;
		if(timeout < 0)timeout = 5000;
		// ServiceConnection callbacks arrive on the main thread, so waiting there cannot see the
		// connection appear. With the limit set to 10, the loop sleeps once and then exits.
		if(isMainThread())timeout = 10;
		while((service == null) && (sleep <= timeout)){
			try {
				tryBind();
				sleep += interval;
				Thread.sleep(interval);
			} catch (Throwable th) {}
		}
		
		return result = service;
	}
	
	/**
	 * 相当于使用handler.post的方式执行任务，这样任务调度主宿主来负责
	 * 一般情况下一个宿主亦即一个线程
	 * 对于阻塞式调用可能无意义。
	 * @param task
	 */
	public void postTask(Task task){
		// A null task is ignored.
		if(task != null && handler != null){
			task.host = this;
			task.startTime = System.currentTimeMillis();
			// Reposting the same task resets its startTime and runs it again without adding a
			// second list entry.
			if(!tasks.contains(task))
				tasks.add(task);
			handler.post(task);
		}
	}
	
	private void removeTask(Task task){
		if(task != null)
			tasks.remove(task);
	}

	private ServiceConnection serviceConnection = new ServiceConnection(){

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
			LbsLog.i("LbsRemoteHost", "onServiceDisconnected.");
			connecting = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder obj) {
			service = ILbsService.Stub.asInterface(obj);
			LbsLog.i("LbsRemoteHost", "onServiceConnected:"+service);
			connecting = false;
			if(callback != null)
			    try {
			    	// Registration repeats on every connect because a restarted service process
			    	// has a new binder with an empty observer list, and registObserver ignores
			    	// duplicates.
			    	service.registObserver(callback);
				} catch (Throwable th) {
					LbsLog.e("LbsRemoteHost", "exception when registObserver into Remote.",th);
				}
		}};
   
	public static abstract class Task implements Runnable{
		private RemoteHost host;
		private long startTime;
		private boolean timedOut = false;
		
		protected boolean isExpired(){
			long now = System.currentTimeMillis();
			// An explicit timeout flag or more than 90 s since posting both count as expired.
			boolean expected = timedOut || (now - startTime) > (90 * 1000); //超过90s无返回就认为已经超时
			return expected;
		}
		
		protected void finished(){
			if(host != null)
				host.removeTask(this);
		}
		
		@Override
		public void run() {
			ILbsService serv = null;
			try {
				// Without a host, meaning the task was run without postTask, serv stays null and
				// the task times out at once.
				if(host != null)
					serv = host.getService();
				if(serv!=null){
					onExecute(serv);
				}else{
					// No connection within getService's wait, so the task fails at once and leaves
					// the list.
					timedOut = true;
					onTimeout();
					finished();
				}
			}catch (Throwable e) {
				LbsLog.e("LbsRemoteHost", "exception when execute lbs task!", e);
			}
		}
		
		public abstract void onExecute(ILbsService service); 
		
		public abstract void onTimeout();
	}
}
