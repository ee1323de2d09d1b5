/*
 * Two token map keys, each carrying an int code that value() returns inside the package.
 */
package com.tencent.wns.data.protocol;

public  enum TokenMapKey {
	TOKEN_MAP_OPENID_KEY(1),
	TOKEN_MAP_LOGIN_TYPE_KEY(2);

	TokenMapKey(int v) {
		value = v;
	}

	int value() {
		return value;
	}

	int value;
}
