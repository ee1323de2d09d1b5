/*
 * Service side of the max-video module: supplies a MaxVideoSupport value.
 */
package com.jalnovik.proxy.maxvideo;

import com.jalnovik.proxy.maxvideo.model.MaxVideoSupport;

public interface IMaxVideoServicex {
	MaxVideoSupport getSupport();
}
