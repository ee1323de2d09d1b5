package com.tencent.afc.component.lbs.callback;

import com.tencent.afc.component.lbs.result.LbsResult;

/**
 * 封装抽象回调
 */
public abstract class LbsResultCallback {
	/**
	 * 回调的最后阶段，如果结果返回错误状态，那result中的部分字段可能为null
	 * 
	 * @param result 请求结果
	 */
	public abstract void onRequestFinished(LbsResult result);
	
}
