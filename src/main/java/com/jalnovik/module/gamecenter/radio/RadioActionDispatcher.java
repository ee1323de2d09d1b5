/*
 * Bridges JavaScript in a WebView page to native actions. Incoming bridge URLs hold a URL-encoded
 * JSON array of calls; onParseUrl decodes it and routes each call by name to an action registered
 * in the constructor. Results and events go back to the page through sendMessage, which loads a
 * "javascript:" URL on a Handler thread. fireDataEvent splits large string payloads into numbered
 * segments, and lifecycle, share and volume notifications fan out to every registered action. The
 * activity and the action awaiting an activity result are held only weakly, and nothing is parsed
 * or fired as an event until setEnable(true) is called.
 */
package com.jalnovik.module.gamecenter.radio;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.jalnovik.app.activity.BusinessBaseActivity;
import com.jalnovik.component.jsbridge.IJsBridgeActionDispatcher;
import com.jalnovik.component.jsbridge.IWebViewAction;
import com.jalnovik.component.jsbridge.JsBridgeActionDispatcher;
import com.jalnovik.component.jsbridge.JsBridgeData;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioActionDispatcher extends JsBridgeActionDispatcher implements IJsBridgeActionDispatcher {
	public static final String EVENT_MUSIC = "WEBAPP_MUSIC";
	public static final String EVENT_DATA = "WEBAPP_DATA";
	public static final String EVENT_SUBMIT = "WEBAPP_SUBMIT";
	public static final String EVENT_BUYVIP = "WEBAPP_BUYVIP";
	public static final String EVENT_WEBVIEW_PAUSE = "WEBVIEW_PAUSE";
	public static final String EVENT_WEBVIEW_RESUME = "WEBVIEW_RESUME";
	
	public static final String MESSAGE_SUCCESS = "success";
	
	public static final int SHARE_INDEX_QZONE = 0;
	public static final int SHARE_INDEX_QQ = 1;
	public static final int SHARE_INDEX_WX = 2;
	public static final int SHARE_INDEX_WX_FRIENDS = 3;
	
	public static final int SHARE_TYPE_TITLE = 0;
	public static final int SHARE_TYPE_IMAGE = 1;
	public static final int SHARE_TYPE_SUMMARY = 2;
	public static final int SHARE_TYPE_URL = 3;
	
	public static final int CODE_SUCCESS = 0;
	/**
	 * onActionCallback and onActionCallbackData both check for this value and send nothing to the
	 * page when they see it.
	 */
	public static final int CODE_FINISH_SELF = -2; // 做为个特殊的code,用于指示自身销毁，不需要做任何的回调通知
	public static final int CODE_ERROR = -1;
	/**
	 * Segment length in chars, not bytes: 24*1024 = 24576. A 50000-char payload gives
	 * (49999/24576)+1 = 3 segments, covering chars 0-24575, 24576-49151 and 49152-49999.
	 */
	public static final int MAX_DATA_SEGMENT_SIZE = 24*1024;
	/** 当前JSbridge对应的scheme**/
	public String scheme = "jsbridge";

	/**
	 * Starts false, so onParseUrl returns false and fireEvent sends nothing until setEnable(true)
	 * is called.
	 */
	private boolean enable = false;
	public QZoneGameBarAction qZoneGameBar;
	public QZoneJsBridgeShareAction shareAction;  // 分享动作
	public QZoneJsBridgeCallSchemaAction schemeAction;
	public QZoneJsBridgeAppApiAction appApiAction;
	public QZoneJsBridgeGetQuaAction getQuaAction;
	public QzoneJsBridgeGetDeviceInfoAction getDeviceInfoAction;
	public boolean isSetTopBar = false;
	/**
	 * Holds the most recent reportScore result, replaced on each call, and is null until the first
	 * report.
	 */
	private msgReportFromGame msgFromGame;
	
	/**
	 * Weak so the dispatcher does not keep the activity alive; getActivity returns null if it was
	 * never set or has been collected.
	 */
	protected WeakReference<BusinessBaseActivity> referenceContextActivity = null;
	
	/**
	 * Starts as a reference to null; onStartActvityForResult and setRequestAction replace it, and
	 * onActivityResult forwards to whatever it still points to.
	 */
	public WeakReference<IWebViewAction> requestAction = new WeakReference<IWebViewAction>(null);
    
    
    private void updateMsgFromGame(msgReportFromGame msg)
    {
    	msgFromGame = msg;
    }
    
    public msgReportFromGame getMsgFromGame()
    {
    	return msgFromGame;
    }
    
	/**
	 * Each name is the first element of a call in the page's JSON array; "QZAppExternal.loadgame"
	 * is bound to the same qZoneGameBar instance as "QZAppExternal.qzoneGameBar".
	 */
	public RadioActionDispatcher(){
		addAction("QZAppExternal.qzoneGameBar", qZoneGameBar = new QZoneGameBarAction());  // 跳转动作
		addAction("QZAppExternal.setShare",  shareAction = new QZoneJsBridgeShareAction());  // 分享动作
		addAction("QZAppExternal.callSchema",schemeAction = new QZoneJsBridgeCallSchemaAction());  // 跳转动作
		addAction("QZAppExternal.appApi", appApiAction = new QZoneJsBridgeAppApiAction());  // appapi接口请求
		addAction("QZAppExternal.loadgame",  qZoneGameBar);
		addAction("QZAppExternal.getQUA", getQuaAction = new QZoneJsBridgeGetQuaAction()); // get qua
		addAction("QZAppExternal.getDeviceInfo", getDeviceInfoAction = new QzoneJsBridgeGetDeviceInfoAction()); // get device info
	}
    
    public void setEnable(boolean isEnable)
    {
        enable = isEnable;
    }
    
    public boolean getEnable()
    {
        return enable;
    }
	
	@Override
	protected boolean onParseUrl(String url) {
        if(enable == false)
            return false;
	    
		// If decoding throws, innerUrl stays null and the JSONArray constructor below fails, so
		// the error is handled there.
		String innerUrl = null;
		try {
			 innerUrl = URLDecoder.decode(url, "utf-8");
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
		    QZLog.e("JSBridge", "url is too long for URLDecoder");
		}
		
		// Expected shape: [[name, {params}, callback], ...], for example
		// [["QZAppExternal.getQUA",{},"cb1"]], which dispatches getQUA with {} and callback "cb1".
		JSONArray jsonArray = null;
		try{
			jsonArray = new JSONArray(innerUrl);
		} catch(JSONException e){
		    QZLog.e("JSBridge", "parse json array error");
		    jsonArray = null;
		} catch (OutOfMemoryError e) {
		    QZLog.e("JSBridge", "parse json out of memory");
		    jsonArray = null;
		} catch (Exception e) {
		    QZLog.e("JSBridge", "parse json array Exception");
            jsonArray = null;
        } 
		
		if (jsonArray != null) {
			int i = 0;
			// isNull is also true past the end of the array, so this loop both ends at the last
			// call and stops early at the first JSON null element.
			while (!jsonArray.isNull(i)) {
				JSONArray subJsonArray = null;
				try{
					subJsonArray = jsonArray.getJSONArray(i);
				} catch(JSONException e){
				    QZLog.e("JSBridge", "parse sub jsonarray error at index " + i);
					subJsonArray = null;
				}
				// A bad entry is logged and skipped, and the loop moves on to the next index.
				if(subJsonArray != null){
					String functionName = null;
					try{
						functionName = subJsonArray.getString(0);
					} catch(JSONException e){
					    QZLog.e("JSBridge", "get function name failed");
						functionName = null;
					}
					if(!TextUtils.isEmpty(functionName)){ 
					    JSONObject jsonObject = null;
					    try{
							jsonObject = subJsonArray.getJSONObject(1);
						} catch(JSONException e){
							QZLog.e("JSBridge", "get param failed,maybe no param 003");
							jsonObject = null;
						}
					    
					    String callbackFunctionName = null;
						try{
							callbackFunctionName = subJsonArray.getString(2);
						} catch(JSONException e){
						    QZLog.e("JSBridge", "get callback function name failed");
							callbackFunctionName = null;
						}
						
					    // A call is only dispatched when index 1 is a JSON object; a call with a
					    // valid name but no object parameter is dropped without a reply.
					    if(jsonObject != null)
					        dispatchAction(functionName, jsonObject, callbackFunctionName);
					}
				}
				i++;
			}
			// Once enabled, the URL counts as handled even when it was not valid JSON.
			return true;
		}
		
		return true;
	}
	/**
	 * 动作回调
	 * @param functionName 回调函数名
	 * @param retCode 动作返回代码
	 * @param jsonObject 返回数据 为JSONObject
	 * @param callbackFunctionName 返回消息
	 */
	@Override
	public void onActionCallback(String functionName, int retCode,
			JSONObject jsonObject, String callbackFunctionName) {
		// The passed object is changed in place: "code" and "message" are added, and "message"
		// takes the callbackFunctionName argument. functionName is used as the JavaScript function
		// that receives it.
		if(CODE_FINISH_SELF != retCode){
			if(jsonObject == null)
				jsonObject = new JSONObject();
			try {
				jsonObject.put("code", retCode);
				jsonObject.put("message", callbackFunctionName);
			} catch (Exception e) {
			}
			sendMessage(getWebView(), functionName, jsonObject);
		}
	}

	@Override
	public void onStartActvityForResult(final IWebViewAction action, final String classOfName,final Intent intent, final int requestCode) {
		final BusinessBaseActivity refactivity = getActivity();
		if( refactivity == null )
			return;
		if(!TextUtils.isEmpty(classOfName))
		{
			// Recorded before posting so the result that comes back through onActivityResult
			// reaches this action.
			requestAction = new WeakReference<IWebViewAction>(action);
		    Runnable r = new Runnable(){
		    	public void run(){
		    		// Checked when the runnable runs, not when it is posted, because the activity
		    		// may have started finishing in between.
		    		if(!refactivity.isFinishing()){
		    			intent.setClassName(refactivity, classOfName);
		    			refactivity.startActivityForResult(intent, requestCode);
		    		}
		    	}
		    };
		    refactivity.postToUiThread(r);
		}
	}

	@Override
	public void onStartActvity(final IWebViewAction action, final String classOfName, final Intent intent) {
		// Same flow as onStartActvityForResult, except that no result is expected, so
		// requestAction is left unchanged.
		final BusinessBaseActivity refactivity = getActivity();
		if( refactivity == null)
			return;
		if(!TextUtils.isEmpty(classOfName))
		{
		    Runnable r = new Runnable(){
		    	public void run(){
		    		if(!refactivity.isFinishing()){
		    			intent.setClassName(refactivity, classOfName);
		    			refactivity.startActivity(intent);
		    		}
		    	}
		    };
			refactivity.postToUiThread(r);
		}
	}
	
	/**
	 * 回调
	 * 如果action中调用了Activity的startActivityForResult()，需要把外面onActivityResult方法回调回来
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( requestAction!= null){
			final IWebViewAction action = requestAction.get();
			if(action!= null){
				// The action gets the current WebView and this dispatcher so it can reply to the
				// page itself.
				action.onActivityResult(requestCode, resultCode, data, getWebView(), getWebChromeClient(), this);
			}
		}
	}
	
	@Override
	public boolean sendMessage(final WebView arg0, final String arg1,
			final JSONObject jsonObject) {
	    // Serialized now, on the calling thread, so callers may reuse or change jsonObject after
	    // the call returns.
	    final String data = jsonObject.toString();
		
		BaseHandler handler = null;
		// A thread with no Looper cannot back a Handler, so the main looper is used; otherwise the
		// script runs later on the caller's own looper.
		if (Looper.myLooper() == null){
		    handler = new BaseHandler(Looper.getMainLooper());
		}
		else
		{
		    handler = new BaseHandler(Looper.myLooper());
		}
		
		Runnable r= new Runnable() {
			
			@Override
			public void run() {
				try{
				    if(arg0 != null)
				    {
					// With arg1 "cb" and data {"code":0}, this loads javascript:cb({"code":0}).
					// This method always returns false.
					final String url =   "javascript:"+arg1 + "(" + data + ")";
					arg0.loadUrl(url);
				    }
				} catch(Exception e){
				    QZLog.e("JsBrdige", "failed to loadurl", e);
				}
			}
		};
		handler.post(r);
		return false;
	}

	public void setActivity(BusinessBaseActivity activity) {
		referenceContextActivity = new WeakReference<BusinessBaseActivity>(activity);
	}

	protected BusinessBaseActivity getActivity() {
		return referenceContextActivity != null ? referenceContextActivity.get() : null;
	}

	@Override
	protected void dispatchAction(String funcName, JSONObject params, String callback) {
		// The action found by name receives the WebView, chrome client, callback name and this
		// dispatcher.
		getAction(funcName).onAction(funcName, params, getWebView(), getWebChromeClient(), callback, this);
	}

	// 以下是需要维护的事件
	/**
	 * 触发事件
	 * @param eventName 事件名称 
	 * @param eventParam 事件参数
	 */
	@Override
	public void fireEvent(String eventName, JSONObject eventParam) {
	    if(enable == false)
	        return;
	    
		if(eventParam == null)
			eventParam = new JSONObject();
		
		// 构造事件名称
		try{
			// Adds "type" to the caller's object in place. A new object is used when eventParam is
			// null.
			eventParam.put("type", eventName);
		} catch (Exception e) {
		}
		// 通知js
		sendMessage(getWebView(), "if(window && window.QZAppExternal && window.QZAppExternal.fireEvent)QZAppExternal.fireEvent", eventParam);
	}
	
	/**
	 * 触发数据事件
	 * @param eventName 事件名称 
	 * @param type param中type参数
	 * @param content param中content参数
	 */
	@Override
	public void fireDataEvent(String eventName, String type, String content) {
		fireDataEvent(eventName, type, content, null);
	}
	
	/**
	 * 触发数据事件
	 * @param eventName 事件名称 
	 * @param type param中type参数
	 */
	@Override
	public void  fireEmptyDataEvent(String eventName, String type){
		// Does not check enable, unlike fireEvent. A total of 0 marks the event as carrying no
		// data.
		JSONObject eventParam = new JSONObject();
    	JSONObject content = null;
    	try{
	    	eventParam.put("type", EVENT_DATA);
	    	content = new JSONObject();
	    	content.put("key", eventName);
	    	content.put("current", 0);
	    	content.put("total", 0);
	    	content.put("type", type);
	    	// With org.json, putting null removes the key, so the sent "content" field is absent
	    	// rather than null.
	    	content.put("content",null);
	    	eventParam.put("data", content);
	       }catch(Exception e){
	    	   QZLog.e("JSBridge", "fireEmptyDataEvent error!", e);
	       }
	    	sendMessage(getWebView(), "if(window && window.QZAppExternal && window.QZAppExternal.fireEvent)QZAppExternal.fireEvent", eventParam);
	}
	
	/**
	 * 触发数据事件
	 * @param eventName 事件名称 
	 * @param type param中type参数
	 * @param dataContent param中content参数
	 * @param params param中params参数
	 */
	@Override
	public void fireDataEvent(String eventName, String type, String dataContent, JSONObject params){
		JSONObject eventParam = new JSONObject();
    	JSONObject content = null;
    	
    	// Empty content or the "json" type is always sent as a single message with current 0 and
    	// total 1. Non-empty content of any other type goes through the segmented branch below,
    	// even when it fits in one segment.
    	if (dataContent == null || dataContent.length()==0 || type.equalsIgnoreCase("json")) {
    		// 非分段
	    	 try {
    		  eventParam.put("type", EVENT_DATA);
    		  content = new JSONObject();
    		  content.put("key", eventName);
    		  content.put("current", 0);
    		  content.put("total", 1);
    		  content.put("type", type);
    		  // JSON text is parsed first as an object and then as an array. If both fail, the
    		  // outer catch drops the event without sending anything.
    		  if (type.equalsIgnoreCase("json") && !TextUtils.isEmpty(dataContent)) {
    			  try {
    				  content.put("content", new JSONObject(dataContent));
				} catch (Exception e) {
					content.put("content", new JSONArray(dataContent));
				}
    		  } else {
    			  // Reached for empty content of any type, including empty "json", so the page
    			  // receives an empty string.
    			  content.put("content", "");
    		  }
    		  if (params != null) {
				  content.put("params", params);
			  }
    		  eventParam.put("data", content);
    		  sendMessage(getWebView(), "if(window && window.QZAppExternal && window.QZAppExternal.fireEvent)QZAppExternal.fireEvent", eventParam);
    		} catch (Exception e) {
    		}
    	} else{
        	// 分段
        	int totalSegment = (dataContent.length()-1)/MAX_DATA_SEGMENT_SIZE+1;
        	for(int i=0;i<totalSegment;i++){
				// 发送数据
				String tmp = dataContent.substring(i*MAX_DATA_SEGMENT_SIZE, Math.min((i+1)*MAX_DATA_SEGMENT_SIZE, dataContent.length()));
				try{
					// eventParam is reused for every segment; this is fine because sendMessage
					// serializes it before the next put replaces "data".
					eventParam.put("type", EVENT_DATA);
					content = new JSONObject();
					content.put("key", eventName);
					content.put("current", i);
					content.put("total", totalSegment);
					content.put("type", type);
					// "base64" segments are sent as they are; any other type is URL-encoded per
					// segment, so the page must decode and join the segments by "current" order.
					if(type.equals("base64"))
						content.put("content", tmp);
					else{
					    String tmpInfo = URLEncoder.encode(tmp,"utf-8");
						content.put("content", tmpInfo);
					}
					if (params != null) {
						content.put("params", params);
					}
					eventParam.put("data", content);
					sendMessage(getWebView(), "if(window && window.QZAppExternal && window.QZAppExternal.fireEvent)QZAppExternal.fireEvent", eventParam);
				}catch(Exception e){
				}
				// 每片数据之间间隔100毫秒
				try{
					// Blocks the calling thread for 100 ms after every segment, including the
					// last, so 3 segments take at least 300 ms.
					Thread.sleep(100);
				}catch(InterruptedException e){
				}
        	}		
    	}
	}
	
	@Override
	public boolean sendErrorMessage(int errorCode, String errorMsg) {
		QZLog.e("JSBridge", errorMsg);
		return super.sendErrorMessage(errorCode, errorMsg);
	}
	
	@Override
	public void release(){
		// The game bar is released first, then every registered action receives onDestory through
		// releasActions.
		if(qZoneGameBar != null)
			qZoneGameBar.release();
		releasActions();
	}
	
	@Override
	public void finish(){}

	protected String appid = "";
	
	@Override
	public String getAppId(){
		return appid;
	}
	
	public void setAppid(String appid){
		this.appid = appid;
	}

	@Override
	public void runTaskOnBackground(final Runnable r){
		// Runs the task at once on the caller's thread; no background thread is used.
		r.run();
	}
	
	@Override
	public void runTaskOnUI(Runnable r){
		// If there is no activity, the task is dropped and never runs.
		BusinessBaseActivity activity = getActivity();
		if(activity != null)
			activity.postToUiThread(r);
	}
	
	@Override
	public void  setTopBar(String title, String bgColor, int style, int direction,JSONArray buttons){}
	
	@Override
	public JsBridgeData getData(String key){
		return null;
	}

	@Override
	public void showTopController(boolean animated,boolean withAnimation) {}

	@Override
	public void hideBottomController(boolean animated,boolean withAnimation) {}

	@Override
	public Context getContext() {
		return (getActivity()!=null) ? getActivity() : null;
	}

	@Override
	public void setRequestAction(IWebViewAction action) {
		requestAction = new WeakReference<IWebViewAction>(action);
	}

	@Override
	public void doShare() {}

	// 隐藏Loading
	@Override
	public void hideLoading() {}
	
	@Override
	public void setOrientation(int orientation){}
	
	@Override
	public void enableNavBarTransition(boolean flag){}
	
	public void releasActions(){
		// Iterates the inherited actions map that addAction filled in the constructor.
		if(actions!=null){
			Iterator<Entry<String, IWebViewAction>> iterator = actions.entrySet().iterator();
			while(iterator.hasNext()){
				IWebViewAction a = iterator.next().getValue();
				a.onDestory();
			}
		}
	}
	
	// 分享回调
	@Override
	public void onShareCallback(int result){
		// Every registered action receives the share result, not only the action that started the
		// share.
		if(actions!=null){
			Iterator<Entry<String, IWebViewAction>> iterator = actions.entrySet().iterator();
			while(iterator.hasNext()){
				IWebViewAction a = iterator.next().getValue();
				a.onShareCallback(result);
			}
		}
	}

	// 消息接收
	@Override
	public boolean onMessage(WebView webView, String msg, JSONObject data) {
		QZLog.i("js onMessage", "js onMessage");
		return super.onMessage(webView, msg, data);
	}

	// 动作回调，data为一个json对象
	@Override
	public void onActionCallbackData(String funcName, int code, JSONObject data) {
		// Unlike onActionCallback, a new object wraps the caller's data under "data" next to
		// "code", so the caller's object is not modified.
		if (CODE_FINISH_SELF != code) {
			JSONObject content = new JSONObject();
			try {
				content.put("code", code);
				content.put("data", data);
			} catch (Exception e) {
			}
			sendMessage(getWebView(), funcName, content);
		}
	}

	public void onWebViewPause() {
		QZLog.i("webview on parse", "webview on parse");
		// Actions are paused first, then the page is told; the page event is only sent while the
		// dispatcher is enabled.
		if(actions!=null){
			Iterator<Entry<String, IWebViewAction>> iterator = actions.entrySet().iterator();
			while(iterator.hasNext()){
				IWebViewAction a = iterator.next().getValue();
				a.onPause();
			}
		}
        // 发出webview暂停的事件
        fireEvent(EVENT_WEBVIEW_PAUSE, null);
	}

	public void onWebViewResume() {
		if(actions!=null){
			Iterator<Entry<String, IWebViewAction>> iterator = actions.entrySet().iterator();
			while(iterator.hasNext()){
				IWebViewAction a = iterator.next().getValue();
				a.onResume();
			}
		}
        // 发出webview恢复的事件
        fireEvent(EVENT_WEBVIEW_RESUME, null);
	}

	public void onVolumeChange(Context context) {
		if(actions!=null){
			Iterator<Entry<String, IWebViewAction>> iterator = actions.entrySet().iterator();
			while(iterator.hasNext()){
				IWebViewAction a = iterator.next().getValue();
				a.onVolumeChange(context);
			}
		}
	}

	@Override
	public void reportScore(long score, String uint) {
		msgReportFromGame msg = new msgReportFromGame();
		msg.gameScore = score;
		// A null or empty unit is stored as "", so readers of getMsgFromGame never see a null unit
		// after a report.
		msg.uint = TextUtils.isEmpty(uint) ? "": uint;
		updateMsgFromGame(msg);
	}
	
	
	
	// 游戏上报的分数及其单位
	public class msgReportFromGame	{
		public long gameScore;
		public String uint;
		public msgReportFromGame(){
			uint = null;
		}
	}

	@Override
	public void showNotifyMessage(String msg) {
		// Does nothing when no activity is set or it has been collected.
		if(getActivity() != null){
			getActivity().showNotifyMessage(msg);
		}
	
	}

	@Override
	public void forwardWeChat(String type, String weChatAppId, String rookie) {
		
	}

	@Override
	public void updatePublishBox() {
	}

	public void onPageReload() {
		// Notifies every registered action of a page reload; no event is sent to the page.
		if(actions!=null){
			Iterator<Entry<String, IWebViewAction>> iterator = actions.entrySet().iterator();
			while(iterator.hasNext()){
				IWebViewAction a = iterator.next().getValue();
				a.onPageReload();
			}
		}
	}
	
	// 解析分享content信息
	@Override
	public void parseShareContent(JSONObject content){
		if(shareAction != null)
			shareAction.parseShareContent(content);
	}
	
	// 获取分享content信息
	public String getShareContent(int shareType, int platformType){
		// Returns null when no share action exists; otherwise the share action resolves the
		// content, using the SHARE_TYPE_* and SHARE_INDEX_* constants as the likely arguments.
		if(shareAction != null)
			return shareAction.getShareContent(shareType, platformType);
		return null;
	}
	
	
}
