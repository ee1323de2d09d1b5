/*
 * Adapts the generic finish callback for combined requests by handing a CombineLbsResult to
 * onCombResultBack after a cast.
 */
package com.tencent.afc.component.lbs.callback;

import com.tencent.afc.component.lbs.result.CombineLbsResult;
import com.tencent.afc.component.lbs.result.LbsResult;

public abstract class CombineResultCallback extends LbsResultCallback {
	/** 组合回调 **/
	@Override
	public void onRequestFinished(LbsResult result) {
		if (result != null && result instanceof CombineLbsResult) {
			onCombResultBack((CombineLbsResult) result);
		} else {
			// A null or differently typed result arrives as null, so every implementation must
			// null-check its argument.
			onCombResultBack(null);
		}
	}

	/**
	 * 组合结果回调
	 * 
	 * @param result
	 */
	protected abstract void onCombResultBack(CombineLbsResult result);

}
