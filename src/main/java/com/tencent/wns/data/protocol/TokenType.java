/*
 * Token kinds, each carrying an int code that value() returns inside the package; the codes are
 * not contiguous.
 */
package com.tencent.wns.data.protocol;

public enum TokenType {
	A2(64),
	SID(128),
	REFRESHTOKEN_QQ(224),
	REFRESHTOKEN_WECHAT(192);

	TokenType(int v) {
		tokenType = v;
	}

	int value() {
		return tokenType;
	}

	int tokenType;
}
