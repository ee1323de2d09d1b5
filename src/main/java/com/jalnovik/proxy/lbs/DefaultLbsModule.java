/*
 * Default implementation of the LBS module: the UI interface reports a fixed activity class, and
 * the service interface builds an Intent for that same activity. It also creates one location
 * service lazily and hands it out on later calls. The context passed to getLbsService is ignored,
 * and a statically obtained context is used instead.
 */
package com.jalnovik.proxy.lbs;

import android.content.Context;
import android.content.Intent;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;
import com.tencent.afc.component.lbs.inte.LbsServiceFun;
import com.tencent.afc.component.lbs.ipc.LbsRealService;
import com.tencent.afc.component.lbs.ipc.LbsService;

public class DefaultLbsModule extends Module<ILbsUI, ILbsService> {
	/**
	 * Volatile so that the double-checked read in getLbsService sees a fully built reference. The
	 * lock is LbsService.class, so creation is serialized across every module instance.
	 */
	private volatile LbsServiceFun mLbsService;
	ILbsUI iLbsUI = new ILbsUI(){
	   @Override
	   public Class<?> getActivityClass(){

            return QzoneDefualtActivity4ModuleDeletion.class;
        
	   
	   }
	};
	
	ILbsService iLbsService = new ILbsService() {
		
		@Override
		public LbsServiceFun getLbsService(Context giveContext) {
			
	  		// The second null check inside the lock stops two threads that both saw null from
	  		// initializing twice. LbsRealService is initialized with the config singleton and a
	  		// network sender before the instance is fetched.
	  		if(mLbsService == null){
	            synchronized(LbsService.class) {
	  				if(mLbsService == null){
	  					LbsRealService.init(QzoneLbsConfig.getInstance(Qzone.getContext()), new com.jalnovik.component.business.lbs.QzoneLbsNetworkSender());
	  					mLbsService = LbsService.getInstance(Qzone.getContext());
	  				}
	  			}
			}
	  		
			return mLbsService;
		}
		
		@Override
		public Intent createIntent(Context ctx) {
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of this activity in the task and
			// finishes the activities above it.
			Intent i = new Intent(ctx,  QzoneDefualtActivity4ModuleDeletion.class);
			   i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               return i;
		}
	};
	
	@Override
	public String getName() {
		return null;
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public ILbsUI getUiInterface() {
		return iLbsUI;
	}

	@Override
	public ILbsService getServiceInterface() {
		return iLbsService;
	}
	
}
