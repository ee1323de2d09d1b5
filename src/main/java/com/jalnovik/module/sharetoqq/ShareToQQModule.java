/*
 * Plugs QQ sharing into the module framework by reporting a fixed name and version and exposing a
 * UI interface and a service interface. The service interface is a thin adapter that forwards each
 * call to the ShareToQQService singleton, adding the app id from ShareToQQConst.
 */
package com.jalnovik.module.sharetoqq;

import android.app.Activity;
import android.os.Bundle;

import com.syteria.module.Module;
import com.jalnovik.module.sharetoqq.service.ShareToQQService;
import com.jalnovik.proxy.sharetoqq.IShareToQQCallBack;
import com.jalnovik.proxy.sharetoqq.IShareToQQService;
import com.jalnovik.proxy.sharetoqq.IShareToQQUI;
import com.jalnovik.proxy.sharetoqq.ShareToQQConst;
import com.tencent.tauth.IUiListener;

import dalvik.system.Zygote;

public class ShareToQQModule extends Module<IShareToQQUI, IShareToQQService>
{
	private static final String TAG = "ShareToQQModule";
	/**
	 * Anonymous implementation with no overridden methods; it only references the Zygote class
	 * when built.
	 */
	IShareToQQUI iShareToQQUI = new IShareToQQUI()
	{

		{
			Zygote.class.getName();
		}

	};
	IShareToQQService iShareToQQService = new IShareToQQService()
	{

		{
			Zygote.class.getName();
		}

		@Override
		public void shareWithListener(Activity activity, Bundle bundle, IUiListener listener)
		{
			// The caller never supplies an app id; every share uses the constant one.
			ShareToQQService.getInstance().shareWithListener(activity, bundle, listener, ShareToQQConst.appId);
		}

		@Override
		public void shareWithCallBack(Activity activity, Bundle bundle, IShareToQQCallBack callBack)
		{
			ShareToQQService.getInstance().shareWithCallBack(activity, bundle, callBack, ShareToQQConst.appId);
		}

		@Override
		public boolean isAvailable()
		{
			// True only when the installed mobile QQ version is 4.1 or later.
			return ShareToQQService.getInstance().isShareToQQSupported();
		}

	};

	public ShareToQQModule()
	{
		Zygote.class.getName();
	}

	@Override
	public String getName()
	{
		return TAG;
	}

	@Override
	public int getVersion()
	{
		return 0;
	}

	@Override
	public IShareToQQUI getUiInterface()
	{
		return iShareToQQUI;
	}

	@Override
	public IShareToQQService getServiceInterface()
	{
		return iShareToQQService;
	}
}
