/*
 * Groups event names, message codes and class-name strings under nested holder classes, so callers
 * refer to them as EventConstant.X.Y. Many nested classes declare nothing but a constructor that
 * only references the Zygote class. The class-name constants come from getName() or, for
 * DetailService, from a DetailProxy call, so they are not compile-time constants. Each is set when
 * its nested class is first initialized, and it follows the named class if that class is renamed
 * or moved.
 */
package com.jalnovik.app;

import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.account.QZoneUserService;
import com.jalnovik.module.globalevent.service.QZoneCommService;
import com.jalnovik.proxy.detail.DetailProxy;
import com.tencent.component.annotation.Public;

import dalvik.system.Zygote;

public class EventConstant {

    public EventConstant() {
        Zygote.class.getName();
    }

    public static class EventTag {
        public EventTag() {
            Zygote.class.getName();
        }
    }

    public static class CommWidget {
        public CommWidget() {
            Zygote.class.getName();
        }
    }

    public static class QZonePetEvent {
        public QZonePetEvent() {
            Zygote.class.getName();
        }
    }

    public static class PersonalFont {
        public PersonalFont() {
            Zygote.class.getName();
        }
    }

    public static class LiveVideoDialog {
        /**
         * Public, static and not final, so any code can reassign it and every later reader sees
         * the new value; the same holds for the other tag fields below.
         */
        public static String tag = "live_video_dialog";

        public LiveVideoDialog() {
            Zygote.class.getName();
        }
    }

    public static class LiveVideoMusic {
        public static String tag = "live_video_music";

        public LiveVideoMusic() {
            Zygote.class.getName();
        }
    }

    public static class LiveVideoPersonalCard {
        public static String tag = "live_video_personal_card";

        public LiveVideoPersonalCard() {
            Zygote.class.getName();
        }
    }

    public static class LiveVideoReward {
        public static String tag = "live_video_reward";

        public LiveVideoReward() {
            Zygote.class.getName();
        }
    }

    public static class VipPayBack {
        /**
         * Unlike the live-video tags, this value keeps the nested class's own capitalised name.
         */
        public static String tag = "VipPayBack";

        public VipPayBack() {
            Zygote.class.getName();
        }
    }

    public static class VideoFloat {
        public VideoFloat() {
            Zygote.class.getName();
        }
    }

    public static class Paster {
        public Paster() {
            Zygote.class.getName();
        }
    }

    public static class EventExtraLibLoad {
        public EventExtraLibLoad() {
            Zygote.class.getName();
        }
    }

    public static class Visitor {
        public Visitor() {
            Zygote.class.getName();
        }
    }

    public static class VipInfoEntrance {
        public VipInfoEntrance() {
            Zygote.class.getName();
        }
    }

    public static class Banner {
        public Banner() {
            Zygote.class.getName();
        }
    }

    public static class NewLocalAlbum {
        public NewLocalAlbum() {
            Zygote.class.getName();
        }
    }

    public static class LocalAlbum {
        public LocalAlbum() {
            Zygote.class.getName();
        }
    }

    /**
     * 提供Detail的Service Name
     */
    public static class DetailService {
        /**
         * Evaluated the first time DetailService is initialized, so reading it calls
         * DetailProxy.instance at that moment, and DetailProxy must be ready by then.
         */
        public static final String serviceName = DetailProxy.instance.getServiceInterface().getServiceClassName();

        public DetailService() {
            Zygote.class.getName();
        }
    }

    public static class LbsService {
        public LbsService() {
            Zygote.class.getName();
        }
    }

    public static class Config {
        /**
         * Yields the fully qualified name of the imported QzoneConfig class, not the name of this
         * nested Config.
         */
        public static final String configClassName = QzoneConfig.class.getName();

        public Config() {
            Zygote.class.getName();
        }
    }

    public static class QusicSettings {
        /**
         * This refers to the nested class itself, so the value is
         * "com.jalnovik.app.EventConstant$QusicSettings".
         */
        public static final String qusicSettingsClassName = QusicSettings.class.getName();

        public QusicSettings() {
            Zygote.class.getName();
        }
    }

    public static class CommService {
        /**
         * Holds the fully qualified name of the imported QZoneCommService, resolved when
         * CommService is first initialized.
         */
        public static final String commServiceClassName = QZoneCommService.class.getName();

        public CommService() {
            Zygote.class.getName();
        }
    }

    public static class RedInfo {
        public RedInfo() {
            Zygote.class.getName();
        }
    }

    public static class Vip {
        public Vip() {
            Zygote.class.getName();
        }
    }

    public static class UserService {
        /**
         * Follows the same scheme as the other name holders, with the imported QZoneUserService
         * class supplying the string.
         */
        public static final String userServiceClassName = QZoneUserService.class.getName();

        public UserService() {
            Zygote.class.getName();
        }
    }

    public static class NetWork {
        /**
         * The value is the fully qualified name of the imported NetworkEngine class.
         */
        public static final String networkClassName = NetworkEngine.class.getName();

        public NetWork() {
            Zygote.class.getName();
        }
    }

    public static class QRCode {
        /**
         * Receivers match events by this source name together with one of the four codes below, so
         * the codes only need to be unique within "QRCode".
         */
        @Public
        public static final String EVENT_SOURCE_NAME = "QRCode";
        /**
         * Codes 1 and 2 report a verify result and codes 3 and 4 a close result, with success and
         * failure as separate codes rather than a flag.
         */
        @Public
        public static final int EVENT_VERIFY_SUCCESS = 1;
        @Public
        public static final int EVENT_VERIFY_FAILED = 2;
        @Public
        public static final int EVENT_CLOSE_SUCCESS = 3;
        @Public
        public static final int EVENT_CLOSE_FAILED = 4;

        public QRCode() {
            Zygote.class.getName();
        }
    }

    public static class CustomPlayer {
        public CustomPlayer() {
            Zygote.class.getName();
        }
    }

    /**
     * Declared final, unlike most of its siblings, so it cannot be subclassed. PerfConstant has
     * its own separate Album type, so code that uses both must qualify them.
     */
    public static final class Album {
        public Album() {
            Zygote.class.getName();
        }
    }

    public static class DropMenu {
        public DropMenu() {
            Zygote.class.getName();
        }
    }

    public static class SecretShielD {
        public SecretShielD() {
            Zygote.class.getName();
        }
    }

    public static class AccessPermission {
        public AccessPermission() {
            Zygote.class.getName();
        }
    }

    public static class ReadCenter {
        public ReadCenter() {
            Zygote.class.getName();
        }
    }

    public static class VipPage {
        public VipPage() {
            Zygote.class.getName();
        }
    }

    public static class Update {
        public Update() {
            Zygote.class.getName();
        }
    }

    public static class ActivityWidget {
        public ActivityWidget() {
            Zygote.class.getName();
        }
    }
	
	public static class AvatarWidget {
		public AvatarWidget() {
			Zygote.class.getName();
		}
	}

    public static class CUSTOM_SWITCH {
        public CUSTOM_SWITCH() {
            Zygote.class.getName();
        }
    }

    public static class Facade {
        public Facade() {
            Zygote.class.getName();
        }
    }

    public static class Qboss {
        public Qboss() {
            Zygote.class.getName();
        }
    }

    public static class Personalize {
        public Personalize() {
            Zygote.class.getName();
        }
    }

    public static class Cover {
        public Cover() {
            Zygote.class.getName();
        }
    }

    public static class Theme {
        public Theme() {
            Zygote.class.getName();
        }
    }

    public static class Widget {
        public Widget() {
            Zygote.class.getName();
        }
    }

    public static class StaticAvatarWidgetImage {
        public StaticAvatarWidgetImage() {
            Zygote.class.getName();
        }
    }

    public static class StaticFacadeImage {
        public StaticFacadeImage() {
            Zygote.class.getName();
        }
    }

    public static class StaticCoverImage {
        public StaticCoverImage() {
            Zygote.class.getName();
        }
    }

    /**
     * Inside EventConstant this simple name refers to the nested class and shadows any imported
     * Resources type, such as the Android one.
     */
    public static class Resources {
        public Resources() {
            Zygote.class.getName();
        }
    }

    public static class UnreadCount {
        @Public
        public static final String EVENT_SOURCE_NAME = "unreadCount";
        /**
         * Code 1 is the only unread-count message defined here.
         */
        @Public
        public static final int WHAT_UNREAD_COUNT_UPDATE = 1;

        public UnreadCount() {
            Zygote.class.getName();
        }
    }

    public static class AutherQZone {
        public AutherQZone() {
            Zygote.class.getName();
        }
    }

    /**
     * Final like Album, so it cannot be subclassed.
     */
    public static final class Seal {
        public Seal() {
            Zygote.class.getName();
        }
    }

    public static class WriteOperation {
        public WriteOperation() {
            Zygote.class.getName();
        }
    }

    public static class Feed {
        public Feed() {
            Zygote.class.getName();
        }
    }

    public static class Login {
        /**
         * Codes 4 and 6 are the only login messages this holder defines; there is no code 5 here.
         */
        @Public
        public static final String EVENT_SOURCE_NAME = "login";
        @Public
        public static final int WHAT_LOGOUT_FINISH = 4;
        @Public
        public static final int WHAT_EXIT_APP = 6;

        public Login() {
            Zygote.class.getName();
        }
    }
}
