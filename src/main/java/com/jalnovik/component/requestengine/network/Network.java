/*
 * Routes requests to the WNS or group transport by runtime type and funnels finished responses
 * back. send picks the singleton subclass. Subclasses call deliverResponse, which hands wrapped
 * requests to the outbox manager. Except for upload state and progress updates, it then passes the
 * request to onResponseReceived, so a group member advances its group and a standalone request
 * completes.
 */
package com.jalnovik.component.requestengine.network;

import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.outbox.BaseOutboxManager;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.RequestGroup;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.component.requestengine.response.Response.ResponseType;
import com.jalnovik.utils.log.QZLog;

public abstract class Network { 
	
	public static void send(Request request) {
		if(request instanceof WnsRequest){
			WNSNetwork.getInstance().dispatchRequest(request);
		}else if(request instanceof RequestGroup){
			GroupNetwork.getInstance().dispatchRequest(request);
		}
	}
	
	
	public static void onResponseReceived(Request request){
		QZLog.i(RequestEngine.TAG, " onResponse " + request.requestTrait());
		if(request.getGroup() != null){
			GroupNetwork.getInstance().onGroupResponse(request.getGroup());
		}else{
			request.transferFinished();
		}
	}
	
	protected void deliverResponse(Request request){
		QZLog.i(RequestEngine.TAG, "deliver response " + request.requestTrait());
		if(request.isWrapped()){
			QZLog.i(RequestEngine.TAG, "[Trace] wrapped");
			BaseOutboxManager.handleResponse(request);
		}
		// Upload state and progress responses reach only the outbox here; they neither finish the
		// request nor advance its group.
		if((request.getResponse().getResponseType() != ResponseType.UploadStateChanged) && (request.getResponse().getResponseType() != ResponseType.UploadProgress)){
			QZLog.i(RequestEngine.TAG, "[Trace] deliverResponse type:" + request.getResponse().getResponseType());
			onResponseReceived(request);
		}
	}
	abstract void dispatchRequest(Request request);
}
