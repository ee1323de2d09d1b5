/*
 * Callback contract invoked with a request when its transfer has finished.
 */
package com.jalnovik.component.requestengine.callbacks;

import com.jalnovik.component.requestengine.request.Request;

/**
 * 
 * 请求完成的回调
 * 将传送数据的回调抽象成为可重载的普通函数
 */

public interface ITransFinished {
	public void transFinished(Request request);
}
