/*
 * Opens the SQLite database named by DATABASE_NAME at schema version 19 and keeps its five tables
 * present. Both onCreate and onOpen run initDB, which issues CREATE TABLE IF NOT EXISTS for every
 * table, so a missing table is rebuilt on any writable open. onUpgrade adds missing columns step
 * by step from the stored version. An SQLException there falls back to dropping four of the tables
 * and recreating them, and onDowngrade always takes that drop-and-recreate path. getDB lazily
 * opens one writable handle and caches it in mDatabase, which initDB also sets during the open
 * callbacks.
 */
package com.tencent.wns.account.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.wns.debug.WnsTracer;

import dalvik.system.Zygote;

import static com.tencent.wns.account.storage.DBColumns.*;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored old version on
     * next open, so any new column needs a matching step there as well as in the create method.
     */
    public final static int DATABASE_VERSION = 19;

    /**
     * This field is public and not final, but it is read only when the constructor passes it to
     * the superclass, so changing it affects only helpers built afterwards.
     */
    public static String DATABASE_NAME = "WnsDBHelper";

    private SQLiteDatabase mDatabase = null;

    public DBHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Zygote.class.getName();

    }

    /**
     * Returns the cached writable handle, opening it under the instance lock on first use. If
     * opening throws, the error is logged and null is returned; the field stays null, so the next
     * call tries again, and callers must handle null. getWritableDatabase runs onCreate or
     * onUpgrade and then onOpen, so initDB has usually assigned mDatabase already before the
     * assignment below.
     */
    public SQLiteDatabase getDB() {
        if (mDatabase == null) {
            synchronized (this) {
                try {
                    if (mDatabase == null) {
                        mDatabase = this.getWritableDatabase();
                    }
                } catch (Throwable tr) {
                    WnsTracer.autoTrace(16, "Ticket/Account", "Database getWritableDatabase exception", tr);
                }
            }
        }
        return mDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        initDB(database);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // onOpen runs on every open, so tables removed since the last open are recreated here even
        // when no version change happened.
        initDB(db);
    }

    /**
     * 保证数据的Create与open操作时均有所有的表格
     *
     * @param db SQLiteDatabase
     */
    private void initDB(SQLiteDatabase db) {
        if (db != null && !db.isReadOnly()) {
            mDatabase = db;

            createB2TicketListTable(mDatabase);

            createUserInfoTable(mDatabase);

            createA2InfoTable(mDatabase);

            createIpInfoTable(mDatabase);

            createPushDataTable(mDatabase);
        }
    }

    /**
     * 创建用户B2信息存储表
     *
     * @param db SQLiteDatabase
     */
    protected void createB2TicketListTable(SQLiteDatabase db) {
        if (db == null) {
            WnsTracer.autoTrace(16, "Ticket/Account", "Database Object is NULL", null);
        } else {
            try{
            // Creates the table named by TABLE_LOGININFO, including VERSION, A2Hash and
            // LOGIN_TYPE, which onUpgrade adds separately to older databases.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + DBColumns.TABLE_LOGININFO + "("
                    + DBColumns.ID + " INTEGER PRIMARY KEY autoincrement" + ","
                    + LoginInfo.ACCOUNT + " " + LoginInfo.ACCOUNT_TYPE + " , "
                    + LoginInfo.UID + " " + LoginInfo.UID_TYPE + " , "
                    + LoginInfo.B2_KEY + " " + LoginInfo.B2_KEY_TYPE + " , "
                    + LoginInfo.GTKEY_B2 + " " + LoginInfo.GTKEY_B2_TYPE + " , "
                    + LoginInfo.VER + " " + LoginInfo.VER_TYPE + " , "
                    + LoginInfo.A2HASH + " " + LoginInfo.A2HASH_TYPE + " , "
                    + LoginInfo.LOGIN_TYPE + " " + LoginInfo.LOGIN_TYPE_TYPE
                    + " );");
            }catch (SQLException e){
                WnsTracer.autoTrace(16, "Ticket/Account", "Database createB2TicketListTable exception", e);
            }
        }
    }

    protected void createUserInfoTable(SQLiteDatabase db) {
        if (db == null) {
            WnsTracer.autoTrace(16, "Ticket/Account", "Database Object is NULL", null);
        } else {
            try {
                // The column list already contains every column that onUpgrade adds, so a fresh
                // database and an upgraded one end up with the same user columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + DBColumns.TABLE_USERINFO + "("
                        + DBColumns.ID + " INTEGER PRIMARY KEY autoincrement" + ","
                        + UserInfo.ACCOUNT + " TEXT,"
                        + UserInfo.UIN + " TEXT,"
                        + UserInfo.LOGINTYPE + " INTEGER,"
                        + UserInfo.AGE + " INTEGER,"
                        + UserInfo.FACEID + " INTEGER,"
                        + UserInfo.GENDER + " INTEGER,"
                        + UserInfo.PASSWORDSIG + " BLOB,"
                        + UserInfo.SKEY + " BLOB,"
                        + UserInfo.LOGINTIME + " INTEGER,"
                        + UserInfo.NICKNAME + " TEXT,"
                        + UserInfo.UID + "  TEXT, "
                        + UserInfo.LOCAL_LOGINTYPE + "  INTEGER,"
                        + UserInfo.REGISTER + " INTEGER,"   // added in dbversion 15
                        + UserInfo.CITY + " TEXT," // added in dbversion 15
                        + UserInfo.COUNTRY + " TEXT," // added in dbversion 15
                        + UserInfo.CLOSED + " INTEGER," // added in dbversion 15
                        + UserInfo.LOGO + " TEXT," // added in dbversion 15
                        + UserInfo.PROVINCE + " TEXT," // added in dbversion 15
                        + UserInfo.OPEN_ID + " TEXT " // added in dbversion 15
                        + ");");
            } catch (SQLException e) {
                WnsTracer.autoTrace(16, "Ticket/Account", "Database createUserInfoTable exception", e);
            }
        }
    }

    protected void createIpInfoTable(SQLiteDatabase db) {
        if (db == null) {
            WnsTracer.autoTrace(16, "Ticket/Account", "Database Object is NULL", null);
        } else {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + DBColumns.TABLE_IPINFO + "("
                        + DBColumns.ID + " INTEGER PRIMARY KEY autoincrement" + ","
                        + IpInfo.IP_ADDRESS + " BLOB,"
                        + IpInfo.PORT + " INTEGER,"
                        + IpInfo.TYPE + " INTEGER,"
                        + IpInfo.PLMN + " INTEGER "
                        + ");");
            } catch (SQLException e) {
                WnsTracer.autoTrace(16, "Ticket/Account", "Database createIpInfoTable exception", e);
            }
        }
    }

    protected void createPushDataTable(SQLiteDatabase db) {
        if (db == null) {
            WnsTracer.autoTrace(16, "Ticket/Account", "Database Object is NULL", null);
        } else {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + DBColumns.TABLE_PUSH_DATA + "("
                        + DBColumns.ID + " INTEGER PRIMARY KEY autoincrement" + ","
                        + PushDataTable.TIME + " " + PushDataTable.TIME_TYPE + ","
                        + PushDataTable.DATA + " " + PushDataTable.DATA_TYPE + ", "
                        + PushDataTable.UIN + " " + PushDataTable.UIN_TYPE + ", "
                        + PushDataTable.ADD_TIME + " " + PushDataTable.ADD_TIME_TYPE + ", "
                        + PushDataTable.SRC + " " + PushDataTable.SRC_TYPE
                        + " );");
            } catch (SQLException e) {
                // Unlike the other create methods, a failure here is logged with an empty message.
                WnsTracer.autoTrace(16, "Ticket/Account", "", e);
            }
        }
    }

    /**
     * 创建A2信息存储表
     *
     * @param db SQLiteDatabase
     */
    protected void createA2InfoTable(SQLiteDatabase db) {
        if (db == null) {
            WnsTracer.autoTrace(16, "Ticket/Account", "Database Object is NULL", null);
        } else {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + DBColumns.TABLE_A2TICKETS + "("
                        + DBColumns.ID + " INTEGER PRIMARY KEY autoincrement" + ","
                        + A2Info.ACCOUNT + " TEXT,"
                        + A2Info.A2_KEY + " BLOB,"
                        + A2Info.S_KEY + " BLOB,"
                        + A2Info.V_KEY + " BLOB,"
                        + A2Info.OPEN_ID + " BLOB,"
                        + A2Info.VER + " TEXT,"
                        + A2Info.OPEN_KEY + " BLOB"
                        + ");");
            } catch (SQLException e) {
                WnsTracer.autoTrace(16, "Ticket/Account", "Database createA2InfoTable exception", e);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        WnsTracer.autoTrace(16, "Ticket/Account", "Upgrading database from version " + oldVersion + " to " + newVersion, null);

        if (db == null) {
            WnsTracer.autoTrace(16, "Ticket/Account", "Database Object is NULL", null);
        } else if (oldVersion > newVersion) {
            onDowngrade(db, newVersion, oldVersion);
        } else {
            try {
                // Versions below 6 have no incremental path: all dropped tables are rebuilt empty.
                if (oldVersion < 6) {
                    deleteAllTable(db);
                    onCreate(db);
                } else {
                    if (oldVersion < 7) {
                        // SQLite accepts a size after a type name and ignores it, so the column
                        // behaves as INTEGER.
                        db.execSQL("ALTER TABLE " + TABLE_LOGININFO + " ADD COLUMN " + LoginInfo.VER + " " + LoginInfo.VER_TYPE + "(6)");
                    }

                    if (oldVersion < 10) {
                        db.execSQL("ALTER TABLE " + TABLE_LOGININFO + " ADD COLUMN " + LoginInfo.A2HASH + " " + LoginInfo.A2HASH_TYPE);
                    }

                    if (oldVersion < 15) {
                        // These seven ALTERs run without a column check, so if any column already
                        // exists the SQLException goes to the outer catch and the tables are
                        // reset. uid and local_loginType below are checked first because they may
                        // already be present.
                        db.execSQL("ALTER TABLE " + TABLE_USERINFO + " ADD COLUMN " + UserInfo.REGISTER + " INTEGER ");
                        db.execSQL("ALTER TABLE " + TABLE_USERINFO + " ADD COLUMN " + UserInfo.CITY + " TEXT ");
                        db.execSQL("ALTER TABLE " + TABLE_USERINFO + " ADD COLUMN " + UserInfo.COUNTRY + " TEXT ");
                        db.execSQL("ALTER TABLE " + TABLE_USERINFO + " ADD COLUMN " + UserInfo.CLOSED + " INTEGER ");
                        db.execSQL("ALTER TABLE " + TABLE_USERINFO + " ADD COLUMN " + UserInfo.LOGO + " TEXT ");
                        db.execSQL("ALTER TABLE " + TABLE_USERINFO + " ADD COLUMN " + UserInfo.PROVINCE + " TEXT ");
                        db.execSQL("ALTER TABLE " + TABLE_USERINFO + " ADD COLUMN " + UserInfo.OPEN_ID + " TEXT ");
                        if (!checkColumnExist(db, TABLE_USERINFO, UserInfo.UID)) {
                            db.execSQL("ALTER TABLE " + TABLE_USERINFO + " ADD COLUMN " + UserInfo.UID + "  TEXT");
                        }
                        if (!checkColumnExist(db, TABLE_USERINFO, UserInfo.LOCAL_LOGINTYPE)) {
                            db.execSQL("ALTER TABLE " + TABLE_USERINFO + " ADD COLUMN " + UserInfo.LOCAL_LOGINTYPE + "  INTEGER");
                        }
                    }

                    if (oldVersion < 17) {
                        if (!checkColumnExist(db, TABLE_LOGININFO, LoginInfo.LOGIN_TYPE)) {
                            db.execSQL("ALTER TABLE " + TABLE_LOGININFO + " ADD COLUMN " + LoginInfo.LOGIN_TYPE + "   " + LoginInfo.LOGIN_TYPE_TYPE);
                        }
                    }

                    // Each push_data step has its own catch of Throwable logged at level 4, so a
                    // failure there, such as the column check, never triggers the reset in the
                    // outer catch.
                    try {
                        if (oldVersion == 17) {
                            if (!checkColumnExist(db, TABLE_PUSH_DATA, PushDataTable.ADD_TIME)) {
                                db.execSQL("ALTER TABLE " + TABLE_PUSH_DATA + " ADD COLUMN " + PushDataTable.ADD_TIME + "   " + PushDataTable.ADD_TIME_TYPE);
                            }
                        }
                    }catch (Throwable t){
                        WnsTracer.autoTrace(4, "db", "", t);
                    }


                    try {
                        // Runs for every oldVersion from 6 through 18, and the column check keeps
                        // it from re-adding src when the table was created with it.
                        if (oldVersion <= 18) {
                            if (!checkColumnExist(db, TABLE_PUSH_DATA, PushDataTable.SRC)) {
                                db.execSQL("ALTER TABLE " + TABLE_PUSH_DATA + " ADD COLUMN " + PushDataTable.SRC + "   " + PushDataTable.SRC_TYPE);
                            }
                        }
                    } catch (Throwable t) {
                        WnsTracer.autoTrace(4, "db", "", t);
                    }
                }

            } catch (SQLException e) {
                WnsTracer.autoTrace(16, "Ticket/Account", "Database Exception : ", e);
                try {
                    deleteAllTable(db);
                    onCreate(db);
                } catch (SQLException ex) {
                    WnsTracer.autoTrace(16, "Ticket/Account", "WTF...", ex);
                }
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        WnsTracer.autoTrace(16, "Ticket/Account", "Downgrade database from version " + oldVersion + " to " + newVersion, null);
        if (db == null) {
            WnsTracer.autoTrace(16, "Ticket/Account", "Database Object is NULL", null);
        } else {
            try {
                deleteAllTable(db);
                onCreate(db);
            } catch (SQLException e) {
                WnsTracer.autoTrace(16, "Ticket/Account", "Database onDowngrade exception", e);
            }
        }
    }

    /**
     * Drops the user, login, A2 and push tables in one transaction. If a drop throws,
     * setTransactionSuccessful is skipped and endTransaction in finally rolls back all drops. The
     * exception is caught here, so callers never see a drop failure and go on to onCreate, which
     * recreates any table that is missing.
     */
    private void deleteAllTable(SQLiteDatabase db) {

        if (db == null) {
            WnsTracer.autoTrace(16, "Ticket/Account", "Database Object is NULL", null);
        } else {
            try {
                db.beginTransaction();
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERINFO);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGININFO);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_A2TICKETS);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_PUSH_DATA);
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                WnsTracer.autoTrace(16, "Ticket/Account", "Database deleteAllTable exception", e);
            } finally {
                db.endTransaction();
            }
        }

    }

    /* 通过查询一个空结果集的列名来判断表中是否存在该列 */
    private boolean checkColumnExist(SQLiteDatabase db, String table, String column) {
        boolean columnExist = false;
        try {
            // With LIMIT 0 no rows come back, but the cursor still carries the table's column
            // names. getColumnIndex gives -1 for a column that is not there.
            Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            if (cursor != null && cursor.getColumnIndex(column) != -1) {
                columnExist = true;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable t) {
            // Any error, including a missing table, is logged and leaves the result false, so the
            // caller then attempts the ALTER.
            WnsTracer.autoTrace(4, "db", "", t);
        }
        return columnExist;
    }
}
