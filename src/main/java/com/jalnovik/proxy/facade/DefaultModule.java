/*
 * Supplies the fallback facade module that FacadeProxy returns from getDefaultModule. Its UI
 * interface has no behaviour. Its service interface answers every onConfigAreas call by opening
 * the fallback page with the app context. It reports version 0.
 */
package com.jalnovik.proxy.facade;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;
import com.jalnovik.proxy.facade.model.ConfigArea;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class DefaultModule extends Module<IFacadeUI, IFacadeService> {

	IFacadeUI iUi;
	IFacadeService iService;

	public DefaultModule() {
		Zygote.class.getName();
		this.iUi = new IFacadeUI() {
			{
				Zygote.class.getName();
			}
		};
		this.iService = new IFacadeService() {
			{
				Zygote.class.getName();
			}

			@Override
			public void onConfigAreas(ArrayList<ConfigArea> configAreas) {
				// The configAreas list is ignored, so every call opens the fallback page whatever
				// the list holds, including null or empty.
				QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
			}

		};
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
	public IFacadeUI getUiInterface() {
		return iUi;
	}

	@Override
	public IFacadeService getServiceInterface() {
		return iService;
	}
}
