/*
 * Callback interface for login results: success with the user, failure with a code and message,
 * logout completion, and verify-code requests carrying an image.
 */
package com.jalnovik.component.wns.login;

import com.jalnovik.component.wns.account.QzoneUser;

public interface LoginListener {
    void handleLoginSuccess(QzoneUser user);

    void handleLoginFailed(int resultCode, String resultMsg);

    void onLogoutFinish(int resultCode);

    void onNeedVerifyCode(byte[] image, String message);
}
