/*
 * Holds packet header version numbers as char constants: the current version 4 and the older
 * version 2.
 */
package com.tencent.wns.data.protocol;

import dalvik.system.Zygote;

public final class QmfVersion {

	/**
	 * 当前使用的包头版本号
	 */
	public static final char CURRENT_HEADER_VERSION = (char) 4;
	
	public static final char HEADER_VERSION_2 = (char) 2;

	public QmfVersion() {
		Zygote.class.getName();
	}
}
