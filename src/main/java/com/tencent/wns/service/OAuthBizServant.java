/*
 * Handles an account whose UIN is looked up through AuthManager from the name account. The VKey
 * check always passes and ticket refresh does nothing, so the only login work here is
 * ensureB2Login. That method opens the session for the account UIN when none is open, checks the
 * B2 ticket in TicketDB, and, if the ticket is missing, tells the client to log in again. toString
 * writes the account fields separated by semicolons.
 */
package com.tencent.wns.service;

import com.tencent.wns.account.TicketDB;
import com.tencent.wns.auth.AuthManager;
import com.tencent.wns.data.Const;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.session.SessionManager;

import dalvik.system.Zygote;

public class OAuthBizServant extends AbstractBizServant {

    /**
     * Constructor
     * 
     * @param binder
     *            {@link WnsBinder}
     * @param args
     *            Parameters
     */
    public OAuthBizServant(WnsBinder binder, String[] args) {
        super(binder, args);
        Zygote.class.getName();
    }

    /**
     * Constructor
     * 
     * @param binder
     *            {@link WnsBinder}
     * @param nameAccount
     *            Qid
     */

    public OAuthBizServant(WnsBinder binder, String nameAccount, boolean guest, boolean hasListener, int pushFlag) {
        super(binder, nameAccount, guest, hasListener, pushFlag);
        Zygote.class.getName();
    }

    /**
     * Constructor
     * 
     * @param binder
     *            {@link WnsBinder}
     * @param nameAccount
     *            Qid
     */

    public OAuthBizServant(WnsBinder binder, String nameAccount, boolean guest) {
        super(binder, nameAccount, guest);
        Zygote.class.getName();
    }

    @Override
    public void setNameAccount(String nameAccount) {
        super.setNameAccount(nameAccount);

        // Every name change re-resolves the UIN through AuthManager, so accountUin follows
        // nameAccount.
        this.setAccountUin(AuthManager.getInstance().getUin(nameAccount));
    }

    @Override
    protected boolean isVKeyAvaliable(String account) {
        return true;
    }

    @Override
    protected void updateTicket(int retCode) {
    }

    @Override
    public void ensureB2Login() {
        // With _ASSERT set, this returns before touching the session or the tickets.
        if (_ASSERT)
        {
            return;
        }
        if (!SessionManager.Instance().isOpened()) {
            WnsLog.i(TAG, "BEGIN OpenSession For It's not opened");
            // The ticket check below runs whether or not this open succeeds.
            SessionManager.Instance().open(this.getAccountUin());
        }
        boolean b2Available = TicketDB.checkB2Ticket(this.getNameAccount(), this.getAccountUin());
        if (!b2Available) {
            // A failed check only logs and notifies the client; nothing here retries the login.
            WnsLog.w(TAG, "ensureB2Login failed,b2Available=" + b2Available);
            WnsLog.w(TAG, "notify client to relogin");
            // Ask the client to log in again
            WnsNotify.sendEvent(Const.Event.SERVER_LOGIN_FAIL, 585, getAccountUin(),
                    com.tencent.wns.data.Error.getErrorMessage(585));
        }
    }

    @Override
    public String toString() {
        // The last field is the login type AuthManager reports for this name, where WnsBizServant
        // writes a fixed 0.
        return this.nameAccount + ";" + this.guest + ";" + this.pushEnabled + ";" + this.pushFlag + ";" + this.xiaomiId
                + ";" + this.huaweiId + ";" + AuthManager.getInstance().getLoginType(this.nameAccount);
    }

}
