package com.tencent.wns.account;

import com.tencent.base.Global;
import com.tencent.wns.account.storage.AbsStorage;
import com.tencent.wns.account.storage.DBStorage;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Const;
import com.tencent.wns.wtlogin.WtHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tickets of the service process. A2 tickets are the signatures the sign-in library keeps; B2
 * tickets are issued by the access server and kept here, in memory and in storage.
 */
public final class TicketDB {

    private static final Map<Long, B2Ticket> B2_TICKETS = new ConcurrentHashMap<Long, B2Ticket>();
    private static AbsStorage storage;

    private TicketDB() {
    }

    public static synchronized AbsStorage getStorage() {
        if (storage == null) {
            storage = new DBStorage(Global.getContext());
        }
        return storage;
    }

    public static long toUin(String account) {
        if (Const.Login.AnonymousAccount.equals(account)) {
            return Const.Login.AnonymousUin;
        }
        return WtHelper.getHelper().getUinByNameAccount(account);
    }

    /** The A2 ticket of the account, or null when it has not signed in. */
    public static A2Ticket getLocalA2Ticket(long uin) {
        A2Ticket a2 = WtHelper.getInstance().getLocalA2Ticket(String.valueOf(uin), Const.WtLogin.APPID_WNS);
        return a2 == null || a2.getA2() == null ? null : a2;
    }

    public static boolean isVKeyAvaliable(String account) {
        A2Ticket a2 = WtHelper.getInstance().getLocalA2Ticket(account, Const.WtLogin.APPID_WNS);
        return a2 != null && a2.getVkey() != null;
    }

    public static B2Ticket getLocalB2Ticket(long uin) {
        B2Ticket b2 = B2_TICKETS.get(uin);
        if (b2 == null) {
            b2 = getStorage().getB2Ticket(String.valueOf(uin), -1);
            if (b2 != null) {
                B2_TICKETS.put(uin, b2);
            }
        }
        return b2;
    }

    /** Saves the B2 ticket of the uin, issued for an account of the login type. */
    public static void saveB2Ticket(long uin, B2Ticket ticket, int loginType) {
        saveB2Ticket(uin, ticket, true);
        getStorage().updateB2Ticket(String.valueOf(uin), ticket, loginType);
    }

    /** Keeps the B2 ticket of the uin in memory only, e.g. the one of a secret channel. */
    public static void saveB2Ticket(long uin, B2Ticket ticket, boolean memoryOnly) {
        if (ticket != null) {
            ticket.setUin(uin);
            B2_TICKETS.put(uin, ticket);
        }
    }

    public static void removeB2Ticket(long uin) {
        B2_TICKETS.remove(uin);
        getStorage().deleteB2Ticket(String.valueOf(uin), -1);
    }

    /** Whether the uin holds a whole B2 ticket (ticket and key). */
    public static boolean checkB2Ticket(String nameAccount, long uin) {
        B2Ticket b2 = getLocalB2Ticket(uin);
        return b2 != null && b2.getB2() != null && b2.getB2Gt() != null;
    }

    /** The id the access server gave this device for the uin, from its B2 ticket. */
    public static byte[] getDeviceUID(long uin) {
        B2Ticket b2 = getLocalB2Ticket(uin);
        return b2 == null ? null : b2.getUid();
    }
}
