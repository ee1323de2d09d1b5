/*
 * Holds public string constants for plugin features, grouped into nested final classes that serve
 * only as namespaces. Most nested classes contain nothing but a constructor. Only the
 * algorithm-library holder has state, which its static initializer builds when that class is first
 * used. Each constructor only calls Zygote.class.getName() and discards the result.
 */
package com.jalnovik.component.plugin;

import com.jalnovik.component.preference.QzoneConfig;
import com.tencent.component.annotation.Public;

import dalvik.system.Zygote;

public class QzonePlugin {
    public QzonePlugin() {
        Zygote.class.getName();
    }

    /**
     * Open-SDK constants: the TO_* values are target names and the KEY_* values are entry names.
     * KEY_DETAIL_FROM and KEY_APPSHIELD_FROM both hold "from", so inside one map they address the
     * same entry.
     */
    public static final class App {
        @Public
        public static final String DAO_PUSH = "push";
        @Public
        public static final String ID = "opensdk";
        @Public
        public static final String KEY_TO = "to";
        @Public
        public static final String KEY_DETAIL_FROM = "from";
        @Public
        public static final String KEY_DETAIL_APPID = "appid";
        @Public
        public static final String KEY_DETAIL_QZONEAPPID = "qzoneAppId";
        @Public
        public static final String KEY_DETAIL_QZONESUBID = "qzoneSubId";
        @Public
        public static final String KEY_APPSHIELD_FROM = "from";
        @Public
        public static final String KEY_PUSH_CONTENT = "push_content";
        @Public
        public static final String KEY_PUSH_TITLE = "push_title";
        @Public
        public static final String KEY_PUSH_URL = "push_url";
        @Public
        public static final String TO_AGENT = "TO_AGENT";
        @Public
        public static final String TO_APPSTORE = "TO_APPSTORE";
        @Public
        public static final String TO_DETAIL = "TO_DETAIL";
        @Public
        public static final String TO_DOWNLOAD = "TO_DOWNLOAD";
        @Public
        public static final String TO_APPSHIELD = "TO_APPSHIELD";
        @Public
        public static final String TO_ENCRYTOKEN = "TO_ENCRYTOKEN";

        public App() {
            Zygote.class.getName();
        }
    }

    public static final class GameCenter {
        public GameCenter() {
            Zygote.class.getName();
        }
    }

    public static final class Cocos2DLib {
        public Cocos2DLib() {
            Zygote.class.getName();
        }
    }

    public static final class Collage {
        public Collage() {
            Zygote.class.getName();
        }
    }

    public static final class AIGO_RITHM_LIB {
        /**
         * Because the field is final, the value read during class initialization stays fixed for
         * the life of the process, even if the configuration changes later.
         */
        public static final String config;
        /**
         * This array is not final, so any caller can replace it or edit its two entries, and every
         * later reader sees the change.
         */
        public static String[] libraryNames;

        static {
            // This runs the first time any member of this class is touched, and it passes empty
            // strings for all three arguments.
            config = QzoneConfig.getInstance().getConfig("", "", "");
            // These are full shared-library file names, including the lib prefix and the .so
            // suffix.
            libraryNames = new String[] { "libalgo_rithm_jni.so", "libalgo_youtu_jni.so" };
        }

        public AIGO_RITHM_LIB() {
            Zygote.class.getName();
        }
    }

    public static final class MaxVideo {
        public MaxVideo() {
            Zygote.class.getName();
        }
    }

    public static final class WatermarkCamera {
        public WatermarkCamera() {
            Zygote.class.getName();
        }
    }

    public static final class QZCamera {
        public QZCamera() {
            Zygote.class.getName();
        }
    }

    public static final class QRCode {
        public QRCode() {
            Zygote.class.getName();
        }
    }

    /**
     * Widget constants: two keys that name the view and preview entries, plus the callback
     * interface a widget view implements.
     */
    public static final class Widget {
        @Public
        public static final String DAO_WIDGET_VIEW = "widget_view";
        @Public
        public static final String DAO_WIDGET_PREVIEW = "widget_preview";

        public Widget() {
            Zygote.class.getName();
        }

        /**
         * The interface declares a single callback that takes no arguments and returns nothing, so
         * implementers receive no data through it.
         */
        @Public
        public interface IWidgetView {
            @Public
            void onUpdate();
        }
    }

    /**
     * These category strings differ from the Widget DAO keys; for example, "widget" is not
     * "widget_view", so the two sets cannot stand in for each other.
     */
    public static final class Categories {
        @Public
        public static final String GAME = "game";
        @Public
        public static final String WIDGET = "widget";

        public Categories() {
            Zygote.class.getName();
        }
    }
}
