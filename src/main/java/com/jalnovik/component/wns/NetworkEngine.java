/*
 * Exposes one process-wide facade over the network, environment-switching and QR-code login
 * interfaces, and forwards each call to the matching singleton agent (network, environment, QR
 * login, statistics or login). Because it extends Observable, it is also the hub for events. The
 * network agent routes its notifications through getInstance().notify, so observers register here
 * to hear about start results, login failures, heartbeats and connection changes.
 */
package com.jalnovik.component.wns;

import android.content.Context;

import com.jalnovik.component.wns.env.SwitchEnviromentAgent;
import com.jalnovik.component.wns.env.WnsSwitchEnviromentAgent;
import com.jalnovik.component.wns.login.QRCodeLoginAgent;
import com.jalnovik.component.wns.login.WnsLoginAgent;
import com.jalnovik.component.wns.login.WnsQRCodeLoginAgent;
import com.jalnovik.component.wns.push.PushListener;
import com.jalnovik.component.wns.statistic.StatisticAgent;
import com.jalnovik.component.wns.statistic.WnsStatisticAgent;
import com.tencent.component.utils.event.Observable;

import java.util.ArrayList;

public class NetworkEngine extends Observable implements NetworkAgent, SwitchEnviromentAgent, QRCodeLoginAgent {

	private static NetworkEngine networkEngine = null;

	private NetworkEngine() {
	}

	/**
	 * Lazily creates the single instance with double-checked locking; the synchronized block keeps
	 * two first callers from each constructing one.
	 */
	public static NetworkEngine getInstance() {
		if (networkEngine == null) {
			synchronized (NetworkEngine.class) {
				if (networkEngine == null) {
					networkEngine = new NetworkEngine();
				}
			}
		}
		return networkEngine;
	}

	@Override
	public void start(Context context) {
		WnsNetworkAgent.getInstance().start(context);
	}

	@Override
	public void stop(Context context) {
		// Observers get event 16 before the stop request is issued to the network agent.
		notify(16);
		WnsNetworkAgent.getInstance().stop(context);
	}

	@Override
	public void verify2DCode(String account, boolean size, String from) {
		WnsQRCodeLoginAgent.getInstance().verify2DCode(account, size, from);
	}

	@Override
	public void close2DCode(String account, String from) {
		WnsQRCodeLoginAgent.getInstance().close2DCode(account, from);
	}

	@Override
	public void changeEnvironment(SwitchEnviromentAgent.Environment environment) {
		WnsSwitchEnviromentAgent.getInstance().changeEnvironment(environment);
	}

	@Override
	public ArrayList<Environment> getEnvironments() {
		return WnsSwitchEnviromentAgent.getInstance().getEnvironments();
	}

	@Override
	public boolean isWnsAvailable() {
		return WnsNetworkAgent.getInstance().isWnsAvailable();
	}

	@Override
	public boolean isWnsAlive() {
		return WnsNetworkAgent.getInstance().isWnsAlive();
	}

	@Override
	public boolean isInit() {
		return WnsNetworkAgent.getInstance().isInit();
	}

	@Override
	public void onApplicationEnterBackground() {
		WnsNetworkAgent.getInstance().onApplicationEnterBackground();
	}

	@Override
	public void onApplicationEnterForeground() {
		WnsNetworkAgent.getInstance().onApplicationEnterForeground();
	}

	@Override
	public void setExtendParams(String k, String v) {
		WnsNetworkAgent.getInstance().setExtendParams(k, v);
	}

	/**
	 * Hands out the statistics agent itself instead of wrapping its methods, unlike the other
	 * members here.
	 */
	public StatisticAgent getCurrentStatisticAgent() {
		return WnsStatisticAgent.getInstance();
	}

	/**
	 * Toggles whether the client may end its own process; the network agent passes the flag
	 * straight to the client.
	 */
	public void setSuicideEnabled(boolean enable) {
		WnsNetworkAgent.getInstance().setSuicideEnabled(enable);
	}

	@Override
	public void addPushListener(PushListener pushListener) {
		WnsNetworkAgent.getInstance().addPushListener(pushListener);
	}

	@Override
	public void removePushListener(PushListener pushListener) {
		WnsNetworkAgent.getInstance().removePushListener(pushListener);
	}

	@Override
	public void registerPush(long appid, int sdkid) {
		WnsNetworkAgent.getInstance().registerPush(appid, sdkid);
	}

	@Override
	public void unRegisterPush(long appid) {
		WnsNetworkAgent.getInstance().unRegisterPush(appid);
	}

	/**
	 * Returns true only when at least one registered push listener reports that it handled the
	 * data, as decided by the network agent.
	 */
	@Override
	public boolean onRecivePush(long time, byte[] data, byte srcType) {
		return WnsNetworkAgent.getInstance().onRecivePush(time, data, srcType);
	}

	/**
	 * Forwards the limit to the login agent singleton; this is the only member here that reaches
	 * it.
	 */
	public void setMaxErrorLoginTimes(int maxErrorLoginTimes) {
		WnsLoginAgent.getInstance().setMaxErrorLoginTimes(maxErrorLoginTimes);
	}
}
