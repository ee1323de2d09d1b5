package com.jalnovik.module.sharetoqq;

import dalvik.system.Zygote;

public final class BuildConfig
{

	public BuildConfig() {

		super();
		Zygote.class.getName();

	}
}
