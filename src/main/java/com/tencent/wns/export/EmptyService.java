/*
 * Acts as the start target for system and outside callers: it asks the WnsMain service to start
 * once per instance and answers push-activation requests from an outside package with a broadcast
 * result code. A start with scene 2 and a uin posts MSG_LOGIN_BROADCAST to a static main-looper
 * handler. That handler checks the logged-in user and either replies at once through
 * sendPushAck2QQ or schedules MSG_WAIT_TIMEOUT. When push detection is on, pushReceiver turns a
 * local push broadcast into MSG_RECV_PUSH_BROADCAST, which cancels the pending timeout and replies
 * with success or RET_DIFF_UIN. The handler, lastQQPushUin and pushReceiver are static, so this
 * state is shared by every instance for the life of the process.
 */
package com.tencent.wns.export;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.Global;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.service.AbstractBizServant;
import com.tencent.wns.service.WnsBinder;
import com.obdavel.daemon.service.ForegroundDaemonService;
import com.obdavel.daemon.util.DaemonLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmptyService extends ForegroundDaemonService {

	private static final String TAG = "EmptyService";

	public EmptyService(){};

	/**
	 * Extra key that AutoStartReceiver writes and startMe reads first when looking for the start
	 * scene.
	 */
	public static final String PARAM_SCENE = "param_scene";
	private static final String PARAM_FROM = "param_from";

	public static final String PARAM_UIN = "param_uin";
	public static final String PARAM_RETCODE = "param_ret";

	private static final String CONST_QQ_PKG = "com.tencent.mobileqq";
	private static final String CONST_QQ_RECEIVER_ACTION = "com.tencent.mobileqq.qzone.ACTION_CALL_QZONE_WNS";

	//返回码
	private static final int RET_SUCC = 0;
	/**
	 * Codes sent back in the param_ret extra; sendPushAck2QQ may add RET_REPORT_SHIFT to them,
	 * e.g. 3005 becomes 13005.
	 */
	private static final int RET_DIFF_UIN = 3001;
	private static final int RET_FAIL = 3002;
	private static final int RET_GUEST = 3003;
	private static final int RET_PUSH_CLOSE = 3004;
	private static final int RET_NO_PUSH = 3005;
	private static final int RET_PUSH_ACT_DATA_INVALID = 3006;
	private static final int RET_PUSH_ACT_NOTIFY_FAIL = 3007;
	private static final int RET_NOT_LOGIN = 3008;
	private static final int RET_NOT_SUPPORT = 3009;
	private static final int RET_SHIFT = 2000;
	/**
	 * Added to a reply code when the request carried push data, and to the reported scene when
	 * this instance had already started.
	 */
	private static final int RET_REPORT_SHIFT = 10000;
	
	private static final int MSG_LOGIN_BROADCAST = 0;
	private static final int MSG_RECV_PUSH_BROADCAST = 1;
	private static final int MSG_WAIT_TIMEOUT = 2;
	
	/**
	 * Only push items whose pushtype is one of these values survive parsePushActData.
	 */
	private static final List<Integer> PUSH_ACT_TYPE = Arrays.asList(1, 2, 4);

	public static final String PARAM_PUSH_DATA = "param_push_data";
	public static final String PARAM_PUSH_COUNT = "param_push_count";
	
	/**
	 * Both settings are read once when the class loads, so later configuration changes are not
	 * seen here; with the defaults, 1500 ms times 6 tries gives a 9000 ms wait for a push.
	 */
	private static final long QQ_PUSH_BROADCAST_DELAY = ConfigManager.getInstance().getWnsSettingCfg("PushActiveCheckDelay", 1500L);
	//轮询wns广播次数
	private static final int QQ_PUSH_BROADCAST_TRY_TIME = (int)(ConfigManager.getInstance().getWnsSettingCfg("PushActiveCheckTimes", 6L));
	
	/**
	 * Per-instance flag set after WnsMain has been asked to start, so later start commands to the
	 * same instance skip that call.
	 */
	private boolean started = false;

	/**
	 * Uin of the latest accepted scene-2 request; a later push broadcast counts as success only
	 * when its uin matches this value.
	 */
	private static long lastQQPushUin;
	/**
	 * Runs on the main looper, so all three message kinds are handled one at a time, in posting
	 * order.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper()){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_BROADCAST:
			{
                Pair<Long, String> pairs = (Pair<Long, String>) msg.obj;
                long uin = pairs.first;
                // A non-empty push string marks the request, so every reply for it carries the
                // RET_REPORT_SHIFT offset.
                boolean hasPushMsg = !TextUtils.isEmpty(pairs.second) ? true : false;
				boolean handled = true;
				int backRet = RET_FAIL;
				AbstractBizServant wnsUser = WnsBinder.Instance.getLoginUser();
				if(wnsUser != null) {
					if(wnsUser.getAccountUin() != uin){
						backRet = RET_DIFF_UIN;
					}else if(wnsUser.isGuest()){
						backRet = RET_GUEST;
					}else if(!wnsUser.isPushEnabled()){
						backRet = RET_PUSH_CLOSE;
					}else{
						// arg2 is 1 for messages posted by startMe, so the local push-act
						// broadcast goes out at most once per request.
						if(msg.arg2 > 0){
							WnsLog.i(TAG, "notify detect net");
							msg.arg2 = 0;
							LocalBroadcastManager.getInstance(Global.getContext()).sendBroadcast(new Intent(Const.Push.BROADCASTER_WNS_RECV_PUSH_ACT));
						}
						
						//尝试弹出响应数据
						if(pairs.second != null && ConfigManager.getInstance()
								.getWnsSettingCfg("PushActiveShow", 0L) == 1){
							List<Pair<byte[], Long>> actsData = parsePushActData(pairs.second);
							if(actsData != null && !actsData.isEmpty()){
								WnsLog.i(TAG, "showing " + actsData.size() + " act pushes");
								reportPushActCount("wns.push.act.data.count", uin,actsData.size());
								boolean ret = wnsUser.onPushArrivedData(actsData, (byte) 2);
								if(ret){
									backRet = RET_SUCC;
								}else{
									backRet = RET_PUSH_ACT_NOTIFY_FAIL;
								}
							}else{
								WnsLog.i(TAG, "ivalid push json string＝" + pairs.second);
								msg.obj = new Pair<Long, String>(pairs.first, null);
								backRet = RET_PUSH_ACT_DATA_INVALID;
							}
						}else if(pushActUseNetDetect()){
                            //show 开关为0或者json字符串为null，但是用推送广播来检测推送真实性，等待推送到达后再回包
                            WnsLog.i(TAG, "Settings.PUSH_ACT_SHOW closed,or null push json=" + pairs.second + ",use net detect open , waiting for push");
                            // The reply is deferred: handled stays false, so no ack goes out now,
                            // and the timeout below decides unless a push broadcast arrives first.
                            backRet = RET_NO_PUSH;
							handled = false;
						}else{
							WnsLog.i(TAG, "reject this push act, json = " + pairs.second);
							backRet = RET_NOT_SUPPORT;
						}
					}
				}else{				
					WnsLog.i(TAG, "not login");
					backRet = RET_NOT_LOGIN;
				}

				if(handled){
					sendPushAck2QQ(uin, backRet,hasPushMsg);
				}else{
                    WnsLog.i(TAG, "delay " + (QQ_PUSH_BROADCAST_DELAY * QQ_PUSH_BROADCAST_TRY_TIME) +
                            "s to wait push,uin=" + uin);
                    // Only one wait is kept; a new request drops the older pending timeout, and
                    // that older uin then gets no reply of its own.
                    if (handler.hasMessages(MSG_WAIT_TIMEOUT)) {
                        WnsLog.i(TAG, "remove a pending timeout msg");
                        handler.removeMessages(MSG_WAIT_TIMEOUT);
                    }
                    Message timeoutMsg = handler.obtainMessage(MSG_WAIT_TIMEOUT, Long.valueOf(uin));
                    // arg1 carries the push-data flag to the timeout handler, so its RET_NO_PUSH
                    // reply is shifted the same way.
                    timeoutMsg.arg1 = hasPushMsg?1:0;
                    handler.sendMessageDelayed(timeoutMsg,QQ_PUSH_BROADCAST_DELAY * (QQ_PUSH_BROADCAST_TRY_TIME));
                }
			}
			break;
			case MSG_RECV_PUSH_BROADCAST:
			{
				// A push broadcast with no pending wait is only logged and never produces a reply.
				if(handler.hasMessages(MSG_WAIT_TIMEOUT)){
					handler.removeMessages(MSG_WAIT_TIMEOUT);
					// Compared against lastQQPushUin, so a push for another account answers
					// RET_DIFF_UIN; this reply uses the unshifted two-argument sendPushAck2QQ.
					long uin = Long.valueOf(msg.obj.toString());
					sendPushAck2QQ(uin, uin == lastQQPushUin ? 0 : RET_DIFF_UIN);
					//上报推送条数
					reportPushActCount("wns.push.act.count",uin,msg.arg1);
				}else{
					WnsLog.i(TAG, "has no pending push act");
				}
			}
			break;
			case MSG_WAIT_TIMEOUT:{
				// Reached after the full delay passes with no push broadcast; replies RET_NO_PUSH,
				// e.g. 13005 when the request had push data.
				long timeoutUin = Long.parseLong(msg.obj.toString());
				WnsLog.i(TAG, "wait for push timeout uin=" + timeoutUin);
				sendPushAck2QQ(timeoutUin, RET_NO_PUSH,msg.arg1 == 1);
			}
			break;
			default:
				super.handleMessage(msg);
				WnsLog.i(TAG, "unknown msg " + msg);
			}
		};
	};
	
	/**
	 * Turns a JSON array of push items into encoded UniAttribute bytes, each paired with the
	 * item's addTime. Items with an unlisted pushtype are skipped. An empty input, malformed JSON,
	 * or an item lacking pushtype or addTime yields an empty list for the whole input rather than
	 * a partial one.
	 */
	private static List<Pair<byte[], Long>> parsePushActData(String json){
		WnsLog.i(TAG, "parsePushActData=" + json);
		if(TextUtils.isEmpty(json)){
			return Collections.emptyList();
		}
		List<Pair<byte[], Long>> actsData = null;
		try{
			JSONArray jsonArray = new JSONArray(json);
			actsData = new ArrayList<Pair<byte[], Long>>();
			int length = jsonArray.length();
			for(int i = 0; i < length; i++){
				JSONObject pushItem = jsonArray.getJSONObject(i);
				if(pushItem == null){
					continue;
				}
				int pushType = pushItem.getInt("pushtype");
				if(!PUSH_ACT_TYPE.contains(pushType)){
					WnsLog.i(TAG, "unknown push act type " + pushType);
					continue;
				}


				long pushTime = pushItem.getLong("addTime");
				Iterator<String> elements = pushItem.keys();
				if(elements != null && elements.hasNext()){
					// Every key of the item, including pushtype and addTime, is copied into the
					// encoded attribute set.
					UniAttribute resp = new UniAttribute();
					resp.setEncodeName("utf-8");
					while (elements.hasNext()) {
						String key = elements.next();
						resp.put(key, pushItem.get(key));
					}
					actsData.add(new Pair<byte[], Long>(resp.encode(), pushTime));
				}
			}
		}catch(Throwable e){
			WnsLog.e(TAG, "",e);
			return Collections.emptyList();
		}
		return actsData;
	}

	/**
	 * Sends one forced report per item, so a count of 3 makes three reportForce calls and zero or
	 * a negative count makes none.
	 */
	private static void reportPushActCount(final String cmd, final long uin, int count) {
		WnsLog.i(TAG, "report push active " + cmd + ", count=" + count + ",uin=" + uin);
		for(int i = 0; i < count; i++){
			AccessCollector.getInstance().reportForce(cmd, uin, 0, 0);
		}
	}

	/**
	 * Records the code with reportForce, then broadcasts it, restricted to the package in
	 * CONST_QQ_PKG, through Global.sendBroadcast2.
	 */
	private static void sendPushAck2QQ(long uin, int retCode){
		WnsLog.i(TAG, "send broadcast to notify qq uin = " + uin + ", ret=" + retCode);
		AccessCollector.getInstance().reportForce("wns.push.broad", uin, retCode, 0);
		Intent req = new Intent();
		req.setAction(CONST_QQ_RECEIVER_ACTION);
		req.setPackage(CONST_QQ_PKG);
		req.putExtra("param_uin", uin);
		req.putExtra("param_ret", retCode);
		Global.sendBroadcast2(req);
		WnsLog.i(TAG, "send broadcast to notify qq uin = " + uin + ", ret=" + retCode + ",end");
	}

	/**
	 * When isShiftCode is true the code gains RET_REPORT_SHIFT before sending, e.g. RET_GUEST 3003
	 * goes out as 13003.
	 */
	private static void sendPushAck2QQ(long uin, int retCode,boolean isShiftCode){
		WnsLog.i(TAG, "send broadcast to notify qq uin = " + uin + ", ret=" + retCode + ", shiftRet=" + isShiftCode);
		sendPushAck2QQ(uin,isShiftCode ? (retCode + RET_REPORT_SHIFT) : retCode);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {

	}

	@Override
	public int getPort() {
		return 0;
	}

	@Override
	public int getConnMax() {
		return 15;
	}

	@Override
	public int getConnIntervalMs() {
		return 50;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The daemon setting decides whether the parent's start logic runs or the foreground
		// notification is removed; any Throwable is logged, and START_STICKY_COMPATIBILITY is
		// still returned.
		try {
			if (shouldStartDaemon()) {
				WnsLog.i(TAG, "starting daemon");
				super.onStartCommand(intent, flags, startId);
			} else {
				WnsLog.i(TAG, "stopping foreground");
				stopForeground(true);
			}

			// startMe runs unless isInternalStart reports the intent as internal.
			if (!isInternalStart(intent)) {
				startMe(intent);
			} else {
				WnsLog.i(TAG, "internal start");
			}
		} catch (Throwable t) {
			WnsLog.e(TAG, "", t);
		}
		return START_STICKY_COMPATIBILITY;
	}

	/**
	 * Static and registered with the local broadcast manager, so it is not tied to one service
	 * instance until onDestroy unregisters it. The setting is checked again on each broadcast, so
	 * turning it off stops forwarding even while the receiver stays registered.
	 */
	private static final BroadcastReceiver pushReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			//开关不为1，不执行
			if(ConfigManager.getInstance().getWnsSettingCfg("PushActiveUseDetect", 0L) != 1){
				return;
			}
			if(intent != null && Const.Push.BROADCASTER_WNS_RECV_PUSH.equalsIgnoreCase(intent.getAction())){
				long uin = intent.getLongExtra(PARAM_UIN, 0);
				int pushCount = intent.getIntExtra(PARAM_PUSH_COUNT, 0);
				WnsLog.i(TAG, "recv localbroadcast push uin = " + uin + ",pushCount=" + pushCount);
				// pushCount rides in arg1 and is later reported as that many wns.push.act.count
				// events.
				handler.obtainMessage(MSG_RECV_PUSH_BROADCAST, pushCount, 0, uin).sendToTarget();
			}
		}
	};

	@Override
	public void onCreate() {
		try {
			// Registration depends on the detection setting as it stands when the service is
			// created.
			if(ConfigManager.getInstance().getWnsSettingCfg("PushActiveUseDetect", 0L) == 1){				
				LocalBroadcastManager.getInstance(Global.getContext()).registerReceiver(pushReceiver, new IntentFilter(Const.Push.BROADCASTER_WNS_RECV_PUSH));
			}

			// The parent's onCreate runs only with the daemon setting on, after its logging has
			// been routed to WnsLog.
			if (shouldStartDaemon()) {
				DaemonLogger.setLogger(new DaemonLogger.IDaemonLog() {
					@Override
					public void i(String tag, String msg) {
						WnsLog.i(tag, msg);
					}

					@Override
					public void d(String tag, String msg) {
						WnsLog.d(tag, msg);
					}

					@Override
					public void w(String tag, String msg) {
						WnsLog.w(tag, msg);
					}

					@Override
					public void e(String tag, String msg, Throwable t) {
						WnsLog.e(tag, msg, t);
					}
				});
				super.onCreate();
			}
		} catch (Throwable t) {
			WnsLog.e(TAG, "", t);
		}
	}

	/**
	 * Seeded from the clock and used only to sample start-source reports.
	 */
	private Random rm = new Random(System.currentTimeMillis());

	/**
	 * Reads the scene from PARAM_SCENE, else from start_source, else keeps 1; a null intent gives
	 * -1. An error while reading sets -1 and skips both the push handling and the WnsMain start,
	 * but the scene is still reported.
	 */
	private void startMe(final Intent intent) {
		boolean lastStarted = started;
		int scene = 1;
		try{
			if(intent != null){
				try{
					Bundle bundle = intent.getExtras();
					if(bundle != null){
						if(bundle.containsKey(PARAM_SCENE)){
							WnsLog.i(TAG, "scene from " + PARAM_SCENE);
							scene = intent.getIntExtra(PARAM_SCENE, 1);
						}else if(bundle.containsKey("start_source")){
							WnsLog.i(TAG, "scene from " + "start_source");
							scene = intent.getIntExtra("start_source", 1);
						}else{
							WnsLog.i(TAG, "scene from no key");
						}
					}else{
						WnsLog.i(TAG, "intent has no extra");
					}
				}catch(Throwable e){
					//读取参数出错时场景记为-1，并跳过后续启动
					scene = -1;
					throw e;
				}
			}else{
				scene = -1;
			}
			WnsLog.i(TAG, "start scene = " + scene + ", started＝" + started);

			// Scene 2 is the push-activation request; a uin below 10000 is ignored and gets no
			// reply.
			if(scene == 2){
				long uin = intent.getLongExtra(PARAM_UIN, -1);
				WnsLog.i(TAG, "qq push start uin=" + uin);
				if(uin >= 10000){
					lastQQPushUin = uin;
					final Message msg = handler.obtainMessage(MSG_LOGIN_BROADCAST
							, new Pair<Long,String>(uin,intent.getStringExtra(EmptyService.PARAM_PUSH_DATA)));
					msg.arg1 = QQ_PUSH_BROADCAST_TRY_TIME + 1;
					msg.arg2 = 1;
					handler.sendMessage(msg);
				}
			}

			if(!started){
				WnsLog.i(TAG, "starting wns");
				Intent wnsService = new Intent();
				wnsService.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));

				// The scene is forwarded as start_source, so WnsMain is told why it was started.
				wnsService.putExtra("start_source", scene);
				Global.startService2(wnsService);
				started = true;
			}
		}catch(Throwable e){
			WnsLog.e(TAG, " ", e);
		}

		reportStartSource(scene,lastStarted);
	}

	/**
	 * Reports about one start in sampleRate; with the default 20, nextInt() % 20 is zero for
	 * roughly one call in twenty. If the instance had already started, the scene gains
	 * RET_REPORT_SHIFT, e.g. scene 5 is reported as 10005. It runs outside startMe's try, so an
	 * exception here reaches onStartCommand's catch.
	 */
	private void reportStartSource(int scene,boolean lastStarted) {
	    int sampleRate = (int)(ConfigManager.getInstance().getWnsSettingCfg("AccReportSamples", 20L));
		if(rm.nextInt() % sampleRate == 0){
			AccessCollector.getInstance().reportForce("wns.start.source.all", 0, lastStarted?scene + RET_REPORT_SHIFT:scene, 0);
		}	
	}

    @Override
    public void onDestroy() {
        try {
            // A Throwable from super.onDestroy is logged and skips the unregister step.
            super.onDestroy();
			LocalBroadcastManager.getInstance(Global.getContext()).unregisterReceiver(pushReceiver);
        } catch (Throwable t) {
            WnsLog.e(TAG, "", t);
        }
    }

    @Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
		} catch (Throwable t) {
			WnsLog.e(TAG, "", t);
		}
	}

	@Override
	public void onLowMemory() {
		try {
			super.onLowMemory();
		} catch (Throwable t) {
			WnsLog.e(TAG, "", t);
		}
	}

	@Override
	public void onTrimMemory(int level) {
		try {
			super.onTrimMemory(level);
		} catch (Throwable t) {
			WnsLog.e(TAG, "", t);
		}
	}

	@Override
	public void onRebind(Intent intent) {
		try {
			super.onRebind(intent);
		} catch (Throwable t) {
			WnsLog.e(TAG, "", t);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		try {
			super.onStart(intent, startId);
		} catch (Throwable t) {
			WnsLog.e(TAG, "", t);
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	protected String getNotifyTitle() {
		return "QQ空间";
	}

	@Override
	protected String getNotifyContent() {
		return "QQ空间已启动";
	}

	@Override
	protected int getNotifyIcon() {
		return Global.getHostInterface().getNotifyIcon();
	}

	@Override
	public String getDaemonName() {
		return "daemon";
	}

	/**
	 * Reads StartDaemon2 through getSetting rather than getWnsSettingCfg; only the value 1 enables
	 * the daemon path.
	 */
	public static boolean shouldStartDaemon() {
		return ConfigManager.getInstance().getSetting().getLong("StartDaemon2", 0L) == 1;
	}
	
	/**
	 * Same PushActiveUseDetect switch that gates pushReceiver; when it is on, a request that is
	 * not shown waits for a real push instead of being answered RET_NOT_SUPPORT.
	 */
	public static boolean pushActUseNetDetect(){
		return ConfigManager.getInstance()
			.getWnsSettingCfg("PushActiveUseDetect", 0L) == 1;
	}
}
