/*
 * Wraps the WNS client's authentication calls behind a process-wide singleton and turns each
 * asynchronous AuthCallback into calls on an OnAuthorizedListener. Callers get Instance() and call
 * init() so the WNS service is running. They then start a password, logged-in, verify-code submit
 * or code refresh flow, and the outcome arrives later on the listener, not as a return value.
 * Result code 0 becomes onAuthorizedSuccess with an OpenAccount built from the returned A2Ticket.
 * Code 2 in the password and submit flows asks for a verify code, and any other code reports
 * failure.
 */
package com.jalnovik.component.wns.account;

import com.jalnovik.component.wns.WnsClientInn;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;

public class OpenPlatform {
    /**
     * Account snapshot handed to listeners on success; its sid field receives the A2Ticket's vkey
     * bytes and skey the ticket's skey.
     */
    public class OpenAccount {

        String accountName;
        long uin;
        byte[] skey;
        byte[] sid;

        public OpenAccount(String acc, long uinid, byte[] key, byte[] sr) {
            this.accountName = acc;
            this.uin = uinid;
            this.skey = key;
            this.sid = sr;
        }
        public long getUin() {
            return uin;
        }
        public String getUserAccount() {
            return accountName;
        }
        public byte[] getsKey() {
            return skey;
        }
        public byte[] getSid() {
            return sid;
        }
    }

    public interface OnAuthorizedListener {
        void onAuthorizedFailed(int resultCode, String userAccount);

        void onAuthorizedSuccess(OpenAccount acc);

        void onAuthorizedNeedVerifyCode(byte[] verifyCode);

        void onRefreshVerifyCode(byte[] verifyCode);
    }

    private static OpenPlatform instance = null;

    private OpenPlatform() {
    }

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls share one
     * object.
     */
    public static OpenPlatform Instance() {
        synchronized (OpenPlatform.class) {
            if (instance == null) {
                instance = new OpenPlatform();
            }
        }
        return instance;
    }

    /**
     * Starts the WNS service only when it reports unavailable; the auth methods below do not check
     * availability themselves.
     */
    public void init() {
        if (false == WnsClientInn.getInstance().getWnsClient().isServiceAvailable()) {
             WnsClientInn.getInstance().getWnsClient().startService();
        }
    }

    public void submitVerifyCode(String userAccount, byte[] verifyCode, final OnAuthorizedListener authorizedListener) {
         WnsClientInn.getInstance().getWnsClient().authSubmitCode(userAccount, verifyCode, new RemoteCallback.AuthCallback() {

            @Override
            public void onAuthFinished(RemoteData.AuthArgs args, RemoteData.AuthResult result) {
                // The account name comes from the callback args rather than the method parameter,
                // and the uin is looked up through AccountDB instead of the result's AccountInfo.
                String userAccount = args.getNameAccount();
                int resultCode = result.getResultCode();
                A2Ticket a2 = result.getTicket();
                if (resultCode == 0) {
                    long uin = AccountDB.toUin(userAccount);
                    authorizedListener.onAuthorizedSuccess(new OpenAccount(userAccount, uin, a2.getSkey(), a2
                            .getVkey()));
                } else if (resultCode == 2) {
                    authorizedListener.onAuthorizedNeedVerifyCode(result.getVerifyCode());
                } else {
                    authorizedListener.onAuthorizedFailed(resultCode, userAccount);
                }

            }

        });
    }

    public void refreshVerifyCode(String userAccount, final OnAuthorizedListener authorizedListener) {
         WnsClientInn.getInstance().getWnsClient().authRefreshCode(userAccount, new RemoteCallback.AuthCallback() {

            @Override
            public void onAuthFinished(RemoteData.AuthArgs args, RemoteData.AuthResult result) {
                // Every result, whatever its code, is reported through onAuthorizedNeedVerifyCode
                // with the result's verify code.
                authorizedListener.onAuthorizedNeedVerifyCode(result.getVerifyCode());
            }

        });
    }

    /**
     * Reuses an existing login for userAccount and only tells 0 from non-zero, taking the uin from
     * the result's AccountInfo; the true return only means the request was issued.
     */
    public boolean authorize(final String userAccount, final OnAuthorizedListener authorizedListener) {
         WnsClientInn.getInstance().getWnsClient().authWithLogined(userAccount, new RemoteCallback.AuthCallback() {
            @Override
            public void onAuthFinished(RemoteData.AuthArgs args, RemoteData.AuthResult result) {
                if (result.getResultCode() == 0) {
                    A2Ticket a2 = result.getTicket();
                    authorizedListener.onAuthorizedSuccess(new OpenAccount(args.getNameAccount(), result
                            .getAccountInfo().getUin(), a2.getSkey(), a2.getVkey()));
                } else {
                    authorizedListener.onAuthorizedFailed(result.getResultCode(), args.getNameAccount());
                }
            }

        });
        return true;
    }

    public boolean authorize(String userAccount, String userPass, final OnAuthorizedListener authorizedListener) {
         WnsClientInn.getInstance().getWnsClient().authPassword(userAccount, userPass, new RemoteCallback.AuthCallback() {

            @Override
            public void onAuthFinished(RemoteData.AuthArgs args, RemoteData.AuthResult result) {
                String userAccount = args.getNameAccount();
                int resultCode = result.getResultCode();
                A2Ticket a2 = result.getTicket();
                if (resultCode == 0) {
                    // On success the A2 ticket is cached and the account info is saved with its
                    // login time set to 0, both before the listener is notified.
                    AccountDB.cacheA2Ticket(userAccount, a2);
                    AccountInfo ai = result.getAccountInfo();
                    ai.setLoginTime(0L);
                    AccountDB.saveAccountInfo(userAccount, ai);
                    long uin = AccountDB.toUin(userAccount);
                    authorizedListener.onAuthorizedSuccess(new OpenAccount(userAccount, uin, a2.getSkey(), a2
                            .getVkey()));
                } else if (resultCode == 2) {
                    authorizedListener.onAuthorizedNeedVerifyCode(result.getVerifyCode());
                } else {
                    authorizedListener.onAuthorizedFailed(resultCode, userAccount);
                }
            }

        });
        // Returns true at once; success or failure reaches only the listener.
        return true;
    }

    public interface RefreshSigCallback {
        void OnRefreshSigResult(int result, OpenAccount acc);
    }
}
