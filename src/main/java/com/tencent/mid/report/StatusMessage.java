/*
 * Holds a status code and message. The -1 and empty defaults are replaced by the constructor's
 * arguments.
 */
package com.tencent.mid.report;

import dalvik.system.Zygote;

public class StatusMessage{

	private int code = -1;
	private String message = "";

	public StatusMessage(int code, String message) {
		Zygote.class.getName();
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
