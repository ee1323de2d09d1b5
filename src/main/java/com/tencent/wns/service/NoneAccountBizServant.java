package com.tencent.wns.service;

import dalvik.system.Zygote;

/**
 * {@link BizServant} for none account.
 * <p>
 * NONE account has different authentication mechanism than regular WTLogin
 * account and anonymous account.
 */
public class NoneAccountBizServant extends AbstractBizServant {

    /**
     * The boolean parameter is ignored, and the guest flag passed to the superclass is always
     * false.
     */
    public NoneAccountBizServant(WnsBinder binder, String userId, boolean dummy) {
        super(binder, userId, false);
        Zygote.class.getName();
    }

    @Override
    protected boolean isVKeyAvaliable(String account) {
        // Always true, so a VKey error never blocks a ticket update for this account type.
        return true;
    }

    /**
     * Update D2 and A2 for none account have not been implemented
     */
    @Override
    protected void updateTicket(int retCode) {

    }
}
