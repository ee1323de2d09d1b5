/*
 * Holds performance-key strings grouped under nested classes, and only Start defines fields: six
 * keys in three Begin/End pairs for main frame, login and login click. The outer class is final
 * but has a public constructor, so it can be instantiated though not subclassed.
 */
package com.jalnovik.app;

import dalvik.system.Zygote;

public final class PerfConstant {

    public PerfConstant() {
        Zygote.class.getName();
    }

    public static final class Debug {
        public Debug() {
            Zygote.class.getName();
        }
    }

    public static final class Start {
        /**
         * These keys are public, static and not final, so any code can swap a key at runtime and
         * later readers use the new text.
         */
        public static String mainFrameBeginKey = "Perf.Start.MainFrameBegin";

        public static String mainFrameEndKey = "Perf.Start.MainFrameEnd";

        public static String loginBeginKey = "Perf.Start.LoginBegin";

        public static String loginEndKey = "Perf.Start.LoginEnd";

        public static String loginClickBeginKey = "Perf.Start.LoginClickBegin";

        public static String loginClickEndKey = "Perf.Start.LoginClickEnd";

        public Start() {
            Zygote.class.getName();
        }
    }

    public static final class FriendFeeds {
        public FriendFeeds() {
            Zygote.class.getName();
        }
    }

    public static final class SelfHome {
        public SelfHome() {
            Zygote.class.getName();
        }
    }

    public static final class MyFeed {
        public MyFeed() {
            Zygote.class.getName();
        }
    }

    public static final class FeedDetail {
        public FeedDetail() {
            Zygote.class.getName();
        }
    }

    /**
     * A separate type from EventConstant.Album, despite sharing the simple name.
     */
    public static final class Album {
        public Album() {
            Zygote.class.getName();
        }
    }

    public static final class Plus {
        public Plus() {
            Zygote.class.getName();
        }
    }

    public static final class Gift {
        public Gift() {
            Zygote.class.getName();
        }
    }
}
