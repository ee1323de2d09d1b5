/*
 * Stand-in for the safe-mode SDK's constants (crash types and the scenes that lead to safe mode).
 */
package com.tencent.safemode;

public class SafeModeConst {

    public static class CrashType {
        public static final int JAVA_CRASH = 1;
        public static final int NATIVE_CRASH = 2;
    }

    public static class SafeModeScene {
        public static final int NORMAL_CRASH = 1;
        public static final int START_CRASH_NATIVE = 2;
        public static final int DB_FAIL = 3;
    }
}
