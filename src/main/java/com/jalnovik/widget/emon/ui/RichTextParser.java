package com.jalnovik.widget.emon.ui;

import com.jalnovik.utils.NumberUtil;
import com.jalnovik.utils.StringUtil;
import com.jalnovik.utils.richtext.OptimizedRichTextParserEx;
import com.syteria.proxy.feedcomponent.model.User;

/**
 * Reads the user of a mention mark "@{uin:...,nick:...}".
 */
public class RichTextParser {

    public static User parseUser(String mark, String nickKey) {
        User user = new User();
        user.uin = NumberUtil.parseLong(OptimizedRichTextParserEx.field(mark, "uin"), 0L);
        user.nickName = StringUtil.decodeAtNick(OptimizedRichTextParserEx.field(mark, nickKey.replace(",", "").replace(":", "")));
        return user;
    }
}
