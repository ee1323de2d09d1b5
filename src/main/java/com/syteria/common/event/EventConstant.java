/*
 * Groups event-related names as empty public static nested classes, each with a no-argument
 * constructor that sets no state. Apart from CommService, none of them declares a constant. The
 * video service in this document uses the string literals "writeOperation" and "QzoneVideo"
 * directly instead of any member of these classes.
 */
package com.syteria.common.event;

import dalvik.system.Zygote;

public class EventConstant {

    public EventConstant() {
        Zygote.class.getName();
    }

    public static class Runtime {
        public Runtime() {
            Zygote.class.getName();
        }
    }

    public static class Feed {
        public Feed() {
            Zygote.class.getName();
        }
    }

    public static class WriteOperation {
        public WriteOperation() {
            Zygote.class.getName();
        }
    }

    public static class VideoFeedStatus {
        public VideoFeedStatus() {
            Zygote.class.getName();
        }
    }

    public static class Detail {
        public Detail() {
            Zygote.class.getName();
        }
    }

    public static class Lbs {
        public Lbs() {
            Zygote.class.getName();
        }
    }

    public static class Favor {
        public Favor() {
            Zygote.class.getName();
        }
    }

    public static class Face {
        public Face() {
            Zygote.class.getName();
        }
    }

    public static class QzoneAlbum {
        public QzoneAlbum() {
            Zygote.class.getName();
        }
    }

    public static class QzoneVideo {
        public QzoneVideo() {
            Zygote.class.getName();
        }
    }

    public static class QunAlbum {
        public QunAlbum() {
            Zygote.class.getName();
        }
    }

    public static class Local {
        public Local() {
            Zygote.class.getName();
        }
    }

    public static class Permission {
        public Permission() {
            Zygote.class.getName();
        }
    }

    public static class Personalize {
        public Personalize() {
            Zygote.class.getName();
        }
    }

    public static class UGCPermission {
        public UGCPermission() {
            Zygote.class.getName();
        }
    }

    public static class UnRead {
        public UnRead() {
            Zygote.class.getName();
        }
    }

    public static class CustomPraise {
        public CustomPraise() {
            Zygote.class.getName();
        }
    }

    public static class CommWidget {
        public CommWidget() {
            Zygote.class.getName();
        }
    }

    public static class PersonalFont {
        public PersonalFont() {
            Zygote.class.getName();
        }
    }

    public static class WebPlugin {
        public WebPlugin() {
            Zygote.class.getName();
        }
    }

    public static class VideoFloat {
        public VideoFloat() {
            Zygote.class.getName();
        }
    }

    public static class Festival {
        public Festival() {
            Zygote.class.getName();
        }
    }

    public static class CommService {
        /**
         * getName on a nested class joins the outer and inner names with a dollar sign, so TAG is
         * "com.syteria.common.event.EventConstant$CommService".
         */
        public static final String TAG = CommService.class.getName();

        public CommService() {
            Zygote.class.getName();
        }
    }

    public static class PhotoUploadAction {
        public PhotoUploadAction() {
            Zygote.class.getName();
        }
    }
}
