/*
 * Sends single WnsRequests through the WNS client and turns its transfer results into responses.
 * dispatchRequest validates the request, builds TransferArgs that carry the request itself as the
 * extra, and calls transfer with transferCallback. processTransferResult then matches the result
 * to the current account. It either decodes the business buffer into a WnsResponse or builds a
 * failure response, and hands it to deliverResponse. Some result codes instead queue the request
 * in the invisible outbox and start a fast login, whose outcome serviceCallback handles; server
 * info attached to a result is passed to WebAppIpManager.
 */
package com.jalnovik.component.requestengine.network;

import com.tencent.wns.jce.QMF_PROTOCAL.QmfServerInfo;

import android.text.TextUtils;

import com.qq.jce.wup.UniAttribute;
import com.qq.taf.jce.JceStruct;
import com.syteria.proxy.feedcomponent.debug.TimePrinter;
import com.jalnovik.app.EventConstant;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.checkapp.CheckAppValid;
import com.jalnovik.component.protocol.global.QZoneCode;
import com.jalnovik.component.requestengine.outbox.InvisibleBoxWrapper;
import com.jalnovik.component.requestengine.outbox.InvisibleOutboxManager;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.component.requestengine.response.Response;
import com.jalnovik.component.requestengine.response.Response.ResponseType;
import com.jalnovik.component.requestengine.response.WnsResponse;
import com.jalnovik.component.serveripreporter.WebAppIpManager;
import com.jalnovik.component.wns.WnsClientInn;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.component.wns.login.LoginManager.LoginStatus;
import com.jalnovik.component.wns.login.WnsLoginAgent;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.debug.extra.ExtraInfoRecoder;
import com.tencent.component.thread.SmartThreadPool;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData.TransferArgs;
import com.tencent.wns.ipc.RemoteData.TransferResult;

public class WNSNetwork extends Network {
	
	private static final String TAG = "WNSNetwork";
	
	/**
	 * Lazy singleton with double-checked locking; instance is volatile, so other threads see a
	 * fully constructed object.
	 */
	public static WNSNetwork getInstance(){
		if(instance == null){
			synchronized (WNSNetwork.class) {
				if(instance == null){
					instance = new WNSNetwork();
				}
			}
		}
		return instance;
	}
	
	@Override
	public void dispatchRequest(Request request) {
		WnsRequest wnsrequest = (WnsRequest)request;
		wnsrequest.backgroundInit();
		ExtraInfoRecoder.getInstance().addMessage(wnsrequest.getRequestCmd(), 3);
		String cmd = wnsrequest.getRequestCmd();
		// With an empty command nothing is sent and no response is delivered for this request.
		if(TextUtils.isEmpty(cmd)){
			QZLog.e(TAG, "cancel senddata,request cmd empty,request:");
			return;
		}
		// The request's prefix is prepended as is, so prefix "a." and command "b" give "a.b".
		String fullCmd = wnsrequest.getCommandPrefix() + cmd;
		if(QZLog.isDebug()){
			QZLog.i(TAG, "WNSREQ cmd=" + fullCmd);
		}
		
		TransferArgs transferArgs = new TransferArgs();
		// A zero requester, or a logout in progress, fails the request at once with code -63
		// through the normal delivery path, unlike the early returns above and below, which
		// deliver nothing.
		if((wnsrequest.getRequester() == 0) || (WnsLoginAgent.getInstance().isLogoutting())){
			QZLog.e(TAG, "cancel senddata,request uin:0 OR isLogout ING,requestCMD:" + cmd);
			onTransferFailed(wnsrequest, -63, QZoneCode.getErrorMessage(-63));
			return;
		}
		transferArgs.setAccountUin(wnsrequest.getRequester());
		transferArgs.setBusiData(wnsrequest.getFlattedData());
		transferArgs.setCommand(fullCmd);
		transferArgs.setNeedCompress(true);
		transferArgs.setRetryCount(wnsrequest.getRetryInfoRetryCount());
		transferArgs.setRetryFlag(wnsrequest.isRetryable() ? 1 : 0);
		transferArgs.setRetryPkgId(wnsrequest.getPackageId());
		transferArgs.setTimeout(wnsrequest.getTimout());
		transferArgs.setTlvFlag(wnsrequest.isSupportPiece());
		// The request rides along as the extra so processTransferResult can recover it from the
		// returned args.
		transferArgs.setExtra(wnsrequest);
		transferArgs.setPriority(((WnsRequest) request).getPriority());
		
		// A request rejected by checkRequest is dropped without any response being delivered.
		if(!checkRequest(transferArgs)){
			QZLog.e(TAG, "cancel senddata,checkRequest failed,request:" + transferArgs);
			return;
		}
		
        if(wnsrequest.mPrintTime) {
        	TimePrinter.printCost(true, "Monitored request sending");
        }
        
		if(QZLog.isDebug()){
			QZLog.i(TAG, "WNSREQ args =" + transferArgs);
		}
		// The outcome comes back through transferCallback rather than as a return value.
		WnsClientInn.getInstance().getWnsClient().transfer(transferArgs, transferCallback);
	}
	
	/**
	 * Checks the uin, then the business data, then the command, stops at the first failure, and
	 * logs which check failed.
	 */
	private boolean checkRequest(TransferArgs transferArgs){
		boolean checkSuccess = true;
		if(transferArgs.getAccountUin() == 0){
			QZLog.e(TAG, "checkRequest getAccountUin is 0");
			checkSuccess = false;
		}else{
			if(transferArgs.getBusiData() == null){
				QZLog.e(TAG, "checkRequest getBusiData is null");
				checkSuccess = false;
			}else{
				if(TextUtils.isEmpty(transferArgs.getCommand())){
					QZLog.e(TAG, "checkRequest cmd len is empty");
					checkSuccess = false;
				}
			}
		}
		return checkSuccess;
	}
	

	/**
	 * Posts to the network event source with the error code boxed as the argument; every call in
	 * this file uses event id 11.
	 */
	private void postNetworkEvent(int eventId, int errorId)
	{
		EventCenter.getInstance().post(new EventSource(EventConstant.NetWork.networkClassName), eventId, Integer.valueOf(errorId));
	}
	
	
	/**
	 * Handles the result of the fast login started in onNotLogin.
	 */

private QZoneServiceCallback serviceCallback = new QZoneServiceCallback() {
		// Result 1000005 restarts all requests in the invisible outbox, passing false. Results
		// 1000007 and 1000009 always post event 11 with error 524. Result 1000006 posts that event
		// unless its return code is -56 or 523; for example, return code 523 posts nothing.
		public void onResult(QZoneResult result) {
			switch (result.what){
			case 1000005:
				InvisibleOutboxManager.getInstance().startAllRequests(false);
				break;
			case 1000006:
			case 1000007:
			case 1000009:
				if(result.what != 1000006 || ( (result.getReturnCode() != -56) && (result.getReturnCode() != 523) ) ){
					postNetworkEvent(11, 524);
				}
				break;
			}
		}
	};
	
	/**
	 * In debug builds nothing is done. Otherwise, a request from an account other than the current
	 * uin is dropped and removed from the invisible outbox if it sits there. A request from the
	 * current account is added to the invisible outbox unless it is already wrapped. A fast login
	 * then starts unless one is already running. No response is delivered on any of these paths.
	 */
	private void onNotLogin(WnsRequest request){
		if(request == null){
			return;
		}else{
			if(QZLog.isDebug()){
				QZLog.e(TAG, "调试中，不处理未登录情况");
			}else{
				LoginStatus loginStatus = LoginManager.getInstance().getCurrentLoginStatus();
				QZLog.w(TAG, "onNotLogin transfer data occur not login ,now loginStatus:" + loginStatus);
				if(request.getRequester() != LoginManager.getInstance().getUin()){
					if(request.isWrapped() && request.getWrapper().isInInVisibleBox()){
						InvisibleOutboxManager.getInstance().removeRequest((InvisibleBoxWrapper)request.getWrapper());
					}
					QZLog.e(TAG, "登录态不匹配，丢弃上一次的过期请求,当前登录态:"+LoginManager.getInstance().getUin()+",错误的request:"+request);
					return;
				}
				if(!request.isWrapped()){
					if(QZLog.isDebug()){
						QZLog.i(TAG, "InvisibleOutboxManager add request:" + request.getRequestCmd());
					}
					InvisibleOutboxManager.getInstance().addRequest(request, 1);
				}
				if(loginStatus != LoginManager.LoginStatus.LOGGING){
					if(QZLog.isDebug()){
						QZLog.i(TAG, "do fastlogin:" + LoginManager.getInstance().getAccount());
					}
					LoginManager.getInstance().fastlogin(serviceCallback, LoginManager.getInstance().getAccount());
				}
			}	
		}
	}
	
	
	/**
	  * Process transfer callback,including normal situation,such as onTrasferFinished and abnormal situation,such as onDataSendFailed. 
	  * "Need relogin" is handled by this method.
      * 
	  */
private RemoteCallback.TransferCallback transferCallback = new RemoteCallback.TransferCallback() {
		public void onTransferFinished(final TransferArgs args, final TransferResult result) {
			// Null or non-TLV results are processed on the heavy thread pool; TLV results are
			// processed directly on the calling thread.
			if(result == null || !result.isTlv()) {
				SmartThreadPool.getHeavyThreadPool().submit(new Runnable() {
					public void run() {
						processTransferResult(args, result);
					}
				});
			}else{
				processTransferResult(args, result);
			}
		}
	
	protected void processTransferResult(final TransferArgs args, final TransferResult result){
		if(QZLog.isDebug()){
			QZLog.i(TAG, "onTransferFinishedImp args=" + args+",result="+result);
		}
		WnsRequest request = (WnsRequest)args.getExtra();
		long currentUin = LoginManager.getInstance().getUin();
		if(request != null && result != null) {
			ExtraInfoRecoder.getInstance().addMessage(request.getRequestCmd() + " " + result.toString(), 3);
		}
		//check uin is match
		if(request == null || currentUin != request.getRequester() || result == null) {
			QZLog.e(TAG, "currentUin not match requester,discard it!(currentUin:"+currentUin+",request:"+request+")");
			onTransferFailed(request, -65, "");
			return;
		}
			
		request.finish();
			
		int wnsCode = result.getWnsCode();
		// A WNS code of 0 takes the business-code path below; any other value goes to the switch
		// on wnsCode.
		if(result.getWnsCode() == 0){
			int bizCode = result.getBizCode();
			//登录成功 && 发送消息回包 ，认为登录是真的ok了。
			CheckAppValid.setValid(true);
			QZLog.i(TAG, "onTransferFinished bizCode:"+result.getBizCode()+",wnsCode:"+result.getWnsCode()+","+request);

			// Business code -4002 goes through onNotLogin, so the request is queued in the
			// invisible outbox instead of getting a response now.
			if(bizCode == -4002){
				onNotLogin(request);
				return;	
			}
			if(bizCode == -4001){
				String errorMsg = com.tencent.wns.data.Error.getErrorMessage(bizCode);
				LoginStatus loginStatus = LoginManager.getInstance().getCurrentLoginStatus();
				boolean isLogoutting = WnsLoginAgent.getInstance().isLogoutting();
				// Both branches fail the request; the network event is posted only when no logout
				// or login is under way.
				if(isLogoutting || (loginStatus == LoginStatus.LOGGING)){
					onTransferFailed(request, bizCode, errorMsg);	
					QZLog.i(TAG, "need relogin :"+bizCode+",errorMsg:"+errorMsg+",currentLoginStatus:"+loginStatus+",isLogoutting:"+isLogoutting+","+request);
				}else{
					onTransferFailed(request, bizCode, errorMsg);
					postNetworkEvent(11, bizCode);
					QZLog.i(TAG, "need relogin :"+bizCode+",errorMsg:"+errorMsg+","+request);
				}
				return;
			}
			// The request may decode its own response; if its decode returns null, the generic
			// decodeResponse below is used instead.
			Response response = request.decode(result.getBizBuffer(), bizCode, result.isTlv(),result.isHasNext());
			if(response == null){
				response = decodeResponse(result.getBizBuffer(),bizCode, result.isTlv(), result.isHasNext(), request);
			}
			// Marking the response TransFinished lets deliverResponse complete the request or
			// advance its group.
			response.setResponseType(ResponseType.TransFinished);
			request.setResponse(response);
			deliverResponse(request);
		}else{
			String errorMsg = com.tencent.wns.data.Error.getErrorMessage(wnsCode);
			QZLog.w(TAG, "onDataSendFailed errCode:"+wnsCode+",errorMsg:"+errorMsg+","+request);
			switch(wnsCode){
				//need  relogin code or not login code
				case 1:
				case 1903:
				case 1907:
				case 1909:
				case 1904:
				case 1906:
				case 1908:
				case 1910:
				case 1061:
					// For these codes the request always fails. As with -4001, the network event
					// is skipped while a logout or login is in progress.
					LoginStatus loginStatus = LoginManager.getInstance().getCurrentLoginStatus();
					boolean isLogoutting = WnsLoginAgent.getInstance().isLogoutting();
					if(isLogoutting || (loginStatus == LoginStatus.LOGGING)){
					    onTransferFailed(request, wnsCode, errorMsg);	
						QZLog.i(TAG, "need relogin :"+wnsCode+",errorMsg:"+errorMsg+",currentLoginStatus:"+loginStatus+",isLogoutting:"+isLogoutting+","+request);
					}else{
						onTransferFailed(request, wnsCode, errorMsg);
						postNetworkEvent(11, wnsCode);
						QZLog.i(TAG, "need relogin :"+wnsCode+",errorMsg:"+errorMsg+","+request);
					}
					QZLog.i(TAG, "send failed 1");
					break;
				// Codes 524 and 533 take the same not-logged-in path as business code -4002.
				case 524:
				case 533:
					onNotLogin(request);
					break;

				case 532:
					// Code 532 resends the whole request through dispatchRequest as long as
					// canNetworkBrokenRetry allows it; after that, the request fails with 532.
					if(!request.canNetworkBrokenRetry()) {
						QZLog.i(TAG, "reach maxRetryTimes " + request);
						onTransferFailed(request, wnsCode, errorMsg);
					}else{
					    QZLog.i(TAG, "retry " + request);
					    dispatchRequest(request);
					}
					QZLog.i(TAG, "send failed 2");
					break;

				default:
					onTransferFailed(request, wnsCode, errorMsg);
					break;
			}
		}
		
		//解析serverinfo
		if(result.getValue() != null)
		{
			// This step runs after every branch above, failures included. server_info is read from
			// the result's value and applied only when WebAppIpManager accepts it.
			UniAttribute uniAttribute = new UniAttribute();
			uniAttribute.setEncodeName("utf8");
			try {
				// A value that is not a byte array ends processing here, and the server info is
				// left unchanged.
				uniAttribute.decode((byte[])result.getValue());   // ClassCastException
			} catch (ClassCastException cE) {
				QZLog.e(TAG,"handleTransferResult ClassCastException");
				return;
			}
			QmfServerInfo serverInfo = (QmfServerInfo)uniAttribute.get("server_info");
			if(WebAppIpManager.isValidServerInfo(serverInfo)){
				WebAppIpManager.getInstance().updateServerInfo(serverInfo);
			}
		}
	}
	};

	/**
	 * Builds a TransFinished WnsResponse carrying the request's what and callback plus the given
	 * code and message, so a failure takes the same delivery path as a decoded result.
	 */
	private void onTransferFailed(WnsRequest request, int retcode, String errorMsg){
		QZLog.i(TAG, "onTrasferFailed" +request);
		Response response = new WnsResponse();
		response.setWhat(request.getWhat());
		response.setCallback(request.getResponseFinishedListener());
		response.setResultCode(retcode);
		response.setResultMsg(errorMsg);
		response.setResponseType(ResponseType.TransFinished);
		request.setResponse(response);
		deliverResponse(request);
	}
	
	
	public WnsResponse decodeResponse(byte[] buffer,int retcode,boolean isTlv ,boolean hasNext,WnsRequest request){	
		// Pulls the subcommand, callback, what and class loader from the request for the full
		// overload.
		return decodeResponse(buffer, retcode, isTlv, hasNext, request.getSubRequestCmd(), request.getResponseFinishedListener(),request.getWhat(),request.getClassLoader());
	}
	
	
	/**
	 * @param buffer : all the biz data returned from thru wns
	 * @param retcode : biz retcode returned from wns
	 * @param isTlv : tlv or not.
	 * @param hasNext : next or not.
	 * @param subRequestCmd : request's subcmd, the key of the response struct in the data.
	 * @param callback : Qzone service callback
	 * @param what : request's what for handling message.
	 */
	public WnsResponse decodeResponse(byte[] buffer,int retcode,boolean isTlv ,boolean hasNext,String subRequestCmd,QZoneServiceCallback callback,int what,ClassLoader classLoader){
		// The response always carries hasNext, the TLV flag, the code, the callback and what, even
		// when the buffer is null or fails to decode.
		WnsResponse wnsResponse = new WnsResponse();
		 wnsResponse.setHasNext(hasNext);

		 wnsResponse.setTlv(isTlv);
		 wnsResponse.setResultCode(retcode);
		 wnsResponse.setCallback(callback);
		 wnsResponse.setWhat(what);

		UniAttribute uniAttribute = new UniAttribute();
		uniAttribute.setEncodeName("utf8");
		if(buffer != null) {
			try{
				uniAttribute.decode(buffer);
				if(uniAttribute.containsKey("msg")){
					wnsResponse.setResultMsg((String)uniAttribute.get("msg"));
				}
				if(uniAttribute.containsKey("videoTagUser")){
					// A non-zero videoTagUser sets the piece flag: 1 gives true, 0 gives false.
					wnsResponse.setPieceFlag(((Integer)uniAttribute.get("videoTagUser"))!=0);
				}
				// The payload struct is read under the subcommand key. A failure here is only
				// logged; it leaves the struct unset and keeps the message and code.
				try{
					JceStruct response;
					if(classLoader!=null)
					{
						response =(JceStruct) uniAttribute.get(subRequestCmd,true,classLoader);
					}else{
						response =(JceStruct) uniAttribute.get(subRequestCmd);
					}
					wnsResponse.setJceStruct(response);
				}catch (Exception e) {
					QZLog.e(e);
				}
			}catch(Throwable e){
				// Any other decode failure replaces the business code with -62, and the response
				// is still returned.
				int errorCode = -62;
				wnsResponse.setResultCode(errorCode);
				QZLog.e("ShowOnDevice", toString() + " decode failed!!!",e);
			}
		}
		// The attribute object is attached as the response data in every case; it is left
		// undecoded when the buffer is null.
		wnsResponse.setData(uniAttribute);
		return wnsResponse;
	}
	
	private WNSNetwork(){
		
	}
	
	private static volatile WNSNetwork instance = null;
}
