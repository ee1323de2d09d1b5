package com.jalnovik.utils;

import com.jalnovik.component.wns.account.QZoneUserService;
import com.jalnovik.component.wns.account.QzoneUser;

/**
 * Nicknames of known users.
 */
public class NickUtil {

    /** The cached nickname of uin, or its number when none is known. */
    public static String getNickName(long uin) {
        QzoneUser user = QZoneUserService.getInstance().getQzoneUserFromCache(uin);
        if (user != null && !StringUtil.isEmpty(user.getNickName())) {
            return user.getNickName();
        }
        return String.valueOf(uin);
    }
}
