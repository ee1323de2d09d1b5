/*
 * Declares the contract for the network service layer: starting and stopping it with a Context,
 * switching between foreground and background, querying liveness, passing extra key/value
 * parameters, and registering for push by app id while listeners receive incoming push data.
 * ConnectionStatus gives the three connection states.
 */
package com.jalnovik.component.wns;

import android.content.Context;

import com.jalnovik.component.wns.push.PushListener;

public abstract interface NetworkAgent {
	
	public abstract void start(Context context);//启动Wns
	
	public abstract void stop(Context context);//停止Wns
	
	public abstract void onApplicationEnterBackground();//程序切换到后台
	
	public abstract void onApplicationEnterForeground();//程序切换到前台
	
	public abstract boolean isWnsAlive();
	
	public abstract void setExtendParams(String key, String value);//设置额外参数
	
	public abstract void addPushListener(PushListener pushListener);//添加推送监听
	
	public abstract void removePushListener(PushListener pushListener);//删除推送监听
	
	public abstract void registerPush(long appId, int sdkVersion);//注册推送
	
	public abstract void unRegisterPush(long appId);//解除推送

	public static enum ConnectionStatus {DISCONNECT, CONNECTTING, CONNECTED};
	
	@Deprecated
	public abstract boolean isWnsAvailable();
	@Deprecated
	public abstract boolean isInit();
	
	public abstract boolean onRecivePush(long time, byte[] data, byte srcType);//收到推送
}
