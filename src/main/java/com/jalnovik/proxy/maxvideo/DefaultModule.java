/*
 * Fallback for the max-video interfaces, created by MaxVideoProxy. Every call opens the page from
 * launchFallbackPage: publishMaxVideo ignores its bundle and support value, and getSupport opens
 * the page with a statically obtained context and then returns null, so callers must handle a null
 * MaxVideoSupport. It reports the name DefaultModule and version 0.
 */
package com.jalnovik.proxy.maxvideo;

import android.app.Activity;
import android.os.Bundle;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;
import com.jalnovik.proxy.maxvideo.model.MaxVideoSupport;

import dalvik.system.Zygote;

public class DefaultModule extends Module<IMaxVideoUI, IMaxVideoServicex>{

	IMaxVideoUI iUi = new IMaxVideoUI(){
		{
			Zygote.class.getName();
		}

		@Override
		public void publishMaxVideo(Activity activity, Bundle bundle, int maxVideoSupport) {
			QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(activity);
		}
	
	};
	
	IMaxVideoServicex iService = new IMaxVideoServicex(){
		{
			Zygote.class.getName();
		}

		@Override
		public MaxVideoSupport getSupport() {
			QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
			return null;
		}
		
	};

	public DefaultModule() {
		Zygote.class.getName();
	}
	
	@Override
	public String getName() {
		return "DefaultModule";
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public IMaxVideoUI getUiInterface() {
		return iUi;
	}

	@Override
	public IMaxVideoServicex getServiceInterface() {
		return iService;
	}
}
