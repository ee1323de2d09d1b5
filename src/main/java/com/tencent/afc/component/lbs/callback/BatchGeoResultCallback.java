/*
 * Narrows the generic finish callback to batch reverse-geocoding results. A BatchGeoLbsResult is
 * cast and passed on, and any other value, including null, reaches onBatchGeoBack as null.
 */
package com.tencent.afc.component.lbs.callback;

import com.tencent.afc.component.lbs.result.BatchGeoLbsResult;
import com.tencent.afc.component.lbs.result.LbsResult;

public abstract class BatchGeoResultCallback extends LbsResultCallback {

	@Override
	public void onRequestFinished(LbsResult result) {
		
		if (result != null && result instanceof BatchGeoLbsResult) {
			onBatchGeoBack((BatchGeoLbsResult) result);
		} else {
			onBatchGeoBack(null);
		}
	
	}
	
	protected abstract void onBatchGeoBack(BatchGeoLbsResult reulst);

}
