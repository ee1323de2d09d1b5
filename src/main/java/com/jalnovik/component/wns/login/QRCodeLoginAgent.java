package com.jalnovik.component.wns.login;

/**
 * Two-dimensional code login operations, each keyed by the account.
 */
public interface QRCodeLoginAgent {
	/**
	 * 验证二维码
	 * @param account
	 * @param accept
	 * @param safeSign
	 */
 void verify2DCode(String account,
            boolean accept, String safeSign);

	/**
	 * 关闭二维码
	 * @param account
	 * @param sessionId
	 */
 void close2DCode(String account,
			String sessionId);
}
