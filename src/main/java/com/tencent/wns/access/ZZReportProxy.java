/*
 * Exposes a single shared reporter that passes each scene-record call on to the reporter supplied
 * by the host interface. Every call first checks that reporter for null. It also listens for
 * runtime state changes and calls reportToSvr() when the state becomes Background.
 */
package com.tencent.wns.access;

import com.tencent.base.Global;
import com.tencent.base.util.Singleton;
import com.tencent.wns.service.WnsGlobal;

import dalvik.system.Zygote;

public class ZZReportProxy extends Global.AbstractZZReport {

	/**
	 * The listener field's initializer runs before this body, so it is already non-null when
	 * registered.
	 */
	public ZZReportProxy() {
		Zygote.class.getName();
		reporter = Global.getHostInterface().getZZReport();
		WnsGlobal.addRuntimeStateListener(mRuntimeStateListener);
	}

	private WnsGlobal.RuntimeStateListener mRuntimeStateListener = new WnsGlobal.RuntimeStateListener() {
		{
			Zygote.class.getName();
		}

		@Override
		public void onRuntimeStateListener(WnsGlobal.RuntimeState oldState,
				WnsGlobal.RuntimeState newState) {
			if (newState == WnsGlobal.RuntimeState.Background) {
				reportToSvr();
			}
		}
	};

	/**
	 * Static and reassigned on each construction. If the host returns null, every forwarding
	 * method does nothing.
	 */
	private static Global.AbstractZZReport reporter;

	private final static Singleton<ZZReportProxy> singleton = new Singleton<ZZReportProxy>() {
		{
			Zygote.class.getName();
		}

		@Override
		protected ZZReportProxy create() {
			return new ZZReportProxy();
		}
	};

	public static ZZReportProxy getInstance() {
		return singleton.get();
	}

	@Override
	public void startSceneRecord(int scene) {
		if (reporter != null) {
			reporter.startSceneRecord(scene);
		}
	}

	@Override
	public void addSceneRecord(int scene, String type, long value) {
		if (reporter != null) {
			reporter.addSceneRecord(scene, type, value);
		}
	}

	@Override
	public void endSceneRecord(int scene) {
		if (reporter != null) {
			reporter.endSceneRecord(scene);
		}
	}

	@Override
	public void reportToSvr() {
		if (reporter != null) {
			reporter.reportToSvr();
		}
	}

	@Override
	public void reportSimpleScene(int scene, String detail, long value) {
		if (reporter != null) {
			reporter.reportSimpleScene(scene, detail, value);
		}
	}

}
