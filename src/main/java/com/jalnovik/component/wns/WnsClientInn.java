/*
 * Builds and caches the one network client used in the main process. A Client descriptor gets the
 * app ids, build, QUA, version and release code, and the domain list is set on the new client.
 * Callers in other processes get an empty client instead.
 */
package com.jalnovik.component.wns;

import android.text.TextUtils;

import com.jalnovik.app.AppConfig;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.wns.suicide.EmptyWnsClient;
import com.tencent.component.Ext;
import com.tencent.component.utils.ProcessUtils;
import com.tencent.wns.client.WnsClient;
import com.tencent.wns.data.Client;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 特别说明：本类主要用来初始化WnsClient
 *
 */
public class WnsClientInn {

	//WNS登录和同步信息
	public static final int SYNC_APP_ID = 537034434;
	/**
	 * Handed to setDomain when the client is first built.
	 */
	public static final ArrayList<String> DOMAINS = new ArrayList<String>(Arrays.asList(new String[] { "qzone.qq.com",
			"syteria.com", "kg.qq.com", "now.qq.com" }));

	private WnsClient mWnsClient;
	private static WnsClientInn sWnsClientInn;

	public static WnsClientInn getInstance() {
		if (sWnsClientInn == null) {
			synchronized (WnsClientInn.class) {
				if (sWnsClientInn == null) {
					sWnsClientInn = new WnsClientInn();
				}
			}
		}
		return sWnsClientInn;
	}

	public WnsClient getWnsClient() {
		// 非主进程使用空实现
		if (!TextUtils.isEmpty(ProcessUtils.myProcessName(Ext.getContext())) && !ProcessUtils.isMainProcess(Ext.getContext())) {
			return new EmptyWnsClient();
		}

		if (mWnsClient == null) {
			synchronized (this) {
				if (mWnsClient == null) {
					Client client = new Client();
					client.setAppId(AppConfig.appDataId);
					client.setSyncAppId(SYNC_APP_ID);
					client.setBuild(Qzone.getVersionPatch());
					client.setQUA(Qzone.getQua());
					client.setVersion(AppConfig.getReleaseVersion());
					client.setRelease(Qzone.getVersionCode());
					mWnsClient = new WnsClient(client);
					mWnsClient.setDomain(DOMAINS);
				}
			}
		}
		return mWnsClient;
	}

}
