/*
 * Holds the SQLite table and column names used to build the schema, as string constants grouped
 * per table in nested classes. DBHelper static-imports these groups and concatenates the names
 * into its CREATE TABLE and ALTER TABLE statements. Where a *_TYPE constant sits next to a name,
 * it supplies the SQL type written after that column. The nested groups are package-private, so
 * only code in this package can reach the column names. Renaming a value here renames the column
 * in new databases only; existing databases keep the old name unless an upgrade step changes it.
 */
package com.tencent.wns.account.storage;

import dalvik.system.Zygote;

/**
 * SQLiteDB表结构
 * <li> UserInfo  表结构
 * <li> LoginInfo  表结构
 * <li> A2Info 表结构
 * <li> IpInfo 表结构
 * <li> PushData 表结构
 */
public class DBColumns {
    /**
     * Every table DBHelper creates uses this name for its INTEGER PRIMARY KEY autoincrement
     * column, so rows get increasing ids that are not reused.
     */
    public final static String ID = "_id";
    public final static String ID_TYPE = "INTEGER";
    public final static String TABLE_USERINFO = "UserInfo";
    public final static String TABLE_LOGININFO = "LoginInfo";
    public final static String TABLE_A2TICKETS = "A2Tickets";
    public final static String TABLE_IPINFO = "IpInfo";
    public final static String TABLE_PUSH_DATA = "push_data";

    public DBColumns() {
        Zygote.class.getName();
    }

    /**
     * A2Info DB 表结构
     */
    final static class A2Info {
        public final static String ACCOUNT = "account";
        public final static String A2_KEY = "a2";
        public final static String S_KEY = "skey";
        public final static String OPEN_ID = "openid";
        public final static String V_KEY = "vkey";
        public final static String VER = "version";
        public final static String OPEN_KEY = "openkey";

        A2Info() {
            Zygote.class.getName();
        }
    }

    /**
     * LoginInfo DB 表结构
     */
    final static class LoginInfo {
        public final static String ACCOUNT = "account";
        public final static String ACCOUNT_TYPE = "TEXT";
        public final static String UID = "UID";
        public final static String UID_TYPE = "BLOB";
        public final static String B2_KEY = "B2_KEY";
        public final static String B2_KEY_TYPE = "BLOB";
        public final static String GTKEY_B2 = "GTKEY_B2";
        public final static String GTKEY_B2_TYPE = "BLOB";
        /**
         * The stored column name is the upper-case "VERSION"; the upgrade path that adds it
         * appends "(6)" after VER_TYPE, giving INTEGER(6).
         */
        public final static String VER = "VERSION";
        public final static String VER_TYPE = "INTEGER";
        public final static String A2HASH = "A2Hash";
        public final static String A2HASH_TYPE = "INTEGER";
        public final static String LOGIN_TYPE = "LOGIN_TYPE";
        public final static String LOGIN_TYPE_TYPE = "INTEGER";

        LoginInfo() {
            Zygote.class.getName();
        }
    }


    /**
     * IpInfo DB 表结构
     */
    final static class IpInfo {
        public final static String IP_ADDRESS = "ip";
        public final static String PORT = "port";
        public final static String TYPE = "type";
        public final static String PLMN = "mccmnc";

        IpInfo() {
            Zygote.class.getName();
        }
    }

    /**
     * Types for these columns are written inline in DBHelper.createUserInfoTable and again in the
     * upgrade steps, so a type change must be made in both places.
     */
    final static class UserInfo {
        public final static String ACCOUNT = "account";
        public final static String UIN = "uin";
        public final static String LOGINTYPE = "loginType";
        public final static String AGE = "age";
        public final static String FACEID = "faceId";
        public final static String GENDER = "gender";
        public final static String PASSWORDSIG = "sig";
        public final static String SKEY = "skey";
        /**
         * The column is literally named "longinTime"; queries must use this constant rather than
         * retyping the name.
         */
        public final static String LOGINTIME = "longinTime";
        public final static String NICKNAME = "nickName";
        public final static String UID = "uid";
        public final static String LOCAL_LOGINTYPE = "local_loginType";    // 本地提供的logintype
        public final static String REGISTER = "REGISTER";
        public final static String CITY = "CITY";
        public final static String COUNTRY = "COUNTRY";
        public final static String CLOSED = "CLOSED";
        public final static String LOGO = "LOGO";
        public final static String PROVINCE = "PROVINCE";
        public final static String OPEN_ID = "OPEN_ID";

        UserInfo() {
            Zygote.class.getName();
        }
    }

    /**
     * add_time and src also appear in DBHelper's upgrade steps, which add them to an existing
     * push_data table only when a column check shows them missing.
     */
    final static class PushDataTable {
        public final static String TIME = "time";
        public final static String TIME_TYPE = "INTEGER";

        public final static String UIN = "uin";
        public final static String UIN_TYPE = "INTEGER";

        public final static String DATA = "data";
        public final static String DATA_TYPE = "BLOB";

        public final static String ADD_TIME = "add_time";
        public final static String ADD_TIME_TYPE = "INTEGER";

        public final static String SRC = "src";
        public final static String SRC_TYPE = "INTEGER";

        PushDataTable() {
            Zygote.class.getName();
        }
    }
}
