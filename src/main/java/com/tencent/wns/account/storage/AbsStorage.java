/*
 * Declares the storage contract for account data, which subclasses must implement. It covers A2
 * tickets and account info keyed by account string, B2 tickets keyed by string plus a client
 * number, and push data selected by time ranges. Per-key methods come in update, delete and get
 * sets, with list getters for A2 tickets and account info. destroy() is part of the same contract
 * for releasing whatever the implementation holds.
 */
package com.tencent.wns.account.storage;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.PushData;

import dalvik.system.Zygote;

import java.util.HashMap;
import java.util.List;

/**
 * 二进制文件存储时需要存成BLOB格式
 */
public abstract class AbsStorage {

    public AbsStorage() {
        Zygote.class.getName();
    }

    public abstract boolean updateA2Ticket(final String key, final A2Ticket newTicket);

    public abstract boolean deleteA2Ticket(final String key);

    public abstract A2Ticket getA2Ticket(String account);

    public abstract HashMap<String, A2Ticket> getA2TicketList();

    public abstract boolean updateUserInfo(AccountInfo userInfo);

    public abstract boolean deleteUserInfo(final String key);

    public abstract AccountInfo getUserInfo(String account);

    public abstract List<AccountInfo> getUserInfoList();

    /**
     * The client number is taken by update, delete and get alike, so a B2 ticket stored for one
     * client is only found again with the same key and client pair.
     */
    public abstract boolean updateB2Ticket(final String key, final B2Ticket newTicket, int client);

    public abstract boolean deleteB2Ticket(final String key, int client);

    public abstract B2Ticket getB2Ticket(final String key, int client);

    public abstract boolean dropTable(final String key);

    public abstract long addPushData(long time, PushData data, byte src);

    public abstract PushData[] getPushDataByTime(long min, long max);

    /**
     * Both this method and delExpiredPush report an int count, while addPushData reports a long;
     * callers get numbers, not booleans, from the push-data writes.
     */
    public abstract int delOldPushDataByTime(long min, long max);

    /**
     * @param now 当前时间
     * @param ttl 过期时间
     */
    public abstract int delExpiredPush(long now, long ttl);

    public abstract PushData[] getAllPushData(long now);

    public abstract void destroy();

}
