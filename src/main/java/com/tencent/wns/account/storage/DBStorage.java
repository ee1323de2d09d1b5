package com.tencent.wns.account.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.PushData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The storage of accounts, tickets and cached pushes in the SQLite tables of DBHelper. A client
 * (login type) of -1 matches every login type.
 */
public class DBStorage extends AbsStorage {

    private final DBHelper helper;

    public DBStorage(Context context) {
        helper = new DBHelper(context);
    }

    private SQLiteDatabase db() {
        return helper.getDB();
    }

    private boolean upsert(String table, ContentValues values, String where, String... args) {
        SQLiteDatabase db = db();
        if (db == null) {
            return false;
        }
        return db.update(table, values, where, args) > 0 || db.insert(table, null, values) >= 0;
    }

    private boolean delete(String table, String where, String... args) {
        SQLiteDatabase db = db();
        return db != null && db.delete(table, where, args) > 0;
    }

    private Cursor query(String table, String where, String[] args, String order) {
        SQLiteDatabase db = db();
        return db == null ? null : db.query(table, null, where, args, null, null, order);
    }

    private static byte[] blob(Cursor c, String col) {
        return c.getBlob(c.getColumnIndexOrThrow(col));
    }

    @Override
    public boolean updateA2Ticket(String key, A2Ticket t) {
        if (t == null) {
            return deleteA2Ticket(key);
        }
        ContentValues v = new ContentValues();
        v.put(DBColumns.A2Info.ACCOUNT, key);
        v.put(DBColumns.A2Info.A2_KEY, t.getA2());
        v.put(DBColumns.A2Info.S_KEY, t.getSkey());
        v.put(DBColumns.A2Info.V_KEY, t.getVkey());
        v.put(DBColumns.A2Info.OPEN_ID, t.getOpenid());
        v.put(DBColumns.A2Info.OPEN_KEY, t.getOpenkey());
        v.put(DBColumns.A2Info.VER, String.valueOf(t.getVersion()));
        return upsert(DBColumns.TABLE_A2TICKETS, v, DBColumns.A2Info.ACCOUNT + "=?", key);
    }

    @Override
    public boolean deleteA2Ticket(String key) {
        return delete(DBColumns.TABLE_A2TICKETS, DBColumns.A2Info.ACCOUNT + "=?", key);
    }

    private static A2Ticket a2(Cursor c) {
        A2Ticket t = new A2Ticket();
        t.setA2(blob(c, DBColumns.A2Info.A2_KEY));
        t.setSkey(blob(c, DBColumns.A2Info.S_KEY));
        t.setVkey(blob(c, DBColumns.A2Info.V_KEY));
        t.setOpenid(blob(c, DBColumns.A2Info.OPEN_ID));
        t.setOpenkey(blob(c, DBColumns.A2Info.OPEN_KEY));
        t.setVersion(Integer.parseInt(c.getString(c.getColumnIndexOrThrow(DBColumns.A2Info.VER))));
        return t;
    }

    @Override
    public A2Ticket getA2Ticket(String account) {
        Cursor c = query(DBColumns.TABLE_A2TICKETS, DBColumns.A2Info.ACCOUNT + "=?", new String[] {account}, null);
        try {
            return c != null && c.moveToFirst() ? a2(c) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public HashMap<String, A2Ticket> getA2TicketList() {
        HashMap<String, A2Ticket> map = new HashMap<String, A2Ticket>();
        Cursor c = query(DBColumns.TABLE_A2TICKETS, null, null, null);
        while (c != null && c.moveToNext()) {
            map.put(c.getString(c.getColumnIndexOrThrow(DBColumns.A2Info.ACCOUNT)), a2(c));
        }
        if (c != null) {
            c.close();
        }
        return map;
    }

    @Override
    public boolean updateUserInfo(AccountInfo info) {
        ContentValues v = new ContentValues();
        v.put(DBColumns.UserInfo.ACCOUNT, info.getNameAccount());
        v.put(DBColumns.UserInfo.UIN, String.valueOf(info.getUin()));
        v.put(DBColumns.UserInfo.UID, info.getUid());
        v.put(DBColumns.UserInfo.LOGINTYPE, info.getLoginType());
        v.put(DBColumns.UserInfo.LOCAL_LOGINTYPE, info.getLocalLoginType());
        v.put(DBColumns.UserInfo.LOGINTIME, info.getLoginTime());
        v.put(DBColumns.UserInfo.AGE, info.getAge());
        v.put(DBColumns.UserInfo.GENDER, info.getGender());
        v.put(DBColumns.UserInfo.FACEID, info.getFaceId());
        v.put(DBColumns.UserInfo.NICKNAME, info.getNickName());
        return upsert(DBColumns.TABLE_USERINFO, v, DBColumns.UserInfo.ACCOUNT + "=?", info.getNameAccount());
    }

    @Override
    public boolean deleteUserInfo(String key) {
        return delete(DBColumns.TABLE_USERINFO, DBColumns.UserInfo.ACCOUNT + "=? OR " + DBColumns.UserInfo.UIN + "=?", key, key);
    }

    private static AccountInfo account(Cursor c) {
        AccountInfo a = new AccountInfo();
        a.setNameAccount(c.getString(c.getColumnIndexOrThrow(DBColumns.UserInfo.ACCOUNT)));
        a.setUin(Long.parseLong(c.getString(c.getColumnIndexOrThrow(DBColumns.UserInfo.UIN))));
        a.setUid(c.getString(c.getColumnIndexOrThrow(DBColumns.UserInfo.UID)));
        a.setLoginType(c.getInt(c.getColumnIndexOrThrow(DBColumns.UserInfo.LOGINTYPE)));
        a.setLocalLoginType(c.getInt(c.getColumnIndexOrThrow(DBColumns.UserInfo.LOCAL_LOGINTYPE)));
        a.setLoginTime(c.getLong(c.getColumnIndexOrThrow(DBColumns.UserInfo.LOGINTIME)));
        a.setAge(c.getInt(c.getColumnIndexOrThrow(DBColumns.UserInfo.AGE)));
        a.setGender(c.getInt(c.getColumnIndexOrThrow(DBColumns.UserInfo.GENDER)));
        a.setFaceId(c.getInt(c.getColumnIndexOrThrow(DBColumns.UserInfo.FACEID)));
        a.setNickName(c.getString(c.getColumnIndexOrThrow(DBColumns.UserInfo.NICKNAME)));
        return a;
    }

    @Override
    public AccountInfo getUserInfo(String account) {
        Cursor c = query(DBColumns.TABLE_USERINFO, DBColumns.UserInfo.ACCOUNT + "=? OR " + DBColumns.UserInfo.UIN + "=?",
                new String[] {account, account}, null);
        try {
            return c != null && c.moveToFirst() ? account(c) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public List<AccountInfo> getUserInfoList() {
        List<AccountInfo> list = new ArrayList<AccountInfo>();
        Cursor c = query(DBColumns.TABLE_USERINFO, null, null, null);
        while (c != null && c.moveToNext()) {
            list.add(account(c));
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    @Override
    public boolean updateB2Ticket(String key, B2Ticket t, int client) {
        ContentValues v = new ContentValues();
        v.put(DBColumns.LoginInfo.ACCOUNT, key);
        v.put(DBColumns.LoginInfo.UID, t.getUid());
        v.put(DBColumns.LoginInfo.B2_KEY, t.getB2());
        v.put(DBColumns.LoginInfo.GTKEY_B2, t.getB2Gt());
        v.put(DBColumns.LoginInfo.VER, t.getVersion());
        v.put(DBColumns.LoginInfo.A2HASH, t.getA2Hash());
        v.put(DBColumns.LoginInfo.LOGIN_TYPE, client);
        return upsert(DBColumns.TABLE_LOGININFO, v, DBColumns.LoginInfo.ACCOUNT + "=?", key);
    }

    private static String b2Where(int client) {
        return DBColumns.LoginInfo.ACCOUNT + "=?" + (client == -1 ? "" : " AND " + DBColumns.LoginInfo.LOGIN_TYPE + "=?");
    }

    private static String[] b2Args(String key, int client) {
        return client == -1 ? new String[] {key} : new String[] {key, String.valueOf(client)};
    }

    @Override
    public boolean deleteB2Ticket(String key, int client) {
        return delete(DBColumns.TABLE_LOGININFO, b2Where(client), b2Args(key, client));
    }

    @Override
    public B2Ticket getB2Ticket(String key, int client) {
        Cursor c = query(DBColumns.TABLE_LOGININFO, b2Where(client), b2Args(key, client), null);
        try {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            B2Ticket t = new B2Ticket(Long.parseLong(key), blob(c, DBColumns.LoginInfo.B2_KEY),
                    blob(c, DBColumns.LoginInfo.GTKEY_B2), blob(c, DBColumns.LoginInfo.UID));
            t.setVersion(c.getInt(c.getColumnIndexOrThrow(DBColumns.LoginInfo.VER)));
            t.setA2Hash(c.getInt(c.getColumnIndexOrThrow(DBColumns.LoginInfo.A2HASH)));
            return t;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public boolean dropTable(String key) {
        SQLiteDatabase db = db();
        if (db == null || !Arrays.asList(DBColumns.TABLE_A2TICKETS, DBColumns.TABLE_IPINFO, DBColumns.TABLE_LOGININFO,
                DBColumns.TABLE_PUSH_DATA, DBColumns.TABLE_USERINFO).contains(key)) {
            return false;
        }
        db.execSQL("DROP TABLE IF EXISTS " + key);
        return true;
    }

    /** Caches a push of the uin. */
    @Override
    public long addPushData(long uin, PushData data, byte src) {
        SQLiteDatabase db = db();
        if (db == null) {
            return -1;
        }
        ContentValues v = new ContentValues();
        v.put(DBColumns.PushDataTable.UIN, uin);
        v.put(DBColumns.PushDataTable.TIME, data.getTime());
        v.put(DBColumns.PushDataTable.DATA, data.getData());
        v.put(DBColumns.PushDataTable.ADD_TIME, data.getAddTime());
        v.put(DBColumns.PushDataTable.SRC, src);
        return db.insert(DBColumns.TABLE_PUSH_DATA, null, v);
    }

    private PushData[] pushes(String where, String... args) {
        List<PushData> list = new ArrayList<PushData>();
        Cursor c = query(DBColumns.TABLE_PUSH_DATA, where, args, DBColumns.PushDataTable.TIME);
        while (c != null && c.moveToNext()) {
            PushData p = PushData.create();
            p.setTime(c.getLong(c.getColumnIndexOrThrow(DBColumns.PushDataTable.TIME)));
            p.setData(blob(c, DBColumns.PushDataTable.DATA));
            p.setAddTime(c.getLong(c.getColumnIndexOrThrow(DBColumns.PushDataTable.ADD_TIME)));
            p.setSrc((byte) c.getInt(c.getColumnIndexOrThrow(DBColumns.PushDataTable.SRC)));
            list.add(p);
        }
        if (c != null) {
            c.close();
        }
        return list.toArray(new PushData[0]);
    }

    /** The cached pushes of the uin received at or after minTime. */
    @Override
    public PushData[] getPushDataByTime(long uin, long minTime) {
        return pushes(DBColumns.PushDataTable.UIN + "=? AND " + DBColumns.PushDataTable.TIME + ">=?",
                String.valueOf(uin), String.valueOf(minTime));
    }

    @Override
    public int delOldPushDataByTime(long min, long max) {
        SQLiteDatabase db = db();
        return db == null ? 0 : db.delete(DBColumns.TABLE_PUSH_DATA, DBColumns.PushDataTable.TIME + " BETWEEN ? AND ?",
                new String[] {String.valueOf(min), String.valueOf(max)});
    }

    /** Deletes the cached pushes of the uin received before minTime. */
    @Override
    public int delExpiredPush(long uin, long minTime) {
        SQLiteDatabase db = db();
        return db == null ? 0 : db.delete(DBColumns.TABLE_PUSH_DATA, DBColumns.PushDataTable.UIN + "=? AND "
                + DBColumns.PushDataTable.TIME + "<?", new String[] {String.valueOf(uin), String.valueOf(minTime)});
    }

    /** The cached pushes received up to now. */
    @Override
    public PushData[] getAllPushData(long now) {
        return pushes(DBColumns.PushDataTable.TIME + "<=?", String.valueOf(now));
    }

    @Override
    public void destroy() {
        helper.close();
    }
}
