/*
 * Defines a contract for switching between named server environments and listing the environments
 * on offer, with the data types it passes around. An Environment pairs one EnvironmentType with
 * address groups. Each group is stored under its network type, so a caller looks up the group for
 * the current network through getIpGroups. EnvironmentType gives each environment a numeric id and
 * a display title.
 */
package com.jalnovik.component.wns.env;

import android.util.SparseArray;

import dalvik.system.Zygote;

import java.util.ArrayList;

public interface SwitchEnviromentAgent {

    /**
     * 更换环境变量
     */
    public void changeEnvironment(Environment env);

    /**
     * 获取所有的环境
     */
    public ArrayList<Environment> getEnvironments();

    /**
     * Bundles one network type with three address strings. Which of the three applies is left to
     * the caller reading the getters.
     */
    class NetworkTypeIpGroup {
        /**
         * These constants are the keys Environment uses to store and look up groups, so a group's
         * networkType should be one of them for getIpGroups to find it.
         */
        public static final int NETWORK_TYPE_ALL = 0;
        public static final int NETWORK_TYPE_MOBILE = 1;
        public static final int NETWORK_TYPE_WIFI = 2;
        /**
         * 网络类型
         */
        private int networkType;

        private String cmccIp;

        private String unicomIp;

        private String telecomIp;

        public NetworkTypeIpGroup(int networkType, String cmccIp, String unicomIp, String telecomIp) {
            super();
            Zygote.class.getName();
            this.networkType = networkType;
            this.cmccIp = cmccIp;
            this.unicomIp = unicomIp;
            this.telecomIp = telecomIp;
        }

        /**
         * The short form leaves unicomIp and telecomIp null, so getUnicomIp and getTelecomIp
         * return null for groups built this way.
         */
        public NetworkTypeIpGroup(int networkType, String cmccIp) {
            super();
            Zygote.class.getName();
            this.networkType = networkType;
            this.cmccIp = cmccIp;
        }

        public int getNetworkType() {
            return networkType;
        }

        public String getCmccIp() {
            return cmccIp;
        }

        public String getUnicomIp() {
            return unicomIp;
        }

        public String getTelecomIp() {
            return telecomIp;
        }

    }

    /**
     * Maps network type to address group for one environment, built once in the constructor with
     * no setters afterwards.
     */
    class Environment {
        private EnvironmentType environmentType;

        private SparseArray<NetworkTypeIpGroup> ipGroupMap;

        /**
         * A null varargs array or null elements are skipped. Groups sharing a network type
         * overwrite each other, so the last wins: passing (WIFI, "a") then (WIFI, "b") makes
         * getIpGroups(2) return the "b" group.
         */
        public Environment(EnvironmentType environmentType, NetworkTypeIpGroup... ipGroups) {
            Zygote.class.getName();
            this.environmentType = environmentType;
            // Capacity 3 matches the three network type constants; SparseArray grows if more
            // distinct keys are put.
            this.ipGroupMap = new SparseArray<NetworkTypeIpGroup>(3);
            if (ipGroups != null) {
                for (NetworkTypeIpGroup nt : ipGroups) {
                    if (nt != null)
                        ipGroupMap.put(nt.networkType, nt);
                }
            }

        }

        public EnvironmentType getEnvironmentType() {
            return environmentType;
        }

        /**
         * Returns null when no group was given for that exact type. A group stored under
         * NETWORK_TYPE_ALL is not returned for a MOBILE or WIFI lookup here.
         */
        public NetworkTypeIpGroup getIpGroups(int networkType) {
            return ipGroupMap.get(networkType);
        }

    }

    /**
     * Each constant's value is distinct, but values do not follow declaration order, so ordinal()
     * and getValue() differ. WORK_ENVIROMENT is ordinal 0 with value 0, while SELF_DEFINE is
     * ordinal 1 with value 1001.
     */
    public enum EnvironmentType {
        /**
         * val = 0, 工作环境
         */
        WORK_ENVIROMENT(0, "正式环境"),

        SELF_DEFINE(1001, "自定义"),

        DB_TGW(401, "DB-TGW"),

        NOW_DEV(402, "NOW"),

        WNS_DB_119(119, "WNS_DB环境_10.100.69.119"),
        WNS_DB_195(195, "WNS_测试环境_10.100.69.195"),
        PUBLISH(504, "PUBLISH"),
        DEV001(505, "DEV_001"),
        DEV002(506, "DEV_002"),
        DEV003(507, "DEV_003"),
        DEV004(508, "DEV_004"),
        DEV005(509, "DEV_005"),
        DEV006(510, "DEV_006"),
        DEV007(511, "DEV_007"),
        DEV008(512, "DEV_008"),
        DEV009(513, "DEV_009"),
        DEV010(514, "DEV_010"),
        DEV011(515, "DEV_011"),
        DEV012(516, "DEV_012"),
        DEV013(517, "DEV_013"),
        DEV014(518, "DEV_014"),
        DEV015(519, "DEV_015"),
        DEV016(520, "DEV_016"),
        DEV017(521, "DEV_017"),
        DEV018(522, "DEV_018"),
        DEV019(523, "DEV_019"),
        DEV020(524, "DEV_020"),
        DEV021(525, "DEV_021"),
        DEV022(526, "DEV_022"),
        /**
         * The numbering continues from DEV022's 526, so the digits in the DEV names do not track
         * the values past this point.
         */
        DEV050(527, "DEV_050"),
        DEV051(528, "DEV_051"),
        DEV052(529, "DEV_052"),
        DEV053(530, "DEV_053"),
        DEV054(531, "DEV_054"),
        DEV055(532, "DEV_055"),
        DEV056(533, "DEV_056"),
        DEV057(534, "DEV_057"),
        DEV058(535, "DEV_058"),
        DEV059(536, "DEV_059"),
        DEV060(537, "DEV_060"),
        DEV061(538, "DEV_061"),
        DEV062(539, "DEV_062"),
        DEV063(540, "DEV_063"),
        DEV064(541, "DEV_064"),
        DEV065(542, "DEV_065"),
        DEV066(543, "DEV_066"),
        DEV067(544, "DEV_067"),
        DEV068(545, "DEV_068"),
        DEV069(546, "DEV_069"),
        DEV070(547, "DEV_070"),
        DEV071(548, "DEV_071"),

        TEST001(601, "TEST_001"),
        TEST002(602, "TEST_002"),
        TEST003(603, "TEST_003"),
        TEST004(604, "TEST_004"),
        TEST005(605, "TEST_005"),
        TEST006(606, "TEST_006"),
        TEST007(607, "TEST_007"),
        TEST008(608, "TEST_008"),
        TEST009(609, "TEST_009"),

        TOUCH001(701, "TOUCH_001"),
        /**
         * 深圳电信服务器地址
         */
        SZ_TELECOM(101, "深圳电信"),

        /**
         * 深圳联通服务器地址
         */
        SZ_UNICOM(102, "深圳联通"),

        /**
         * 深圳移动服务器地址
         */
        SZ_CMCC(103, "深圳移动"),

        /**
         * 上海电信服务器地址
         */
        SH_TELECOM(201, "上海电信"),

        /**
         * 上海联通服务器地址
         */
        SH_UNICOM(202, "上海联通"),

        /**
         * 上海移动服务器地址
         */
        SH_CMCC(203, "上海移动"),

        /**
         * 上海灰度环境地址
         */
        SH_GRAY(205, "上海灰度环境"),

        /**
         * 天津电信服务器地址
         */
        TJ_TELECOM(301, "天津电信"),

        /**
         * 天津联通服务器地址
         */
        TJ_UNICOM(302, "天津联通"),

        /**
         * 天津移动服务器地址
         */
        TJ_CMCC(303, "天津移动"),

        /**
         * 天津灰度环境地址
         */
        TJ_GRAY(305, "天津灰度环境"),

        HK(351, "香港"),
        QZGAME_OAUTHLOGIN_01(140, "小游戏上海联通203.0.113.25"),
        QZGAME_OAUTHLOGIN_02(61, "小游戏上海电信203.0.113.24");

        /**
         * 环境标识
         */
        private int value;

        /**
         * 环境描述
         */
        private String title;

        private EnvironmentType(int value, String title) {
            Zygote.class.getName();
            this.value = value;
            this.title = title;
        }

        /**
         * Returns the numeric id from the constructor, not the ordinal; any code persisting or
         * comparing environments by number should use this.
         */
        public int getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }
    }

}
