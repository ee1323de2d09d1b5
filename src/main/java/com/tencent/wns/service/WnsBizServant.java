/*
 * Handles a WTLogin account whose UIN is parsed from the name account by TicketDB, with VKey
 * validity also taken from TicketDB. updateTicket starts a WtLoginTask to refresh tickets and
 * holds updateTicketFinished true while the task runs. When the task completes, the callbacks
 * queued in afterUpdateCallbacks run only if it succeeded, and the queue is emptied either way.
 * Both the start and the completion lock afterUpdateCallbacks, so the flag and the queue change
 * together.
 */
package com.tencent.wns.service;

import com.tencent.wns.account.TicketDB;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.wtlogin.WtLoginListener;
import com.tencent.wns.wtlogin.WtLoginResult;
import com.tencent.wns.wtlogin.WtLoginTask;

import dalvik.system.Zygote;

public class WnsBizServant extends AbstractBizServant {

    /**
     * Constructor
     * 
     * @param binder
     *            {@link WnsBinder}
     * @param args
     *            Parameters
     */
    public WnsBizServant(WnsBinder binder, String[] args) {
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

    public WnsBizServant(WnsBinder binder, String nameAccount, boolean guest, boolean hasListener, int pushFlag) {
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

    public WnsBizServant(WnsBinder binder, String nameAccount, boolean guest) {
        super(binder, nameAccount, guest);
        Zygote.class.getName();
    }

    @Override
    public void setNameAccount(String nameAccount) {
        super.setNameAccount(nameAccount);

        // A null name gives UIN 0 and is never passed to TicketDB.toUin.
        if (null == nameAccount) {
            this.setAccountUin(0);
        } else {
            this.setAccountUin(TicketDB.toUin(nameAccount));
        }
    }

    @Override
    protected boolean isVKeyAvaliable(String account) {
        return TicketDB.isVKeyAvaliable(account);
    }

    /**
     * Update D2 from WTLogin where applicable
     */
    @Override
    protected void updateTicket(int retCode) {
        // With _ASSERT set, no refresh starts and queued callbacks stay queued.
        if (_ASSERT)
        {
            return;
        }

        synchronized (this.afterUpdateCallbacks) {
            // A VKey error needs no refresh while the VKey is still valid
            boolean canUpdate = retCode != -1234567 || !isVKeyAvaliable(getNameAccount());

            // Only retCode -1234567 with a still-valid VKey skips the refresh, leaving queued
            // callbacks untouched; any other code refreshes.
            if (canUpdate) {
                final WtLoginTask task;

                // The two tasks differ only in the type argument: 102 for the VKey error code and
                // 101 otherwise.
                if (retCode == -1234567) {
                    // If some vkey ticket is invalid, we need to refresh it
                    // before refresh D2
                    WnsLog.e(TAG, "VKey Protection : VKey Expired, Refresh Ticket First");
                    task = new WtLoginTask(getNameAccount(), 102, null, 549000910L, 549000910L, WnsGlobal
                            .getClient().getAppId());
                } else {
                    task = new WtLoginTask(getNameAccount(), 101, null, 549000910L, 549000910L, WnsGlobal
                            .getClient().getAppId());
                }

                // The listener is attached before start, so a task that finishes quickly still
                // reports back.
                task.setListener(new WtLoginListener() {
                    {
                        Zygote.class.getName();
                    }

                    @Override
                    public void onWtLoginComplete(WtLoginTask task, WtLoginResult result) {
                        synchronized (afterUpdateCallbacks) {
                            updateTicketFinished = false;

                            if (WnsBizServant.this.afterUpdateCallbacks != null) {
                                // On a nonzero error code the callbacks are dropped without
                                // running; on success they run while the lock is held.
                                if (result.getErrCode() == 0) {
                                    for (Runnable callback : afterUpdateCallbacks) {
                                        callback.run();
                                    }
                                }

                                WnsBizServant.this.afterUpdateCallbacks.clear();
                            }
                        }
                    }
                });

                // Set before start and under the lock, so the flag is already true by the time the
                // task can complete.
                this.updateTicketFinished = true;
                task.start();
            }
        }
    }

    @Override
    public String toString() {
        // Same field order as OAuthBizServant, with a fixed 0 in the last place.
        return this.nameAccount + ";" + this.guest + ";" + this.pushEnabled + ";" + this.pushFlag + ";" + this.xiaomiId
                + ";" + this.huaweiId + ";0";
    }
}
