/*
 * Bundles a position index with the VideoCacheData record it belongs to.
 */
package com.syteria.proxy.albumcomponent.model;

import dalvik.system.Zygote;

public class VideoViewTag {
	public int index;
	public VideoCacheData videoData;

	public VideoViewTag() {
		Zygote.class.getName();
	}
}
