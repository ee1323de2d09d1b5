/*
 * Stand-in for the share and sign-in SDK of another app: its result listener.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
