package com.jalnovik.component.requestengine.dispatcher;

import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.utils.log.QZLog;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * {@link DispatcherQueue} is NetworkDispatcher's queue,
 * it keeps track of the requests that entered the queue so they can be cancelled together,
 * other work like take a request from queue, put a request into queue and so on
 * are almost relative to {@link PriorityBlockingQueue} invoke outer this class.
 * 
 * @category Request Engine
 *
 */
public class DispatcherQueue {
	/** 
	 * actually request queue 
	 */
	private final PriorityBlockingQueue<Request> requestQueue;
	
	/** 
	 * requests that entered requestQueue and are not finished yet,
	 * used to tell a new request from a re-added one.
	 */
	private final Set<Request> inQueueRequests;
	
	private NetworkDispatcher[] dispatchers;
	
	/**
	 * dispatchPoolSize fixes how many worker threads startDispatchers creates; zero means none are
	 * started.
	 */
	public DispatcherQueue(int dispatchPoolSize) {
		inQueueRequests = new HashSet<Request>();
		requestQueue = new PriorityBlockingQueue<Request>();
		dispatchers = new NetworkDispatcher[dispatchPoolSize];
	}
	
	/**
	 * Each call replaces the array entries with new threads; threads from an earlier call keep
	 * running and are no longer reachable through shutdown.
	 */
	public void startDispatchers(){
		QZLog.i(RequestEngine.TAG, "start dispatcher ");
		for(int i = 0; i < dispatchers.length; i++){
			NetworkDispatcher networkDispatcher = new NetworkDispatcher(this);
			dispatchers[i] = networkDispatcher;
			networkDispatcher.start();
		}
	}
	
	/**
	 * Blocks until a request is available; ordering follows Request's natural ordering in the
	 * priority queue.
	 */
	public Request takeRequest() throws InterruptedException{
		return requestQueue.take();
	}
	
	/**
	 * Returns true only the first time a request enters; a re-added request (for example a retry)
	 * is queued again without being counted twice. Null is ignored and returns false.
	 */
	public boolean addRequest(Request request){
		boolean newRequest = false;
		if(request != null){
			if(!inQueueRequests.contains(request)){
				inQueueRequests.add(request);
				requestQueue.add(request);
				newRequest = true;	
				QZLog.i(RequestEngine.TAG, "add a request to queue " + request.requestTrait());
			}else{
				requestQueue.add(request);
				QZLog.i(RequestEngine.TAG, "add a existing request to queue " + request.requestTrait());
			}	
		}
		return newRequest;
	}
	
	/**
	 * Must be called when a request ends, otherwise it stays in the tracking set, a later add is
	 * reported as not new, and cancelAll still cancels it.
	 */
	public void finishRequest(Request request){
		QZLog.i(RequestEngine.TAG, "finish a  request in queue " + request.requestTrait());
		inQueueRequests.remove(request);
	}
	
	/**
	 * Cancels only tracked requests; the entries already in requestQueue are not removed from it.
	 */
	public void cancelAll(){
		QZLog.i(RequestEngine.TAG, "cancel all in queue ");
		for(Request request : inQueueRequests){
			request.cancel();
		}
		inQueueRequests.clear();
	}
	
	/**
	 * Requests are cancelled before workers are told to quit; slots never started by
	 * startDispatchers are null and skipped.
	 */
	public void shutdown(){
		cancelAll();
		
		for(NetworkDispatcher dispatcher : dispatchers) {
			if(dispatcher != null){
				dispatcher.quit();
			}
		}
	}
}
