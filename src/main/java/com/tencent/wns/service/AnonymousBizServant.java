package com.tencent.wns.service;

import android.text.TextUtils;

import com.tencent.wns.debug.WnsLog;

import dalvik.system.Zygote;

/**
 * {@link BizServant} for anonymous account.
 * <p>
 * Anonymous account has different authentication mechanism than regular WTLogin
 * account.
 */
public class AnonymousBizServant extends AbstractBizServant {

    /**
     * Anonymous account's anonymous id
     */
    private String anonymousId;

    /**
     * Constructor
     * 
     * @param binder
     *            {@link WnsBinder}
     * @param args
     *            Parameters
     */
    public AnonymousBizServant(WnsBinder binder, String[] args) {
        super(binder, args);
        Zygote.class.getName();
        // Every anonymous servant uses the fixed account name "999" and uin 999.
        this.setNameAccount("999");
        this.setAccountUin(999L);
    }

    /**
     * Constructor
     * 
     * @param binder
     *            {@link WnsBinder}
     * @param hasListener
     *            Whether push is enabled
     */
    public AnonymousBizServant(WnsBinder binder, boolean hasListener) {
        super(binder, "999", false, hasListener, 0);
        Zygote.class.getName();
        this.setNameAccount("999");
        this.setAccountUin(999L);

        // Push arguments are set again after the fixed account is in place, always with push flag
        // 0.
        this.setPushArgs(hasListener, 0);
    }

    /**
     * Recover state from arguments
     */
    @Override
    public void fromSavedInstance(String[] args) {
        super.fromSavedInstance(args);

        // Recover Anonymous id for anonymous binder
        if (null != args) {
            if (args.length > 4) {
                // A six-field record has no trailing id pair, so the push ids are cleared and the
                // anonymous id sits at index 4; records longer than seven fields carry it at index
                // 6.
                if (args.length == 6) {
                    this.xiaomiId = null;
                    this.huaweiId = null;
                    this.setAnonymousId(args[4]);
                } else if (args.length > 7) {
                    this.setAnonymousId(args[6]);
                }
            }
        }
    }

    @Override
    protected boolean isVKeyAvaliable(String account) {
        return true;
    }

    /**
     * Update D2 and A2 for anonymous account have not been implemented
     */
    @Override
    protected void updateTicket(int retCode) {

    }

    @Override
    public boolean isAnonymous() {
        return true;
    }

    @Override
    public boolean allowRegPush() {
        // Push can only be registered once an anonymous id is known
        WnsLog.i(TAG, "anony id = " + anonymousId);
        // Returns false for both a null and an empty id, so push registration waits until
        // fromSavedInstance or setAnonymousId supplies one.
        return !TextUtils.isEmpty(anonymousId);
    }

    @Override
    public String toString() {
        // Field order matches the saved-instance layout read back by fromSavedInstance, with the
        // anonymous id as the seventh field and a fixed trailing 2.
        return "" + this.nameAccount + ";" + this.guest + ";" + this.pushEnabled + ";" + this.pushFlag + ";"
                + this.xiaomiId + ";" + this.huaweiId + ";" + (null == this.getAnonymousId() ? "" : getAnonymousId())
                + ";" + 2;
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    public void setAnonymousId(String anonymousId) {
        this.anonymousId = anonymousId;
    }
}
