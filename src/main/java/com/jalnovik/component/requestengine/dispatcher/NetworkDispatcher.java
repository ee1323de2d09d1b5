/*
 * Runs a worker thread at background priority that repeatedly takes requests from a shared
 * DispatcherQueue, records itself on each request, and hands the request to Network.send. The loop
 * blocks in takeRequest. quit sets a volatile flag and then interrupts the thread, so the
 * interrupted take returns control and the thread exits. An interrupt that arrives without the
 * flag set just resumes waiting for the next request.
 */
package com.jalnovik.component.requestengine.dispatcher;

import android.os.Process;

import com.jalnovik.component.requestengine.network.Network;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.utils.log.QZLog;

/**
 * The worker thread for dispatching request
 * 
 * @category Request Engine
 *
 */
public class NetworkDispatcher extends Thread {
	private volatile boolean quit = false;
	private final DispatcherQueue queue;
	
	private static final String logTag = NetworkDispatcher.class.getSimpleName() + " :";
	
	public NetworkDispatcher(DispatcherQueue queue){
		this.queue = queue;
		this.setName("QZone_NetworkDispatcher");
	}
	
	public void quit(){
		quit = true;
		interrupt();
	}
	
	public DispatcherQueue getQueue(){
		return queue;
	}
	
	
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		
		while(true){
			Request request = null;
			try{
				request = queue.takeRequest();
			}catch (InterruptedException e) {
				if(quit){
					return;
				}
				continue;
			}
			
			QZLog.i(logTag , " get a request and processing: " + request);
			request.mDispatcher  = this;
			Network.send(request);
		}
	}
}
