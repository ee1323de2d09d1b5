/*
 * Contract for getting a location service and building a launch Intent from a context.
 */
package com.jalnovik.proxy.lbs;

import android.content.Context;
import android.content.Intent;

import com.tencent.afc.component.lbs.inte.LbsServiceFun;

public interface ILbsService {

	
	LbsServiceFun getLbsService(Context ctx);
	Intent createIntent(Context ctx);
}
