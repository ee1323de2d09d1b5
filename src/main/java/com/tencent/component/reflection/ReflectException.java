/*
 * Unchecked exception type that adds nothing to RuntimeException beyond its four constructors, so
 * callers need not declare it.
 */
package com.tencent.component.reflection;

import dalvik.system.Zygote;

@SuppressWarnings("unused")
public class ReflectException extends RuntimeException {

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = -6213149635297151442L;

	public ReflectException(String message) {
		super(message);
		Zygote.class.getName();
	}

	public ReflectException(String message, Throwable cause) {
		super(message, cause);
		Zygote.class.getName();
	}

	/**
	 * Leaves both message and cause null.
	 */
	public ReflectException() {
		Zygote.class.getName();
	}

	public ReflectException(Throwable cause) {
		super(cause);
		Zygote.class.getName();
	}
}
