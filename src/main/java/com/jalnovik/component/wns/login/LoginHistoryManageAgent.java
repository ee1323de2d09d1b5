/*
 * Declares access to stored login history: the known users, the last user to log in, and per-user
 * signature records held in a LongSparseArray keyed by long. It also gives tickets, sid and skey
 * for an account or user, and can remove, clear or refresh a user's records.
 */
package com.jalnovik.component.wns.login;

import android.support.v4.util.LongSparseArray;

import com.jalnovik.app.internal.Ticket;
import com.jalnovik.component.wns.account.LoginUserSig;
import com.jalnovik.component.wns.account.QzoneUser;
import com.tencent.wns.ipc.RemoteCallback;

import java.util.List;

public interface LoginHistoryManageAgent {
    List<QzoneUser> getUserList();

    QzoneUser getLastLoginUser();

    LongSparseArray<LoginUserSig> getUserSigList();

    LoginUserSig getUserSig(QzoneUser qzoneUser);

    Ticket getTicketWithAccount(String account);

    void setAuthCallback(RemoteCallback.AuthCallback callback);

    void removeUser(String account);

    String getSid(QzoneUser adaptor);

    String getSkey(QzoneUser adaptor);

    void setLoginType(String account, int type);

    void setLoginType(int type);

    void clearUserInfo(String uid);

    /**
     * This method takes its own AuthCallback, separate from the one passed to setAuthCallback.
     */
    void refreshUserSigInfo(QzoneUser qzoneUser, RemoteCallback.AuthCallback callback);
}
