/*
 * Turns the generic finish callback into a POI-list callback by casting a PoiListLbsResult and
 * passing it to onPoiListBack.
 */
package com.tencent.afc.component.lbs.callback;

import com.tencent.afc.component.lbs.result.LbsResult;
import com.tencent.afc.component.lbs.result.PoiListLbsResult;

public abstract class PoiListResultCallback extends LbsResultCallback {
	
	/** 附近POI回调 **/
	@Override
	public void onRequestFinished(LbsResult result) {
		
		if (result != null && result instanceof PoiListLbsResult) {
			onPoiListBack((PoiListLbsResult) result);
		} else {
			// A null or other result type is reported as null rather than thrown, so
			// implementations see failures only as a null argument.
			onPoiListBack(null);
		}
	
	}
	
	/**
	 * POI回调
	 * 
	 * @param result
	 */
	protected  abstract void onPoiListBack(PoiListLbsResult result);

}
