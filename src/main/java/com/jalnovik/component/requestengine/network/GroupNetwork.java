/*
 * Drives a RequestGroup by sending its child requests one at a time through the matching network
 * singleton. dispatchRequest asks the group for its next child and routes it by type. When a
 * child's response arrives, Network.onResponseReceived calls onGroupResponse. That method lets the
 * group process the response, then either dispatches the next child or, once the group is
 * finished, reports the group's transfer as finished.
 */
package com.jalnovik.component.requestengine.network;

import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.outbox.InvisibleBoxWrapper;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.RequestGroup;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.utils.log.QZLog;

/**
 * 
 * Sends the requests of a RequestGroup one after another:
 * a WnsRequest goes to WNSNetwork, a nested RequestGroup goes to GroupNetwork again.
 *
 */


public class GroupNetwork extends Network {
	private static GroupNetwork instance;
	public GroupNetwork(){}
	
	public static GroupNetwork getInstance(){
		if(instance == null){
			instance = new GroupNetwork();
		}
		return instance;
	}
	
	private boolean isActive(RequestGroup requestGroup){
		return !(requestGroup.isPaused() || requestGroup.isFinished());
	}
	
	@Override
	void dispatchRequest(Request request) {
		QZLog.i(RequestEngine.TAG, "get next request");
		Request nextRequest = ((RequestGroup)request).getNextRequest();
		// A null child is handled three ways. If the group is still active (neither paused nor
		// finished), dispatch is retried by recursion. A finished group completes here. A paused
		// group falls through, and since null matches neither instanceof check below, nothing is
		// sent.
		if(nextRequest == null){
			QZLog.i(RequestEngine.TAG, "skip a request");
			if(isActive((RequestGroup)request)){
				//get next request until request is finished.
				GroupNetwork.this.dispatchRequest(request);
				return;
			}else{
				if(((RequestGroup)request).isFinished()){
					request.transferFinished();
					return;
				}
			}
		}
		
		if(request.getWrapper() != null){
			// For a group wrapped in the invisible outbox, the start time is stamped just before a
			// child goes out.
			if(request.getWrapper().isInInVisibleBox()){
				((InvisibleBoxWrapper)request.getWrapper()).mStartTime = System.currentTimeMillis();
			}
		}
		
		if(nextRequest instanceof WnsRequest){
			WNSNetwork.getInstance().dispatchRequest(nextRequest);
		} else if(nextRequest instanceof RequestGroup){
			GroupNetwork.getInstance().dispatchRequest(nextRequest);
		}
	}
	
	void onGroupResponse(Request request){
		QZLog.i(RequestEngine.TAG, "processOnResponse");
		boolean isNext = ((RequestGroup)request).processResponse();
		if(isNext && isActive((RequestGroup)request)){
			dispatchRequest(request);
		}else{
			if(((RequestGroup)request).isFinished()){
				((RequestGroup)request).transferFinished();
			}
		}
	}
}
