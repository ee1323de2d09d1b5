/*
 * Decides whether a user id counts as famous and opens that user's famous home page. isFamousUser
 * checks feedsCache, then wnsCache, and falls back to false. A miss in wnsCache re-reads a
 * comma-separated whitelist from config and parses it into wnsCache only when the text differs
 * from the last one parsed. jumpToFamousHomePage fills a configured URL template with login,
 * target, session, theme and qua values and forwards to it. The caches and lastWhiteList live in
 * one lazily created instance.
 */
package com.syteria.adapter.feed;

import com.jalnovik.app.Qzone;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.module.global.ForwardUtil;
import com.jalnovik.proxy.theme.ThemeProxy;
import com.jalnovik.utils.NumberUtil;
import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

import java.util.concurrent.ConcurrentHashMap;

public class CertificationJumpManager {

    private static CertificationJumpManager instance;

    /**
     * ConcurrentHashMap holds no null values, so a null from get means the id is absent rather
     * than stored.
     */
    private ConcurrentHashMap<Long, Boolean> feedsCache;
    private ConcurrentHashMap<Long, Boolean> wnsCache;
    /**
     * Whitelist text parsed most recently; loadWhiteList compares against it so an unchanged
     * config value is not parsed again.
     */
    private String lastWhiteList;

    private CertificationJumpManager() {
        Zygote.class.getName();
        feedsCache = new ConcurrentHashMap<Long, Boolean>();
        wnsCache = new ConcurrentHashMap<Long, Boolean>();
    }

    /**
     * Creates the instance at most once by checking again under the class lock.
     */
    public static CertificationJumpManager getInstance() {
        if (instance == null) {
            synchronized (CertificationJumpManager.class) {
                if (instance == null) {
                    instance = new CertificationJumpManager();
                }
            }
        }
        return instance;
    }

    /**
     * A cached value from feedsCache, true or false, is returned without consulting wnsCache; the
     * answer is false only when both lookups give null.
     */
    public boolean isFamousUser(long targetUin) {
        Boolean b = getFromFeedsCache(targetUin);
        QZLog.d("CertificationJumpManager", "get feeds cache ret = "+b);
        if (b == null) {
            b = getFromWnsCache(targetUin);
            QZLog.d("CertificationJumpManager", "get wns cache ret = "+b);
            if (b == null) {
                b = false;
            }
        }
        return b;
    }


    /**
     * Returns true only when the config value is non-null and differs from lastWhiteList. Example:
     * with lastWhiteList null and config 10001,10002, both ids are put as true and the method
     * returns true; a second call with the same text parses nothing and returns false. Entries are
     * only added here, so ids dropped from a newer list stay in wnsCache.
     */
    private boolean loadWhiteList() {
        boolean b = false;
        String whiteList = QzoneConfig.getInstance().getConfig("QZoneSetting", "famousWhiteList");
        if (whiteList != null) {
            if (lastWhiteList == null || !lastWhiteList.equals(whiteList)) {
                b = true;
                String[] array = whiteList.split(",");
                for (String s: array) {
                    Long uin = NumberUtil.parseLong(s, -1L);
                    // Pieces that parse to -1 are skipped rather than cached.
                    if (uin != -1) {
                        wnsCache.put(uin, true);
                    }
                }
                lastWhiteList = whiteList;
            }
        }

        return b;
    }

    /**
     * An id already in wnsCache is returned directly. Otherwise the id is looked up again only if
     * the whitelist text changed, so an id on no list re-reads the config on every call and stays
     * null.
     */
    private Boolean getFromWnsCache(long targetUin) {
        Boolean b = null;
        if (wnsCache.containsKey(targetUin)) {
            b = wnsCache.get(targetUin);
        } else {
            if (loadWhiteList()) {
                b = wnsCache.get(targetUin);
            }
        }
        return b;
    }

    private Boolean getFromFeedsCache(long targetUin) {
        return feedsCache.get(targetUin);
    }

    /**
     * Each placeholder is replaced in lower and upper case, and {style} becomes light when the
     * theme service is not enabled and black otherwise. A null template, or a null value passed to
     * replace, throws inside the try; the exception is logged and the method returns without
     * forwarding. Example: template p?u={uin}&t={targetuin} with login uin 111 and target 222
     * becomes p?u=111&t=222.
     */
    public void jumpToFamousHomePage(long targetUin) {
        String jumpUrl = QzoneConfig.getInstance().getConfig("H5Url", "FamousHomePage");
        try {
            jumpUrl = jumpUrl
                    .replace("{uin}", NumberUtil.longToString(LoginManager.getInstance().getUin())) // 操作用户uin
                    .replace("{UIN}", NumberUtil.longToString(LoginManager.getInstance().getUin()))
                    .replace("{targetuin}", NumberUtil.longToString(targetUin)) //跳转目标用户uin
                    .replace("{TARGETUIN}", NumberUtil.longToString(targetUin))
                    .replace("{guestuin}", NumberUtil.longToString(targetUin))
                    .replace("{GUESTUIN}", NumberUtil.longToString(targetUin))
                    .replace("{sid}", LoginManager.getInstance().getSid())
                    .replace("{SID}", LoginManager.getInstance().getSid())
                    .replace("{style}", ThemeProxy.impl.getServiceInterface().isEnabled() == false ? "light" : "black")
                    .replace("{STYLE}", ThemeProxy.impl.getServiceInterface().isEnabled() == false ? "light" : "black")
                    .replace("{qua}", Qzone.getQua()).replace("{QUA}", Qzone.getQua());
        } catch (Exception e) {
            QZLog.d("CertificationJumpManager", "jumpH5 exception = "+e.toString());
            return;
        }
        // 调用通用跳转接口
        ForwardUtil.forwardUrl(Qzone.getContext(), jumpUrl);
        QZLog.d("CertificationJumpManager", "jump to famous home page, targetUin = " + targetUin);

    }



}
