/*
 * Receives push payloads from the network engine and from two other sources (source bytes 101 and
 * 102), decodes each into a PushInfo, and acts on it according to its push type. Some types hand
 * data to a plugin, start log uploads or cancel a live-video notification; feed-style types become
 * status-bar notifications. Per-category counters and recent nicknames are kept in the global
 * SharedPreferences, so repeated pushes collapse into one notification with a "(N)" title and a
 * nickname list, or rotate through a small configurable range of IDs. showPush picks merged,
 * collapsed or rotating IDs and then builds the notification by SDK level and device branch. The
 * cancel and clear methods reset that persisted state, a login event with what 3 clears every
 * category, and openPushService registers only once a nonzero uin is logged in.
 */
package com.jalnovik.component.wns.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.qq.jce.wup.UniAttribute;
import com.syteria.R;
import com.jalnovik.app.Qzone;
import com.jalnovik.app.QzoneAppStatusManager;
import com.jalnovik.component.business.dataservice.QzoneBaseDataService;
import com.jalnovik.component.business.global.QZoneBusinessService;
import com.jalnovik.component.kapalaiadapter.KapalaiAdapterUtil;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.component.report.MMSystemReporter;
import com.jalnovik.component.report.uniform.ReportProxy;
import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.proxy.lockscreen.LockscreenProxy;
import com.jalnovik.utils.ImageUtil;
import com.jalnovik.utils.NumberUtil;
import com.jalnovik.utils.badge.ShortcutBadger;
import com.jalnovik.utils.badge.XiaoMiHomeBadger;
import com.jalnovik.utils.log.QZLog;
import com.jalnovik.utils.vip.QZoneMTAReportUtil;
import com.tencent.base.util.Maps;
import com.tencent.component.media.image.BitmapReference;
import com.tencent.component.media.image.ImageLoader;
import com.tencent.component.media.image.drawable.ImageDrawable;
import com.tencent.component.performancemonitor.MonitorManager;
import com.tencent.component.performancemonitor.log.UploadMonitorLog;
import com.tencent.component.plugin.PluginDAO;
import com.tencent.component.plugin.PluginManager;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.IObserver;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.component.utils.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;

/**
 * Lazily created singleton that acts as PushListener for incoming payloads and as a UI-thread
 * observer for login events; notification IDs, counters and nickname lists all live in this one
 * instance and in its preferences.
 */
public class PushService extends QzoneBaseDataService implements PushListener, IObserver.main {
    public static final String APP_PUSH = "app_push_service_setting";
    /**
     * Collapsed ID for all-friend feed pushes; the rotating range for this category starts one
     * above it and is addressed as the literal 32883 plus an offset.
     */
    private static final int ALL_FRIEND_NOTIFY_ID = 32882;
    private static final int ALL_FRIEND_NOTIFY_ID_MIN = 32883;
    /**
     * Minimum gap in milliseconds between notifications allowed to play sound; showPush compares
     * it with notification_sound_time.
     */
    private static final long AUDIO_TIMESPACE = 10000;
    /**
     * processMergedPush writes the same prefix and postfix literals inline instead of reading
     * these constants, so a change here does not reach that text.
     */
    public static final String DEFAULT_SUMMARY = "你有一条新动态";
    public static final String DEFAULT_SUMMARY_POSTFIX = "条新动态";
    public static final String DEFAULT_SUMMARY_PREFIX = "你有";
    public static final String DEFAULT_TITLE = "凡人飞仙传QQ空间版";
    private static final String ENCODE = "utf-8";
    public static final String FRIEND_FEED_SUMMARY_POSTFIX = "有新动态";
    private static final String KEY_ALL_FRIEND_NICKNAMES = "all_friend_nicknames";
    /**
     * The key text matches the literal getPushInfo reads for the content field, so both must
     * change together.
     */
    private static final String KEY_CONTENT = "conent";
    private static final String KEY_COUNT = "count";
    private static final String KEY_FUNNAME = "funname";
    private static final String KEY_ICON = "icon";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_PUSHTYPE = "pushtype";
    private static final String KEY_PUSH_STAT = "pushstatkey";
    private static final String KEY_ROOMID = "live_roomid";
    /**
     * Same spelling as the literal getPushInfo reads for the schema URL; payloads must use this
     * exact key.
     */
    private static final String KEY_SHCEMAURLAND = "shcemaUrlAnd";
    private static final String KEY_SOUND = "sound";
    private static final String KEY_SOURCEAPP = "sourceapp";
    /**
     * Despite the name, this key stores an int counter written by addNotifyCount and putSPInt, not
     * a list.
     */
    public static final String KEY_SPECIAL_FRIEND_ID_LIST = "special_feedId_list_count";
    private static final String KEY_SPECIAL_FRIEND_NICKNAMES = "special_friend_nicknames";
    private static final String KEY_TITLE = "title";
    public static final String LIVE_PUSH = "live_push_service_setting";
    public static final int MAX_VISUAL_PUSH_VISITOR = 3;
    /**
     * Single ID used when merged display is on; fillDelIntent sets the IsMerged extra by comparing
     * against it.
     */
    private static final int MERGED_NOTIFY_ID = 31090;
    public static final int PUSH_APP_OFF = 0;
    public static final int PUSH_APP_ON = 1;
    public static final String PUSH_IS_MERGED = "IsMerged";
    public static final String PUSH_LOCK_SCREEN = "push_lockscreen";
    public static final int PUSH_NOSUMMARY_OFF = 0;
    public static final int PUSH_NOSUMMARY_ON = 2;
    public static final String PUSH_NOTIFICATION = "pushservice_ntfc_setting";
    public static final String PUSH_SOUND = "push_sound";
    public static final String PUSH_TYPE = "referPush";
    /**
     * The switch in onPushReceivedInternal uses the literal values 1, 2, 3, 4, 7, 301 and 10000,
     * which equal these constants.
     */
    public static final int PUSH_TYPE_ALL_FEED = 7;
    public static final int PUSH_TYPE_APP = 3;
    public static final int PUSH_TYPE_CLEAR_LIVEVIDEO = 301;
    public static final int PUSH_TYPE_FUNCTION = 10000;
    public static final int PUSH_TYPE_LIVE_MIC = 7066;
    public static final int PUSH_TYPE_NOMAL = 1;
    public static final int PUSH_TYPE_OPERATION = 4;
    public static final int PUSH_TYPE_SPECIAL = 2;
    public static final int PUSH_TYPE_UNKNOWN = -1;
    public static final String VIBRATOR_EFFECT = "vibratorEffect";
    private static final String VALUE_SOUND_DEFAULT = "default";
    private static final String VALUE_get_logcat = "get_logcat";
    private static final String VALUE_get_all_monitorlog = "get_all_monitorlog";
    private static final String ACTION_CLEAR_PUSH = "com.tencent.qzweiduan40.action.CLEAR_PUSH";
    private static final String TAG = "PushService";
    private static PushService mPushService = null;
    /**
     * Source markers; onPushReceivedInternal compares its type argument against the literals 100,
     * 101 and 102.
     */
    private final byte PUSH_FROM_DEFAULT = 100;
    private final byte PUSH_FROM_MI_PUSH = (byte) 101;
    private final byte PUSH_FROM_HUAWEI_PUSH = (byte) 102;
    /**
     * Gates makeFakeUpdatePush; set through setCanShowFakePush.
     */
    private boolean canShowFakePush = true;
    private Set<Integer> uniIdSet = new HashSet();
    /**
     * Start of the rotating passive range; a rotating ID is this base plus an offset from 0 to
     * getConfigSepratePushNum(), so the default config of 3 gives 30835 to 30838.
     */
    private final int PASSIVITY_NOTIFY_ID_MIN = 30835;
    private final int PASSIVITY_NOTIFY_ID_MAX = 30851;
    /**
     * Base of the rotating special-friend range, read by getNowSpecialID and clearSeperatedPush.
     */
    private int SPECIAL_FRIEND_NOTIFY_ID_MIN = 30579;
    private final int SPECIAL_FRIEND_NOTIFY_ID_MAX = 30594;
    /**
     * Current rotation offsets; -1 means not yet read, so the first getNow*ID call loads the
     * persisted value before advancing it.
     */
    private int nowId_passive = -1;
    private int nowId_special = -1;
    private int nowId_all_friend = -1;
    private final String KEY_NOW_ID_PASSIVE = "key_now_id_passive";
    private final String KEY_NOW_ID_SPECIAL = "key_now_id_special";
    private final String KEY_NOW_ID_ALL_FRIEND = "key_now_id_all_friend";
    /**
     * Default global preferences; holds counters, nickname lists, rotation offsets, per-uin
     * switches and the last live room id.
     */
    public SharedPreferences sharedPreferences;
    /**
     * In-memory recent nicknames for the passive, special-friend and all-friend categories,
     * trimmed to three in processSeperatePush and used only to decide whether a nickname is
     * already listed.
     */
    private List<String> sPNicknames;
    private List<String> sSFNicknames;
    private List<String> sAFFNicknames;
    private static final String KEY_PASSIVITY_FEED_ID_LIST = "passivity_feedId_list_count";
    private static final String KEY_PASSIVITY_NICKNAMES = "passivity_nicknames";
    /**
     * Created lazily by showPushLowMachine on first use.
     */
    private NotificationStyleDiscover notificationStyleDiscover;
    private static final String KEY_PUSH_UIN = "key_push_uin";
    private static final String KEY_OTHER_PUSH_ID_LIST = "other_pushId_list_count";
    public static final String KEY_ALL_FRIEND_ID_LIST = "all_feedId_list_count";
    public static final String KEY_OPERATIONAL_PUSH = "key_operational_push";
    public static final int SEPERATE_PUSH = 0;
    public static final int MERGE_PUSH = 1;
    private static final int SPECIAL_FRIEND_NOTIFY_ID = 30578;
    private static final int OTHER_NOTIFY_ID = 30322;
    private static final int UPDATE_VERSION_ID = 30066;
    private static final int PASSIVITY_NOTIFY_ID = 30834;
    public static final String NO_PUSH_SUMMARY = "no_push_summary";
    public static final String PASSIVITY_SUMMARY_POSTFIX = "回应了您";
    /**
     * Static so it survives instance state; only read and written inside the synchronized open,
     * close and setPushFlags methods.
     */
    private static volatile boolean hasStartService = false;
    public static final int DEFAULT_DRAWABLE = R.drawable.qz_icon_qzone;
    public static final int STATE_OPEN = 1;
    public static final int STATE_SET = 2;
    public NotificationManager notifyMgr;
    /**
     * Exact Build.MODEL values that take the other ordering of large-icon setup and
     * setLatestEventInfo in showPushHighMachine.
     */
    private String[] RubbishPhoneModels = {"HTC Sensation XL with Beats Audio X315e", "Dell V04B", "HTC Sensation Z710e", "HTC Sensation XL with Beats", "HTC Sensation(XE)"};
    /**
     * Time in milliseconds of the last notification allowed to play sound; starts at 0, so the
     * first notification can always sound.
     */
    private long notification_sound_time = 0;
    /**
     * Every SharedPreferences helper below wraps its access in this lock's read side.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Makes init add the push listener only on its first call.
     */
    private volatile boolean isInited = false;

    /**
     * Decoded push payload; it is Parcelable so showPush and fillDelIntent can put it into intents
     * under "key_pushinfo".
     */
    public static class PushInfo implements Parcelable {
        public String action;
        public String content;
        public String count;
        public String funname;
        public String iconUrl;
        public int mergedNum;
        public int pushtype;
        public String schemaUrlAnd;
        public String sound;
        public String sourceapp;
        public String title;

        /**
         * The mic* fields are filled only for live-mic pushes and are not written to the parcel,
         * so they are absent after an intent round trip.
         */
        public HashMap<Integer, String> micHlsMap;
        public String micOpUin;
        public int micOperationType;
        public int micRelativeTime;
        public String micRtmpUrl;
        public String micSound;
        public String micToUin;
        public String micTokenSeq;
        public String micBigScreenUin;
        public String nickname;
        public String pushState;
        public byte pushSrc;
        public int subPushType;
        public String roomid;
        public static final String SOURCEAPP_NOW="now";

        /**
         * subPushType comes from the "a" entry of pushState in getPushInfo; for example pushState
         * "a=1" makes this true.
         */
        public boolean isLike() {

            if (subPushType == 1) {
                return true;
            } else {
                return false;
            }
        }

        public PushInfo() {
        }

        /**
         * Used in log lines in onPushReceivedInternal, checkRoomid's caller and getNowPushID.
         */
        public String toString() {
            return "PushInfo [pushtype=" + pushtype + ", iconUrl=" + iconUrl + ", title=" + title + ", content=" + content
                    + ", sound=" + sound + ", schemaUrlAnd=" + schemaUrlAnd + ", action=" + action
                    + ", count=" + count + ", nickname=" + nickname + ", funname=" + funname
                    + ", pushState=" + pushState + ", mergedNum=" + mergedNum + ", subPushType=" + subPushType + ", pushSrc=" + pushSrc+ ", rommid="+roomid+"]";
        }

        public int describeContents() {
            return 0;
        }

        /**
         * The write order here must match readFromParcel field for field; adding a field means
         * adding it at the same position in both.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(pushtype);
            dest.writeString(iconUrl);
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(sound);
            dest.writeString(schemaUrlAnd);
            dest.writeString(action);
            dest.writeString(count);
            dest.writeString(nickname);
            dest.writeString(funname);
            dest.writeString(pushState);
            dest.writeInt(mergedNum);
            dest.writeInt(subPushType);
            dest.writeByte(pushSrc);
            dest.writeString(roomid);
            dest.writeString(sourceapp);
        }

        /**
         * Parcelable factory used when a receiver reads "key_pushinfo" back out of an intent.
         */
        public static final Parcelable.Creator<PushInfo> CREATOR = new Parcelable.Creator<PushInfo>() {
            public PushInfo createFromParcel(Parcel in) {
                PushInfo info = new PushInfo();
                info.readFromParcel(in);

                return info;
            }

            public PushInfo[] newArray(int size) {
                return new PushInfo[0];
            }
        };

        /**
         * Reads in exactly the order writeToParcel writes: ints, strings, the source byte, then
         * roomid and sourceapp last.
         */
        private void readFromParcel(Parcel src) {
            pushtype = (src.readInt());
            iconUrl = src.readString();
            title = src.readString();
            content = src.readString();
            sound = src.readString();
            schemaUrlAnd = src.readString();
            action = src.readString();
            count = src.readString();
            nickname = src.readString();
            funname = src.readString();
            pushState = src.readString();
            mergedNum = src.readInt();
            subPushType = src.readInt();
            pushSrc = src.readByte();
            roomid=src.readString();
            sourceapp=src.readString();
        }
    }

    /**
     * Finds the platform's notification title and text colors and sizes by inflating a
     * notification filled with marker strings and searching its views; only showPushLowMachine
     * uses it, to style its custom layout.
     */
    private class NotificationStyleDiscover {
        private final String TEXT_SEARCH_TEXT = "SearchForText";
        private final String TEXT_SEARCH_TITLE = "SearchForTitle";
        private Integer mNotifyTextColor = null;
        private float mNotifyTextSize = 14.0f;
        private Integer mNotifyTitleColor = null;
        private float mNotifyTitleSize = 16.0f;
        /**
         * Display metrics supply scaledDensity for turning pixel sizes back into sp.
         */
        private DisplayMetrics metrics = new DisplayMetrics();

        /**
         * Metrics must be filled before extractColors runs, because the size divisions in the
         * recursive searches read scaledDensity.
         */
        NotificationStyleDiscover(Context context) {
            ((WindowManager) Qzone.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            extractColors();
        }

        public Integer getTextColor() {
            return mNotifyTextColor;
        }

        public float getTextSize() {
            return mNotifyTextSize;
        }

        public Integer getTitleColor() {
            return mNotifyTitleColor;
        }

        public float getTitleSize() {
            return mNotifyTitleSize;
        }

        /**
         * Depth-first search for the TextView showing the title marker; returning true stops the
         * search at the first match. Sizes are converted from px to sp, for example 48 px at
         * scaledDensity 3.0 gives 16 sp.
         */
        private boolean recurseTitleGroup(ViewGroup gp) {
            int count = gp.getChildCount();
            TextView text;

            for (int i = 0; i < count; ++i) {
                if (gp.getChildAt(i) instanceof TextView) {
                    text = (TextView) gp.getChildAt(i);

                    if ("SearchForTitle".equals(text.getText().toString())) {
                        mNotifyTitleColor = text.getTextColors().getDefaultColor();
                        mNotifyTitleSize = text.getTextSize();
                        mNotifyTitleSize /= metrics.scaledDensity;
                        return true;
                    }
                } else if (gp.getChildAt(i) instanceof ViewGroup) {
                    if (recurseTitleGroup((ViewGroup) gp.getChildAt(i))) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Same search as recurseTitleGroup, but for the content marker, filling the text color and
         * size.
         */
        private boolean recurseTextGroup(ViewGroup gp) {
            int count = gp.getChildCount();
            TextView text;

            for (int i = 0; i < count; ++i) {
                if (gp.getChildAt(i) instanceof TextView) {
                    text = (TextView) gp.getChildAt(i);

                    if ("SearchForText".equals(text.getText().toString())) {
                        mNotifyTextColor = text.getTextColors().getDefaultColor();
                        mNotifyTextSize = text.getTextSize();
                        mNotifyTextSize /= metrics.scaledDensity;
                        return true;
                    }
                } else if (gp.getChildAt(i) instanceof ViewGroup) {
                    if (recurseTextGroup((ViewGroup) gp.getChildAt(i))) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Builds a legacy Notification with the two marker strings, applies its contentView into a
         * throwaway LinearLayout and searches the result. On any exception the colors stay null
         * and the sizes keep their 14 and 16 sp defaults, which showPushLowMachine checks before
         * applying.
         */
        private void extractColors() {
            if ((mNotifyTextColor == null) || (mNotifyTitleColor == null)) {
                try {
                    Notification builder = new Notification();
                    builder.setLatestEventInfo(Qzone.getContext(), "SearchForTitle", "SearchForText", null);
                    LinearLayout group = new LinearLayout(Qzone.getContext());
                    View view = builder.contentView.apply(Qzone.getContext(), group);
                    recurseTitleGroup((ViewGroup) view);
                    recurseTextGroup((ViewGroup) view);
                    group.removeAllViews();
                } catch (Exception e) {
                    QZLog.e(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Loads the persisted nickname lists into memory. For the passive and special-friend lists,
     * element 0 is dropped when there is more than one entry, because the persisted form stores a
     * count there. It then initializes the data service and subscribes to login events.
     */
    private PushService() {
        sharedPreferences = PreferenceManager.getDefaultGlobalPreference(Qzone.getContext());

        sPNicknames = getNotifyNicknames(KEY_PASSIVITY_NICKNAMES);
        sSFNicknames = getNotifyNicknames(KEY_SPECIAL_FRIEND_NICKNAMES);
        sAFFNicknames = getNotifyNicknames(KEY_ALL_FRIEND_NICKNAMES);

        if (sPNicknames.size() > 1) {
            sPNicknames.remove(0);
        }
        if (sSFNicknames.size() > 1) {
            sSFNicknames.remove(0);
        }

        initDataService();
        addInterestedThing();
    }

    @Override
    public void onInit(long uin) {
    }

    /**
     * Persisted format: element 0 is a decimal count of distinct nicknames, followed by the most
     * recent names. Trace: empty list becomes ["0"]; new "A" bumps the count and gives ["1","A"];
     * after B, C and D the list is ["4","A","B","C","D"], which is over four entries, so index 1
     * is dropped to give ["4","B","C","D"]. A name already listed is moved to the end without
     * bumping the count. A non-numeric element 0 gets the current size inserted in front as the
     * count.
     */
    private void addNotifyNicknames(String key, String nickname, boolean bContain) {
        List<String> nicknames = getNotifyNicknames(key);
        if (nicknames.size() < 1) {
            nicknames.add("0");
        } else {
            try {
                NumberUtil.parseInt(nicknames.get(0));
            } catch (NumberFormatException e) {
                nicknames.add(0, String.valueOf(nicknames.size()));
            }
        }

        // bContain comes from the caller's in-memory list, not from this persisted list.
        if (bContain) {
            nicknames.remove(nickname);
        } else {
            int count = NumberUtil.parseInt(nicknames.get(0));
            nicknames.set(0, String.valueOf(count + 1));
        }
        nicknames.add(nickname);
        if (nicknames.size() > 4) {
            nicknames.remove(1);
        }
        putSPArray(key, nicknames);

    }

    private List<String> getNotifyNicknames(String key) {
        return getSPArray(key);
    }

    /**
     * Reads the counter with a default of 0 and stores it plus one, so the first push of a
     * category stores 1.
     */
    private void addNotifyCount(String key) {
        int count = getSPInt(key, 0);
        putSPInt(key, ++count);
    }

    public int getNotifyCount(String key) {
        return getSPInt(key, 0);
    }

    /**
     * Reads one boolean under the read lock; the get and put helpers below follow the same pattern
     * for ints, longs and string lists.
     */
    private boolean getSPBoolean(String key, boolean defValue) {
        lock.readLock().lock();
        boolean ret = sharedPreferences.getBoolean(key, defValue);
        lock.readLock().unlock();
        return ret;

    }

    private int getSPInt(String key, int defValue) {
        lock.readLock().lock();
        int ret = sharedPreferences.getInt(key, defValue);
        lock.readLock().unlock();
        return ret;

    }

    /**
     * commit() writes synchronously and blocks the calling thread until the preference file is
     * written.
     */
    private void putSPInt(String key, int value) {
        lock.readLock().lock();
        sharedPreferences.edit().putInt(key, value).commit();
        lock.readLock().unlock();

    }

    private void putSPLong(String key, long value) {
        lock.readLock().lock();
        sharedPreferences.edit().putLong(key, value).commit();
        lock.readLock().unlock();

    }

    private long getSPLong(String key, long defValue) {
        lock.readLock().lock();
        long ret = sharedPreferences.getLong(key, defValue);
        lock.readLock().unlock();
        return ret;

    }

    private List<String> getSPArray(String key) {
        lock.readLock().lock();
        List<String> ret = getStringArrayPref(key);
        lock.readLock().unlock();
        return ret;

    }

    /**
     * Lists are stored as a JSON array string. A missing or empty value gives an empty LinkedList,
     * and an unparsable string gives an empty list after printing the exception. If the stored
     * value is not a string, getString throws before the list is created, and null is returned.
     */
    private List<String> getStringArrayPref(String key) {
        List array = null;
        try {
            String s = sharedPreferences.getString(key, "");
            array = new LinkedList();

            if (!TextUtils.isEmpty(s)) {
                JSONArray jsonArray = new JSONArray(s);

                int length = jsonArray.length();
                for (int i = 0; i < length; ++i) {
                    array.add(jsonArray.optString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * An OutOfMemoryError while serializing is logged and swallowed, leaving the old stored value.
     */
    private void putSPArray(String key, List<String> value) {
        lock.readLock().lock();
        try {
            setStringArrayPref(key, value);
        } catch (OutOfMemoryError e) {
            QZLog.i(TAG, "OOM", e);
        }
        lock.readLock().unlock();
    }

    /**
     * A null or empty list stores a null string, which SharedPreferences treats as removing the
     * key, so a later read gets the empty default and an empty list; the clear methods rely on
     * this.
     */
    private void setStringArrayPref(String key, List<String> values) {
        JSONArray arr = new JSONArray();
        if ((values == null) || (values.isEmpty())) {
            sharedPreferences.edit().putString(key, null).commit();
        } else {
            for (String value : values) {
                arr.put(value);
            }
            sharedPreferences.edit().putString(key, arr.toString()).commit();
        }
    }

    /**
     * Adds this service as push listener without registering with the server; openPushService does
     * the registration.
     */
    public void init() {
        if (!isInited) {
            isInited = true;
            QZLog.i(TAG, "initing pushService");
            NetworkEngine.getInstance().addPushListener(this);
        }
    }

    /**
     * Gets the NotificationManager on first use. With no logged-in uin it returns before setting
     * hasStartService, so a later call can retry. The flag is passed unchanged to registerPush.
     */
    public synchronized void openPushService(int flag) {
        if (notifyMgr == null)
            notifyMgr = (NotificationManager) Qzone
                    .getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        QZLog.i(TAG, "openPushService, has start Push Service : " + hasStartService);
        if (!hasStartService) {
            long uin = LoginManager.getInstance().getUin();

            if (uin == 0L) {
                QZLog.e(TAG, "openPushService uin=0, return");
                return;
            }
            if (QZLog.isDebug()) {
                QZLog.i(TAG, "start registerPush flags=" + flag + ",login uin=" + uin);
            }
            NetworkEngine.getInstance().addPushListener(this);
            NetworkEngine.getInstance().registerPush(uin, flag);
            hasStartService = true;
        }
    }

    /**
     * Unregisters for the current uin only if started, but cancels all of this app's notifications
     * either way.
     */
    public synchronized void closePushService() {
        QZLog.i(TAG, "close push notification NM is not null" + (this.notifyMgr != null ? "TRUE" : "FALSE"));
        if (hasStartService) {
            NetworkEngine.getInstance().unRegisterPush(LoginManager.getInstance().getUin());
            NetworkEngine.getInstance().removePushListener(this);
            hasStartService = false;
        }

        if (notifyMgr != null)
            try {
                notifyMgr.cancelAll();
            } catch (Exception e) {
                QZLog.i(TAG, "clear push notification failed", e);
            }
    }

    /**
     * Re-registers with new flags only while started; when not started the flags are dropped until
     * openPushService is called with them.
     */
    public synchronized void setPushFlags(int flags) {
        if (hasStartService) {
            NetworkEngine.getInstance().registerPush(LoginManager.getInstance().getUin(), flags);
        }
    }

    /**
     * Cancels the collapsed passive and special-friend notifications; showPush calls it when it
     * switches to the single merged notification.
     */
    private void cancelSeperatPushNotification() {
        try {
            if (notifyMgr != null) {
                notifyMgr.cancel(PASSIVITY_NOTIFY_ID);
                notifyMgr.cancel(SPECIAL_FRIEND_NOTIFY_ID);
            }
        } catch (Exception e) {
            QZLog.i(TAG, "clear push notification failed", e);
        }
    }

    /**
     * Called whenever showPush posts a non-merged notification, so the merged one and the
     * per-category ones never show together.
     */
    private void cancelMergedPushNotification() {
        try {
            if (notifyMgr != null)
                notifyMgr.cancel(MERGED_NOTIFY_ID);
        } catch (Exception e) {
            QZLog.i(TAG, "clear push notification failed", e);
        }
    }

    /**
     * Maps a notification ID to a reason code and the counter key behind it; the merged ID uses
     * the sum of the three feed counters. It reports the counter minus one and skips the report
     * when the counter is 0. For example, a passivity counter of 3 reports reason 1 with number 2.
     * The OTHER ID keeps reason -1.
     */
    private void reportPushClear(int notifyID) {
        int reason = -1;
        String countKey = "";
        switch (notifyID) {
            case PASSIVITY_NOTIFY_ID:
                reason = 1;
                countKey = KEY_PASSIVITY_FEED_ID_LIST;
                break;
            case OTHER_NOTIFY_ID:
                countKey = KEY_OTHER_PUSH_ID_LIST;
                break;
            case MERGED_NOTIFY_ID:
                countKey = null;
                break;
            case SPECIAL_FRIEND_NOTIFY_ID:
                reason = 2;
                countKey = KEY_SPECIAL_FRIEND_ID_LIST;
                break;
            case ALL_FRIEND_NOTIFY_ID:
                reason = 7;
                countKey = KEY_ALL_FRIEND_ID_LIST;
                break;
        }

        int num = countKey == null ? getMergedNotificationCount() - 1 : getNotifyCount(countKey) - 1;

        if (num >= 0) {
            QZLog.i(TAG, "clearing push " + countKey + ",mergeNum=" + num);
            ReportProxy.getInstance().reportPush(reason, "6", "", num, "");
        }
    }

    /**
     * The report must come before the counter is zeroed, because reportPushClear reads that
     * counter.
     */
    public void clearPassivityNotify(boolean bReport) {
        if (bReport) {
            reportPushClear(PASSIVITY_NOTIFY_ID);
        }
        clearSeperatedPush(PASSIVITY_NOTIFY_ID);

        putSPInt(KEY_PASSIVITY_FEED_ID_LIST, 0);
        putSPArray(KEY_PASSIVITY_NICKNAMES, null);

        try {
            if (notifyMgr != null)
                notifyMgr.cancel(PASSIVITY_NOTIFY_ID);
        } catch (Exception e) {
            QZLog.i(TAG, "clear push notification failed", e);
        }
        uniIdSet.clear();
        sPNicknames.clear();
    }

    /**
     * An ITag of 0 clears the whole all-friend rotating range; any other value is passed through
     * as one notification ID to cancel. Reporting again precedes the counter reset.
     */
    public void cancelAllFriendFeedNotify(boolean bReport, int ITag) {
        if (bReport) {
            reportPushClear(ALL_FRIEND_NOTIFY_ID);
        }
        clearSeperatedPush(ITag == 0 ? ALL_FRIEND_NOTIFY_ID : ITag);

        putSPInt(KEY_ALL_FRIEND_ID_LIST, 0);
        putSPArray(KEY_ALL_FRIEND_NICKNAMES, null);

        try {
            if (notifyMgr != null)
                notifyMgr.cancel(ALL_FRIEND_NOTIFY_ID);
        } catch (Exception e) {
            QZLog.i(TAG, "clear push notification failed", e);
        }
        if (uniIdSet != null)
            uniIdSet.clear();
        if (sAFFNicknames != null)
            sAFFNicknames.clear();

    }

    /**
     * Same sequence as cancelAllFriendFeedNotify for the special-friend category: report, reset
     * the counter and nicknames, clear the rotating range or the given ID, then cancel the
     * collapsed ID.
     */
    public void cancelSpecialFriendNotify(boolean bReport, int ITag) {
        if (bReport) {
            reportPushClear(SPECIAL_FRIEND_NOTIFY_ID);
        }

        putSPInt(KEY_SPECIAL_FRIEND_ID_LIST, 0);
        putSPArray(KEY_SPECIAL_FRIEND_NICKNAMES, null);

        clearSeperatedPush(ITag == 0 ? SPECIAL_FRIEND_NOTIFY_ID : ITag);

        try {
            if (notifyMgr != null)
                notifyMgr.cancel(SPECIAL_FRIEND_NOTIFY_ID);
        } catch (Exception e) {
            QZLog.i(TAG, "clear push notification failed", e);
        }
        uniIdSet.clear();
        sSFNicknames.clear();
    }

    /**
     * Resets only the OTHER counter; this category keeps no nickname list.
     */
    public void cancelOtherPushNotify(boolean bReport) {
        if (bReport) {
            reportPushClear(OTHER_NOTIFY_ID);
        }
        putSPInt(KEY_OTHER_PUSH_ID_LIST, 0);

        try {
            if (this.notifyMgr != null)
                this.notifyMgr.cancel(OTHER_NOTIFY_ID);
        } catch (Exception e) {
            QZLog.i(TAG, "clear push notification failed", e);
        }

        this.uniIdSet.clear();
    }

    /**
     * Zeroes all three feed counters and their persisted and in-memory nickname lists, so the next
     * feed push starts again from a count of 1.
     */
    public void cancelMergedFeedNotify(boolean bReport) {
        QZLog.i(TAG, "clear merged push notification isNeedReport=" + bReport);
        if (bReport) {
            reportPushClear(MERGED_NOTIFY_ID);
        }
        cancelMergedPushNotification();

        putSPInt(KEY_PASSIVITY_FEED_ID_LIST, 0);
        putSPArray(KEY_PASSIVITY_NICKNAMES, null);

        putSPInt(KEY_SPECIAL_FRIEND_ID_LIST, 0);
        putSPArray(KEY_SPECIAL_FRIEND_NICKNAMES, null);

        putSPInt(KEY_ALL_FRIEND_ID_LIST, 0);
        putSPArray(KEY_ALL_FRIEND_NICKNAMES, null);

        sPNicknames.clear();
        sSFNicknames.clear();
        sAFFNicknames.clear();

        uniIdSet.clear();
    }

    public void setCanShowFakePush(boolean canShow) {
        canShowFakePush = canShow;
    }

    /**
     * Schedules on a new Timer thread after delay milliseconds. When it fires with a user logged
     * in, it builds a type-4 push whose schema path is "versioninfo". In showPush that takes the
     * non-separate branch: processPushInfo leaves the counters alone for a versioninfo action, and
     * processSeperatePush returns UPDATE_VERSION_ID.
     */
    public void makeFakeUpdatePush(final String fContent, long delay) {
        if ((!TextUtils.isEmpty(fContent)) && (this.canShowFakePush)) {
            new Timer().schedule(new TimerTask() {
                public void run() {
                    if (LoginManager.getInstance().isLogined()) {
                        PushService.PushInfo info = new PushService.PushInfo();
                        info.pushtype = 4;
                        info.title = PushService.DEFAULT_TITLE;
                        info.content = fContent;
                        info.iconUrl = null;
                        info.sound = "default";
                        info.schemaUrlAnd = "qzweiduan40://arouse/versioninfo?source=push&version=1";

                        Intent intent = new Intent();
                        intent.setAction("com.tencent.qzweiduan40.intent.action.QZSCHEME");
                        intent.setData(Uri.parse(info.schemaUrlAnd));

                        Uri uri = intent.getData();
                        // The action is the first path segment of the schema URL, here
                        // "versioninfo", which is what routes this push to the update-version ID.
                        if (uri != null)
                            info.action = uri.getPathSegments().get(0);
                        PushService.this.notification(intent, info);
                    }
                }
            }
                    , delay);
        }

    }

    @Override
    public boolean onPushReceived(long uin, byte[] data, byte flags) {

        return onPushReceivedInternal(uin, data, PUSH_FROM_DEFAULT, flags);

    }

    /**
     * Overload for the other sources, which pass -1 as pushSrc.
     */
    public boolean onPushReceivedInternal(long uin, byte[] data, byte type) {
        return onPushReceivedInternal(uin, data, type, (byte) -1);
    }

    /**
     * Posts the report to a background handler thread so the receive path does not wait on it.
     */
    private static void reportPushToMta(final PushInfo info) {
        if (info != null) {
            HandlerThreadFactory.getHandler("Qzone_BackGround_HandlerThread").post(new Runnable() {
                public void run() {
                    Properties p = new Properties();
                    p.put("receive_push_type", info.pushtype);
                    p.put("receive_push_subtype", info.subPushType);
                    p.put("receive_push_action", info.action);
                    QZoneMTAReportUtil.getInstance().reportTimeEvent("receive_push", p, 0);
                }
            });
        }
    }


    /**
     * Returns false when the payload cannot be decoded or has no schema URL, and true otherwise,
     * including for pushes that are then ignored. A schema URL is required because the built
     * intent, and the action taken from its first path segment, depend on it.
     */
    public boolean onPushReceivedInternal(long uin, byte[] data, byte type, byte pushSrc) {
        PushInfo info = getPushInfo(data, pushSrc);
        if (info == null) {
            QZLog.i(TAG, "push info is null");
            ReportProxy.getInstance().reportCustomKv("qz.push.notshow", "ret",
                    String.valueOf(4));
            return false;
        }
        // Pushes whose sourceapp is SOURCEAPP_NOW are acknowledged with true and get no further
        // handling.
        if(!TextUtils.isEmpty(info.sourceapp) && info.sourceapp.equals(PushInfo.SOURCEAPP_NOW))
            return true;

        Intent intent = new Intent();
        intent.setAction("com.tencent.qzweiduan40.intent.action.QZSCHEME");
        if (info.schemaUrlAnd != null) {
            intent.setData(Uri.parse(info.schemaUrlAnd));
        }
        Uri uri = intent.getData();
        if (uri == null) {
            QZLog.e(TAG, "onPushReceived: intent.getData() = null");
            return false;
        }

        if (uri != null) {
            // The action is the first path segment of the schema URL, or empty when the URL has
            // no path segments.
            List<String> segments = uri.getPathSegments();
            info.action = segments.isEmpty() ? "" : segments.get(0);
        }
        QZLog.i(TAG, "onPushReceived info:" + info.toString() + ",pushFrom=" + type);
        // Only default-source pushes report receipt to ReportProxy; the MTA report below runs for
        // every source.
        if (type == 100)
            reportPushRecv(info);
        reportPushToMta(info);
        switch (info.pushtype) {
            // App pushes produce no notification; title, content and URL go to the "opensdk"
            // plugin as a Bundle when that plugin exists.
            case 3:
                PluginDAO pluginDAO = PluginManager.getInstance(Qzone.getContext()).getPluginDAO("opensdk");

                if (pluginDAO != null) {
                    Bundle b = new Bundle();
                    b.putString("push_title", info.title);
                    b.putString("push_content", info.content);
                    b.putString("push_url", info.schemaUrlAnd);
                    pluginDAO.set("push", b);
                }

                break;
            // Function pushes pick a log-collection action by funname; any other funname does
            // nothing.
            case 10000:
                if (VALUE_get_logcat.equals(info.funname)) {
                    MonitorManager.g().onReceiveGetLogcatPush();
                } else if (VALUE_get_all_monitorlog.equals(info.funname)) {
                    UploadMonitorLog.forceZipLogAndUpload();
                }
                break;
            // Passive pushes update the communication counter and icon, then fall through with no
            // break into the shared branch below, so they are displayed as well.
            case 1:
                if (info.count != null) {
                    // A non-numeric count skips the count update, and the push is still shown.
                    try {
                        QZoneBusinessService.getInstance().getCommService().notify(3, Integer.valueOf(info.count));
                        QZoneBusinessService.getInstance().getCommService()
                                .updateCount(1, Integer.valueOf(info.count).intValue());
                    } catch (NumberFormatException e) {
                        QZLog.e(TAG, "", e);
                    }
                    if (info.iconUrl != null) {
                        QZoneBusinessService.getInstance().getCommService().updateIconUrl(info.iconUrl);
                    }
                }

            case 2:
            case 4:
            case 7:
                // Source 101 opens the target activity directly with no notification;
                // FLAG_ACTIVITY_NEW_TASK is needed because it starts from an application context.
                // For source 102, special-friend pushes are shown only while the app is in the
                // background or when the config value is nonzero, and other types are always
                // shown. The default source records the live room id before notifying.
                intent.putExtra("key_operational_push", true);
                if (type == 101) {
                    intent.putExtra("referPush", info.pushtype);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Qzone.getContext().startActivity(intent);
                } else if (type == 102) {
                    int remindShowSpecialCarePush = QzoneConfig.getInstance().getConfig("QZoneSetting", "remindShowSpecialCarePush", 0);
                    if ((info.pushtype != 2) || (QzoneAppStatusManager.isAppBackground) || (remindShowSpecialCarePush != 0))
                        notification(intent, info);
                } else {
                    saveRoomid(info.schemaUrlAnd);
                    notification(intent, info);
                }

                break;
            // Clears the OTHER notification only when the push's room id equals the last one saved
            // by saveRoomid.
            case 301:
                if (checkRoomid(info.roomid)) {
                    QZLog.i(TAG, "clear livevideo push, pushinfo:" + info);
                    cancelOtherPushNotify(false);
                }
                break;
        }

        return true;
    }

    /**
     * Fills the static cache from preferences on first use; a null roomid or no saved id gives
     * false.
     */
    private boolean checkRoomid(String roomid) {
        if (g_latest_roomdid == null)
            g_latest_roomdid = sharedPreferences.getString("g_latest_roomdid", null);
        return (g_latest_roomdid != null) && (g_latest_roomdid.equals(roomid));
    }

    private static String g_latest_roomdid = null;

    /**
     * Parses the query by hand and saves the decoded value of a "room" pair; for example
     * "...?room=ab%20c&x=1" stores "ab c". A pair with more than one '=' is skipped, the last
     * "room" pair wins, and a URL without one leaves the saved id unchanged.
     */
    private void saveRoomid(String schemaUrlAnd) {
        if (schemaUrlAnd != null) {
            int index = schemaUrlAnd.indexOf("?");
            if (index >= 0) {
                schemaUrlAnd = schemaUrlAnd.substring(index + 1);

                String[] pairs = schemaUrlAnd.split("&");
                for (String pair : pairs) {
                    String[] ff = pair.split("=");
                    if ((ff.length == 2) && ("room".equals(ff[0]))) {
                        g_latest_roomdid = Uri.decode(ff[1]);

                        sharedPreferences.edit().putString("g_latest_roomdid", g_latest_roomdid).commit();
                    }
                }
            }
        }
    }

    /**
     * Return value is discarded; source 101 leads to a direct activity start for types 1, 2, 4 and
     * 7.
     */
    public void pushReceivedFromMiPush(long uin, byte[] data) {
        onPushReceivedInternal(uin, data, PUSH_FROM_MI_PUSH);
    }

    public void pushReceivedFromHuaWeiPush(long uin, byte[] data) {
        onPushReceivedInternal(uin, data, PUSH_FROM_HUAWEI_PUSH);
    }

    /**
     * Empty icon URLs and URLs containing the fixed path fragment skip downloading and use the
     * default icon. Otherwise loadImage may return a drawable at once, which is shown directly;
     * when it returns null, the listener calls showPush later with the loaded drawable, or with
     * null on failure or cancel. An exception from loadImage shows the push with no drawable.
     */
    private void notification(final Intent intent, final PushInfo info) {
        if ((TextUtils.isEmpty(info.iconUrl)) || (info.iconUrl.contains("qzone/20050606/"))) {
            showPush(intent, info, null);
        } else {
            Drawable drawable = null;
            try {
                drawable = ImageLoader.getInstance(Qzone.getContext()).loadImage(info.iconUrl, new ImageLoader.ImageLoadListener() {
                    public void onImageFailed(String uri, ImageLoader.Options options) {
                        PushService.this.showPush(intent, info, null);
                    }

                    public void onImageProgress(String uri, float progress, ImageLoader.Options options) {
                    }

                    public void onImageLoaded(String uri, Drawable drawable, ImageLoader.Options options) {
                        PushService.this.showPush(intent, info, drawable);
                    }

                    public void onImageCanceled(String uri, ImageLoader.Options options) {
                        ReportProxy.getInstance().reportCustomKv("qz.push.notshow", "ret", String.valueOf(6));
                        PushService.this.showPush(intent, info, null);
                    }
                });
            } catch (Exception e) {
                QZLog.w(TAG, "", e);
                showPush(intent, info, drawable);
                return;
            }
            if (drawable != null)
                showPush(intent, info, drawable);
            else
                QZLog.i(TAG, "push drawable is null");
        }
    }

    /**
     * Takes the bitmap directly from bitmap-backed drawables and otherwise draws the drawable into
     * an RGB_565 bitmap of its intrinsic size. A drawable without intrinsic size makes
     * createBitmap throw, which is logged and yields null. A recycled bitmap is also returned as
     * null.
     */
    private static Bitmap createBitmapFromDrawable(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            if ((drawable instanceof BitmapDrawable)) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if ((drawable instanceof ImageDrawable)) {
                BitmapReference bitmapRef = ((ImageDrawable) drawable).getBitmapRef();
                if (bitmapRef == null)
                    bitmap = null;
                else
                    bitmap = bitmapRef.getBitmap();
            } else {
                try {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.draw(canvas);
                } catch (Throwable e) {
                    QZLog.v(TAG, "", e);
                }

            }

            if ((bitmap != null) && (bitmap.isRecycled())) {
                return null;
            }
        }

        return bitmap;
    }

    /**
     * Appends "(N)" to the title and rebuilds the content from the persisted list newest first,
     * skipping the count at index 0. Trace: list ["5","B","C","D"] with orgNum 6 gives title
     * "T(6)" and content "D、C、B"; since the stored count 5 is at least 4, "等5人" is appended. With
     * a count below 4, only the trailing separator is removed.
     */
    private void replacePushContent(PushInfo info, int orgNum, List<String> notifyNicknames) {
        String countStr = getDisplayNum(orgNum);
        info.title = (info.title + "(" + countStr + ")");

        info.content = "";
        for (int i = notifyNicknames.size() - 1; i > 0; --i) {
            info.content += notifyNicknames.get(i) + "、";
        }

        if (notifyNicknames.size() > 0) {
            int n = 0;
            try {
                n = Integer.valueOf(notifyNicknames.get(0)).intValue();
            } catch (NumberFormatException e) {
            }
            if (n < 4) {
                info.content = info.content.substring(0, info.content.length() - 1);
            } else {
                countStr = getDisplayNum(n);
                info.content = (info.content.substring(0, info.content.length() - 1) + "等" + countStr + "人");
            }
        }
    }

    /**
     * Caps displayed counts, so 99 shows as "99" and 100 or more shows as "99+".
     */
    private String getDisplayNum(int num) {
        String s;
        if (num >= 100)
            s = "99+";
        else
            s = String.valueOf(num);
        return s;
    }

    /**
     * The count is the sum of the three feed counters, already including this push. For example,
     * counters 2, 1 and 0 give 3, so the content states 3 and mergedNum is 2. A single push keeps
     * its own content.
     */
    private int processMergedPush(PushInfo info) {
        int notifyID = MERGED_NOTIFY_ID;

        int orgNum = getMergedNotificationCount();
        if (orgNum > 1) {
            info.content = ("你有" + getDisplayNum(orgNum) + "条新动态");
            info.mergedNum = (orgNum - 1);
        }
        return notifyID;
    }

    /**
     * For types 1, 2 and 7, updates the category's persisted and in-memory nicknames, then reads
     * the counter processPushInfo has already incremented and, when it exceeds one, collapses the
     * text through replacePushContent plus a postfix. Version pushes take their own ID without
     * counting, and every other type goes to the OTHER ID with only a "(N)" title.
     */
    private int processSeperatePush(PushInfo info) {
        int notifyID;
        int orgNum;
        List<String> notifyNicknames;
        String nick = info.nickname;
        if (info.pushtype == 1) {
            boolean bContain = sPNicknames.contains(nick);
            addNotifyNicknames(KEY_PASSIVITY_NICKNAMES, nick, bContain);

            if (!bContain) {
                sPNicknames.add(nick);
            }
            if (sPNicknames.size() > 3)
                sPNicknames.remove(0);
            notifyID = PASSIVITY_NOTIFY_ID;
            // This counter already includes the current push, because showPush calls
            // processPushInfo before this method.
            orgNum = getNotifyCount(KEY_PASSIVITY_FEED_ID_LIST);
            notifyNicknames = getNotifyNicknames(KEY_PASSIVITY_NICKNAMES);
            if (orgNum > 1) {
                replacePushContent(info, orgNum, notifyNicknames);

                info.content += PASSIVITY_SUMMARY_POSTFIX;
                info.mergedNum = (orgNum - 1);
            }
        } else if (info.pushtype == 2) {
            boolean bContain = sSFNicknames.contains(nick);
            addNotifyNicknames(KEY_SPECIAL_FRIEND_NICKNAMES, nick, bContain);

            if (!bContain) {
                sSFNicknames.add(nick);
            }
            if (sSFNicknames.size() > 3)
                sSFNicknames.remove(0);
            notifyID = SPECIAL_FRIEND_NOTIFY_ID;
            orgNum = getNotifyCount(KEY_SPECIAL_FRIEND_ID_LIST);
            notifyNicknames = getNotifyNicknames(KEY_SPECIAL_FRIEND_NICKNAMES);
            if (orgNum > 1) {
                replacePushContent(info, orgNum, notifyNicknames);
                info.content += FRIEND_FEED_SUMMARY_POSTFIX;
                info.mergedNum = (orgNum - 1);
            }
        } else if (info.pushtype == 7) {
            boolean bContain = sAFFNicknames.contains(nick);
            addNotifyNicknames(KEY_ALL_FRIEND_NICKNAMES, nick, bContain);

            if (!bContain) {
                sAFFNicknames.add(nick);
            }
            if (sAFFNicknames.size() > 3)
                sAFFNicknames.remove(0);
            notifyID = ALL_FRIEND_NOTIFY_ID;
            orgNum = getNotifyCount(KEY_ALL_FRIEND_ID_LIST);
            notifyNicknames = getNotifyNicknames(KEY_ALL_FRIEND_NICKNAMES);
            if (orgNum > 1) {
                replacePushContent(info, orgNum, notifyNicknames);
                info.content += FRIEND_FEED_SUMMARY_POSTFIX;
                info.mergedNum = (orgNum - 1);
            }

        } else if ("versioninfo".equals(info.action)) {
            notifyID = UPDATE_VERSION_ID;
        } else {
            notifyID = OTHER_NOTIFY_ID;
            orgNum = getNotifyCount(KEY_OTHER_PUSH_ID_LIST);
            if (orgNum > 1) {
                String countStr = getDisplayNum(orgNum);
                info.title = (info.title + "(" + countStr + ")");

                info.mergedNum = (orgNum - 1);
            }
        }
        return notifyID;
    }

    /**
     * Increments the counter for the push's category. It returns true only for types 1, 2 and 7,
     * which are the only pushes showPush may fold into the merged notification. Version pushes are
     * not counted; every other type is counted under OTHER.
     */
    private boolean processPushInfo(Intent intent, PushInfo info) {
        boolean canShowPush = false;

        if (info.pushtype == 1) {
            addNotifyCount(KEY_PASSIVITY_FEED_ID_LIST);
            canShowPush = true;
        } else if (info.pushtype == 2) {
            addNotifyCount(KEY_SPECIAL_FRIEND_ID_LIST);
            canShowPush = true;
        } else if (info.pushtype == 7) {
            addNotifyCount(KEY_ALL_FRIEND_ID_LIST);
            canShowPush = true;
        } else if ("versioninfo".equals(info.action)) {
            canShowPush = false;
        } else {
            addNotifyCount(KEY_OTHER_PUSH_ID_LIST);
            canShowPush = false;
        }
        return canShowPush;
    }

    /**
     * Synchronized so counters, rotating IDs and the sound timestamp change consistently across
     * threads. With merged display on, or for a push not eligible for separate display, counters
     * are incremented and the push goes to the merged ID (countable types in merged mode) or to a
     * collapsed per-category ID. Otherwise each push gets the next rotating ID of its category,
     * and counters are not touched.
     */
    private synchronized void showPush(final Intent intent, final PushInfo info, Drawable drawable) {
        QZLog.d("push", "pushtype:" + info.pushtype + ",title:" + info.title + ",content:" + info.content + ",icon:" + info.iconUrl + ",schemaUrlAnd:" + info.schemaUrlAnd);

        // Kept because processing rewrites content; the lock screen gets this original text unless
        // merged mode is on.
        String orgContent = info.content;

        // Fetched here every time, so notifyMgr is set even if openPushService never ran.
        notifyMgr = ((NotificationManager) Qzone.getContext().getSystemService(Context.NOTIFICATION_SERVICE));

        intent.putExtra(PUSH_TYPE, info.pushtype);

        boolean isMerged = isPushMerged();

        boolean canShowPush = false;
        int notifyID;

        if ((isMerged) || (!isPushSeprated(info))) {
            canShowPush = processPushInfo(intent, info);

            if ((isMerged) && (canShowPush)) {
                notifyID = processMergedPush(info);
                intent.putExtra(PUSH_IS_MERGED, true);

                cancelSeperatPushNotification();
            } else {
                notifyID = processSeperatePush(info);
                intent.putExtra(PUSH_IS_MERGED, false);

                cancelMergedPushNotification();
            }
        } else {
            notifyID = getNowPushID(info);
            intent.putExtra(PUSH_IS_MERGED, false);

            cancelMergedPushNotification();
        }

        // The info is parceled with its rewritten title and content, and the receiver also gets
        // the ID it belongs to.
        intent.putExtra("seperatedid", notifyID);
        intent.putExtra("key_pushinfo", info);

        // Must run after the counters are updated, because createBitmap picks the default icon
        // once the merged count exceeds one.
        Bitmap bmp = createBitmap(drawable);

        boolean playSound = false;
        try {
            // Sound is allowed at most once per window: pushes at 0 s, 4 s and 12 s get sound at 0
            // s and 12 s only, since 4000 ms is not over the limit.
            if (System.currentTimeMillis() - notification_sound_time > AUDIO_TIMESPACE) {
                playSound = true;
                notification_sound_time = System.currentTimeMillis();
            }

            // SDK levels below 10 use the custom RemoteViews layout; newer ones use the platform
            // layout.
            if (Build.VERSION.SDK_INT < 10) {
                showPushLowMachine(intent, info, bmp, playSound, notifyID);
            } else {
                showPushHighMachine(intent, info, bmp, playSound, notifyID);
            }

            // The lock-screen view requires both the server config (default 1) and the per-uin
            // preference (default true).
            int enableLockScreen = QzoneConfig.getInstance().getConfig("QZoneSetting", "PushLockScreen", 1);

            if ((enableLockScreen > 0) && (this.getSPBoolean(PUSH_LOCK_SCREEN + LoginManager.getInstance().getUin(), true)))
                LockscreenProxy.instance.getUiInterface().showLockscreen(Qzone.getContext(), notifyID, info.pushtype, isMerged ? info.content : orgContent, info.schemaUrlAnd, intent);
        } catch (NoClassDefFoundError e) {
            QZLog.e(TAG, "", e);
            ReportProxy.getInstance().reportCustomKv("qz.push.notshow", "ret", String.valueOf(5));
        }
    }

    /**
     * The target uin is the schema URL's path segment when there is exactly one, for example
     * "/123" gives "123", and empty otherwise. Pushes with pushSrc 2 also get an action report.
     * Any Throwable is logged so reporting never blocks display.
     */
    private void reportPushRecv(PushInfo info) {
        try {
            String targetUin = "";
            if (info.schemaUrlAnd != null) {
                Uri schemaUrlAndUri = Uri.parse(info.schemaUrlAnd);
                if (schemaUrlAndUri.getPathSegments().size() == 1)
                    targetUin = schemaUrlAndUri.getPathSegments().get(0);
            }
            QZLog.i(TAG, "report push recv. " + info);
            ReportProxy.getInstance().reportPush(info.pushtype, "2", info.pushState, 0, targetUin);
            MMSystemReporter.report("qz.push.recv", 0, "", true);
            if (info.pushSrc == 2)
                ReportProxy.getInstance().reportPushAct(info.pushtype, "2", info.pushState, 0, targetUin);
        } catch (Throwable e) {
            QZLog.e(TAG, "reportPushRecv exception", e);
        }
    }

    /**
     * Per-uin switch stored under NO_PUSH_SUMMARY plus the uin, for example "no_push_summary42";
     * it is off when unset.
     */
    private boolean isPushMerged() {
        return sharedPreferences.getBoolean(NO_PUSH_SUMMARY + LoginManager.getInstance().getUin(), false);
    }

    /**
     * The flag picks which rotating-ID range to cancel. PASSIVITY, SPECIAL_FRIEND and ALL_FRIEND
     * cancel their own range, MERGED cancels the single merged ID, and 0 cancels all three ranges.
     * Any other value is treated as one notification ID: it is cancelled and the loop returns.
     */
    public void clearSeperatedPush(int flag) {
        try {
            reportPushClear(30835);
            // The stored offsets of all three rotating ranges are reset whichever flag is passed.
            putSPInt(KEY_NOW_ID_PASSIVE, 0);
            putSPInt(KEY_NOW_ID_SPECIAL, 0);
            putSPInt(KEY_NOW_ID_ALL_FRIEND, 0);
            // Covers offsets 0 through the configured number, so the default of 3 cancels four IDs
            // per range; a negative config skips the loop.
            for (int i = 0; i <= getConfigSepratePushNum(); ++i)
                if (notifyMgr != null) {
                    if (flag == PASSIVITY_NOTIFY_ID)
                        notifyMgr.cancel(30835 + i);
                    else if (flag == SPECIAL_FRIEND_NOTIFY_ID)
                        notifyMgr.cancel(SPECIAL_FRIEND_NOTIFY_ID_MIN + i);
                    else if (flag == ALL_FRIEND_NOTIFY_ID)
                        notifyMgr.cancel(32883 + i);
                    else if (flag == MERGED_NOTIFY_ID)
                        notifyMgr.cancel(MERGED_NOTIFY_ID);
                    else if (flag == 0) {
                        notifyMgr.cancel(SPECIAL_FRIEND_NOTIFY_ID_MIN + i);
                        notifyMgr.cancel(30835 + i);
                        notifyMgr.cancel(32883 + i);
                    } else {
                        notifyMgr.cancel(flag);
                        return;
                    }
                }

        } catch (Throwable e) {
            LogUtil.e(TAG, new StringBuilder().append("clear push error:")
                    .append(Log.getStackTraceString(e))
                    .toString());
        }
    }

    /**
     * Returns the next rotating ID for types 1, 2 and 7. showPush only calls it for those types,
     * because isPushSeprated admits no others; any other type logs and returns 0.
     */
    private int getNowPushID(PushInfo info) {
        int notifyID = 0;
        if (info.pushtype == 2)
            notifyID = getNowSpecialID();
        else if (info.pushtype == 1)
            notifyID = getNowPassiveID();
        else if (info.pushtype == 7)
            notifyID = getNowAllFriendID();
        else {
            LogUtil.e(TAG, new StringBuilder().append("getNowPushID error,info:")
                    .append(info.toString())
                    .toString());
        }

        return notifyID;
    }

    /**
     * Advances before use, so after a reset the first ID is the range base plus 1. With the
     * default limit of 3 and a stored 0, calls return 32884, 32885, 32886, then wrap to 32883.
     * Each new offset is persisted so the rotation continues across restarts.
     */
    public int getNowAllFriendID() {
        if (nowId_all_friend < 0) {
            nowId_all_friend = getSPInt(KEY_NOW_ID_ALL_FRIEND, 0);
        }
        nowId_all_friend += 1;
        if (nowId_all_friend > getConfigSepratePushNum()) {
            nowId_all_friend = 0;
        }
        putSPInt(KEY_NOW_ID_ALL_FRIEND, nowId_all_friend);
        return 32883 + nowId_all_friend;
    }

    /**
     * Same rotation as getNowAllFriendID over the passive range starting at 30835.
     */
    public int getNowPassiveID() {
        if (nowId_passive < 0) {
            nowId_passive = getSPInt(KEY_NOW_ID_PASSIVE, 0);
        }
        nowId_passive += 1;
        if (nowId_passive > getConfigSepratePushNum()) {
            nowId_passive = 0;
        }
        putSPInt(KEY_NOW_ID_PASSIVE, nowId_passive);
        return 30835 + nowId_passive;
    }

    /**
     * Same rotation over the special-friend range starting at SPECIAL_FRIEND_NOTIFY_ID_MIN.
     */
    public int getNowSpecialID() {
        if (nowId_special < 0) {
            nowId_special = getSPInt(KEY_NOW_ID_SPECIAL, 0);
        }

        nowId_special += 1;
        if (nowId_special > getConfigSepratePushNum()) {
            nowId_special = 0;
        }
        putSPInt(KEY_NOW_ID_SPECIAL, nowId_special);
        return SPECIAL_FRIEND_NOTIFY_ID_MIN + nowId_special;
    }

    /**
     * Server config with a default of 3; it bounds the rotation offsets, and a negative value
     * turns separate display off.
     */
    private static int getConfigSepratePushNum() {
        int num = QzoneConfig.getInstance().getConfig("QZoneSetting", "MergeSpecialMessage", 3);
        return num;
    }

    /**
     * True only for types 1, 2 and 7 while the config is non-negative; showPush uses it to choose
     * rotating IDs over counted ones.
     */
    public static boolean isPushSeprated(PushInfo info) {
        boolean isPush = true;

        if (getConfigSepratePushNum() < 0) {
            isPush = false;
        } else {
            isPush = (info.pushtype == 2) || (info.pushtype == 1) || (info.pushtype == 7);
        }

        return isPush;
    }

    /**
     * Sum of the three feed counters; used for merged text, merged clear reports and the icon
     * choice.
     */
    private int getMergedNotificationCount() {
        int newcount = 0;

        newcount = getNotifyCount(KEY_SPECIAL_FRIEND_ID_LIST) + getNotifyCount(KEY_PASSIVITY_FEED_ID_LIST) + getNotifyCount(KEY_ALL_FRIEND_ID_LIST);

        return newcount;
    }

    /**
     * When more than one feed push is counted, the app's default icon is used even if an icon was
     * downloaded. On SDK 11 and above the bitmap is scaled down to the platform large-icon size
     * only when it is larger, without keeping its aspect ratio. Any failure falls back to the
     * default icon.
     */
    private Bitmap createBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            if (getMergedNotificationCount() > 1)
                bitmap = createBitmapFromDrawable(Qzone.getContext().getResources().getDrawable(DEFAULT_DRAWABLE));
            else {
                bitmap = createBitmapFromDrawable(drawable == null ? Qzone.getContext().getResources().getDrawable(DEFAULT_DRAWABLE) : drawable);
            }
            if (Build.VERSION.SDK_INT >= 11) {
                if (bitmap != null) {
                    int w = Qzone.getContext().getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
                    int h = Qzone.getContext().getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);

                    if ((w < bitmap.getWidth()) || (h < bitmap.getHeight()))
                        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
                }
            }


        } catch (Throwable e) {
            LogUtil.e(TAG, new StringBuilder().append("use default icon ,exp:")
                    .append(Log.getStackTraceString(e))
                    .toString());
            bitmap = createBitmapFromDrawable(Qzone.getContext().getResources().getDrawable(DEFAULT_DRAWABLE));
        }
        return bitmap;
    }

    /**
     * Builds through Notification.Builder after reflectively calling a builder method with
     * argument 1. If that lookup or call throws, the catch and finally blocks fall back to a bare
     * Notification with only icon, ticker and time, so the result is never null.
     */
    @SuppressLint("NewApi")
    private Notification newNotificationForMz(PendingIntent pi, Bitmap b, String title, String ticker, int icon) {
        Notification notification = null;
        try {
            Notification.Builder builder = new Notification.Builder(Qzone.getContext());
            Method method = Class.forName("android.app.Notification$Builder").getDeclaredMethod("setInternalApp", new Class[]{Integer.TYPE});
            if (method != null) {
                method.invoke(builder, new Object[]{Integer.valueOf(1)});
                builder.setContentIntent(pi).setSmallIcon(icon).setWhen(System.currentTimeMillis()).setAutoCancel(true).setTicker(ticker).setContentTitle(title).setContentText(ticker);
                if (b != null) {
                    builder.setLargeIcon(b);
                }
                notification = builder.build();
            }
            if (notification != null)
                return notification;
        } catch (Throwable t) {
            if (notification == null)
                notification = new Notification(
                        icon, ticker, System.currentTimeMillis());
        } finally {
            if (notification == null) {
                notification = new Notification(
                        icon, ticker, System.currentTimeMillis());
            }
        }
        return notification;
    }

    /**
     * Plain Builder path with the same fallback to a bare Notification when building throws.
     */
    @SuppressLint("NewApi")
    private Notification newNotificationForOppo(PendingIntent pi, Bitmap b, String title, String ticker, int icon) {
        Notification notification = null;
        try {
            Notification.Builder builder = new Notification.Builder(Qzone.getContext());
            builder.setContentIntent(pi).setSmallIcon(icon).setWhen(System.currentTimeMillis()).setAutoCancel(true).setTicker(ticker).setContentTitle(title).setContentText(ticker);
            if (b != null) {
                builder.setLargeIcon(b);
            }
            notification = builder.build();
            if (notification != null) {
                return notification;
            }
        } catch (Throwable t) {
            if (notification == null) {
                notification = new Notification(
                        icon, ticker, System.currentTimeMillis());
            }
        } finally {
            if (notification == null) {
                notification = new Notification(
                        icon, ticker, System.currentTimeMillis());
            }
        }
        return notification;
    }

    /**
     * The PendingIntent uses notifyID as its request code, so each notification ID has its own
     * intent, and FLAG_UPDATE_CURRENT refreshes its extras when the same ID is reused.
     */
    private void showPushHighMachine(Intent intent, final PushInfo info, Bitmap bmp, boolean playSound, int notifyID) {
        PendingIntent pi = PendingIntent.getActivity(Qzone.getContext(), notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = null;

        if (KapalaiAdapterUtil.getInstance().isMeizuModel()) {
            notification = newNotificationForMz(pi, bmp, getString(info.title), getString(info.content), R.drawable.qz_icon_notification);
        } else if (KapalaiAdapterUtil.getInstance().isOppoModel()) {
            notification = newNotificationForOppo(pi, bmp, getString(info.title), getString(info.content), R.drawable.qz_icon_notification);
        } else {
            notification = new Notification
                    (R.drawable.qz_icon_notification, (CharSequence) getString(info.content), System.currentTimeMillis());

            // 16 is FLAG_AUTO_CANCEL, so tapping the notification dismisses it.
            notification.flags = 16;

            // Listed models set the large icon before setLatestEventInfo; all other devices call
            // setLatestEventInfo first and then put the bitmap into the contentView it created.
            if (!isSpecialPhone()) {
                notification.setLatestEventInfo(Qzone.getContext(), (CharSequence) getString(info.title), (CharSequence) getString(info.content), pi);
                if (bmp != null) {
                    if (KapalaiAdapterUtil.getInstance().supportsLargeIcon()) {
                        notification.largeIcon = bmp;
                    }
                    // Reflective lookup of the platform's internal icon view id; 0 means not
                    // found, and the contentView icon is left alone.
                    int resId = getAndroidInternalId("icon");
                    if ((resId > 0) && (notification.contentView != null))
                        notification.contentView.setImageViewBitmap(resId, bmp);
                }
            } else {
                if (bmp != null) {
                    if (KapalaiAdapterUtil.getInstance().supportsLargeIcon()) {
                        notification.largeIcon = bmp;
                    }
                    int resId = getAndroidInternalId("icon");
                    if ((resId > 0) && (notification.contentView != null))
                        notification.contentView.setImageViewBitmap(resId, bmp);
                }

                notification.setLatestEventInfo(Qzone.getContext(), (CharSequence) getString(info.title), (CharSequence) getString(info.content), pi);
            }
        }

        boolean enableSound = this.getSPBoolean(PUSH_SOUND + LoginManager.getInstance().getUin(), true);

        // Sound needs a sound value in the payload, an open throttle window and the per-uin sound
        // preference (default true). Only "default" adds DEFAULT_SOUND; other values just set the
        // default audio stream.
        if ((!TextUtils.isEmpty(info.sound)) && (playSound) && (enableSound)) {
            notification.audioStreamType = -1;
            if ("default".equals(info.sound)) {
                notification.defaults |= 1;
            }
        }

        // Vibration adds DEFAULT_VIBRATE and is off unless the per-uin preference is set.
        if (this.getSPBoolean(VIBRATOR_EFFECT + LoginManager.getInstance().getUin(),false)) {
            notification.defaults |= 2;
        }

        // The badge number comes from the payload count; a null or non-numeric count gives 0.
        int numType = 0;
        try {
            numType = Integer.parseInt(info.count);
        } catch (NumberFormatException e) {
        }

        ShortcutBadger.setBadge(Qzone.getContext(), numType);

        // On one manufacturer, when its badger supports it, the count is also attached to the
        // notification itself.
        if ((Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) && (XiaoMiHomeBadger.hasExtraNotf())) {
            XiaoMiHomeBadger.setExtraNotf(numType, notification);
        }

        try {
            fillDelIntent(info, notification, notifyID);

            // A notification with a nonzero icon is posted only if that resource resolves through
            // getIcon; any failure is reported with code 7.
            if (notification.icon != 0) {
                Drawable iconTemp = getIcon(Qzone.getContext(), notification.icon);
                if (iconTemp != null) {
                    notifyMgr.notify(notifyID, notification);
                    QZLog.d(TAG, "showPushHighMachine nofitied");
                }
            } else {
                notifyMgr.notify(notifyID, notification);
                QZLog.d(TAG, "showPushHighMachine nofitied");
            }
        } catch (Throwable e) {
            QZLog.e(TAG, "send notification failed", e);
            ReportProxy.getInstance().reportCustomKv("qz.push.notshow", "ret", String.valueOf(7));
        }
    }

    /**
     * Returns null for resource id 0, for a missing package or for a missing resource, so callers
     * need only a null check.
     */
    public static Drawable getIcon(Context context, int iconResId) {
        Resources rsrc;
        try {
            rsrc = context.getPackageManager().getResourcesForApplication(context.getPackageName());
            if (iconResId == 0) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            QZLog.e(TAG, "Icon package not found: " + context.getPackageName());
            return null;
        }
        try {
            return rsrc.getDrawable(iconResId);
        } catch (RuntimeException e) {
            QZLog.w(TAG, "Icon not found: " + Integer.toHexString(iconResId));
        }
        return null;
    }

    /**
     * Unlike the high-SDK path, sound does not depend on the payload's sound value, only on the
     * throttle window and the user preference. The custom layout copies the discovered system
     * title and text styles so it looks like platform notifications.
     */
    private void showPushLowMachine(Intent intent, final PushInfo info, Bitmap bmp, boolean playSound, int notifyID) {
        Notification notification = new Notification(R.drawable.qz_icon_notification, (CharSequence) getString(info.content), System.currentTimeMillis());

        notification.flags = 16;

        boolean enableSound = this.getSPBoolean(PUSH_SOUND + LoginManager.getInstance().getUin(), true);

        if ((playSound) && (enableSound)) {
            notification.audioStreamType = -1;
            notification.defaults |= 1;
        }

        boolean vibratorOn = this.getSPBoolean(VIBRATOR_EFFECT + LoginManager.getInstance().getUin(),false);
        if (vibratorOn) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PendingIntent pi = PendingIntent.getActivity(Qzone.getContext(), notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews views = new RemoteViews(Qzone.getContext().getPackageName(), R.layout.qz_notification_push_notify);

        if (notificationStyleDiscover == null) {
            notificationStyleDiscover = new NotificationStyleDiscover(Qzone.getContext());
        }

        if (notificationStyleDiscover.getTitleColor() != null)
            views.setTextColor(R.id.notification_title, notificationStyleDiscover.getTitleColor().intValue());
        if (notificationStyleDiscover.getTextColor() != null)
            views.setTextColor(R.id.notification_content, notificationStyleDiscover.getTextColor().intValue());
        // Sizes default to 14 and 16 sp, so these calls run unless discovery found a zero size.
        if (notificationStyleDiscover.getTextSize() > 0.0F)
            views.setFloat(R.id.notification_content, "setTextSize", notificationStyleDiscover.getTextSize());
        if (notificationStyleDiscover.getTitleSize() > 0.0F) {
            views.setFloat(R.id.notification_title, "setTextSize", notificationStyleDiscover.getTitleSize());
        }
        views.setTextViewText(R.id.notification_title, (CharSequence) getString(info.title));
        views.setTextViewText(R.id.notification_content, (CharSequence) getString(info.content));
        if (bmp == null) {
            views.setImageViewResource(R.id.notification_icon, R.drawable.qz_icon_notification);
        } else {
            // Icons are scaled to a 50 dp square before going into the layout.
            bmp = ImageUtil.scaleBitmap(bmp, ImageUtil.dpToPx(Qzone.getContext(), 50.0F), ImageUtil.dpToPx(Qzone.getContext(), 50.0F));
            views.setImageViewBitmap(R.id.notification_icon, bmp);
        }

        notification.contentView = views;
        notification.tickerText = ((CharSequence) getString(info.content));
        notification.contentIntent = pi;

        fillDelIntent(info, notification, notifyID);

        if (notifyMgr != null) {
            notifyMgr.notify(notifyID, notification);
            QZLog.d(TAG, "showPushLowMachine nofitied");
        }
    }

    /**
     * Attaches a broadcast fired when the user dismisses the notification, carrying the push info,
     * its ID and whether it was the merged one. The request code is the push type, and
     * FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same request
     * code.
     */
    private void fillDelIntent(PushInfo info, Notification notification, int seperateID) {
        Intent intentDel = new Intent("com.tencent.qzweiduan40.action.CLEAR_PUSH");
        intentDel.putExtra(PUSH_TYPE, info.pushtype);
        intentDel.putExtra("key_pushinfo", info);

        intentDel.putExtra(PushConst.PUSH_SEPERATED_ID, seperateID);
        boolean isMerged = seperateID == MERGED_NOTIFY_ID;
        intentDel.putExtra("IsMerged", isMerged);

        notification.deleteIntent = PendingIntent
                .getBroadcast(Qzone.getContext(),
                        info.pushtype, intentDel, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Decodes the UniAttribute payload as UTF-8. The type comes from "pushtype", or from "type"
     * when that is missing, and a missing or non-numeric type gives null. Live-mic pushes also
     * read their stream fields, including a map of three HLS URLs keyed 1 to 3.
     */
    private PushInfo getPushInfo(byte[] data, byte pushSrc) {
        UniAttribute ua = new UniAttribute();
        ua.setEncodeName("utf-8");
        ua.decode(data);

        String type = (String) ua.get("pushtype");
        if (type == null) {
            type = (String) ua.get("type");
            if (type == null)
                return null;
        }
        PushInfo info = new PushInfo();
        try {
            info.pushtype = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            QZLog.e(TAG, "", e);
            return null;
        }

        info.title = ((String) ua.get("title"));
        info.content = ((String) ua.get("conent"));
        info.iconUrl = ((String) ua.get("icon"));
        info.schemaUrlAnd = ((String) ua.get("shcemaUrlAnd"));

        info.sound = ((String) ua.get("sound"));
        info.count = ((String) ua.get("count"));
        info.nickname = ((String) ua.get("nickname"));
        info.funname = ((String) ua.get("funname"));
        info.pushState = ((String) ua.get("pushstatkey"));
        info.roomid=(String)ua.get("live_roomid");
        info.pushSrc = pushSrc;
        info.sourceapp=(String)ua.get(KEY_SOURCEAPP);

        if(info.pushtype == PUSH_TYPE_LIVE_MIC) {
            info.micTokenSeq = ((String) ua.get("seq"));
            info.micOperationType = Integer.parseInt((String) ua.get("opType"));
            info.micOpUin = ((String) ua.get("strOpUid"));
            info.micToUin = ((String) ua.get("strToUid"));
            info.micRtmpUrl = ((String) ua.get("rtmpUrl"));
            info.micBigScreenUin = ((String) ua.get("bigScreenUid"));
            info.micRelativeTime = Integer.parseInt((String) ua.get("relativeTime"));
            info.micHlsMap = new HashMap<Integer, String>();
            info.micHlsMap.put(1, (String)ua.get("orgHls"));
            info.micHlsMap.put(2, (String)ua.get("sdHls"));
            info.micHlsMap.put(3, (String)ua.get("hdHls"));
            info.micSound=(String)ua.get("sound");
        }

        // subPushType is set from the pushState "a" entry only when sourceapp is empty; for
        // example "a=1&b=x" gives 1, a missing "a" gives 0, and a non-numeric "a" is logged and
        // leaves the field unchanged.
        Map pushStateMap = parsePushState(info.pushState);

        if (TextUtils.isEmpty(info.sourceapp)) {//如果是来自"now"的赞，"a"不是点赞信息
            try {
                if (!TextUtils.isEmpty((String) pushStateMap.get("a")))
                    info.subPushType = Integer.parseInt((String) pushStateMap.get("a"));
                else
                    info.subPushType = 0;
            } catch (NumberFormatException e) {
                QZLog.e(TAG, "", e);
            }
        }
        return info;
    }

    /**
     * Splits "k=v&k=v" into a map, skipping empty pieces and pieces without exactly one '=';
     * "a=1&&b" gives {a=1}. Empty input gives an immutable empty map.
     */
    private Map<String, String> parsePushState(String pushState) {
        Map map;
        if (!TextUtils.isEmpty(pushState)) {
            map = Maps.newHashMap();
            String[] pStateArray = pushState.split("&");
            for (String sp : pStateArray) {
                if (!TextUtils.isEmpty(sp)) {
                    String[] t = sp.split("=");
                    if (t.length == 2)
                        map.put(t[0], t[1]);
                }
            }
        } else {
            map = Collections.emptyMap();
        }

        return map;
    }

    /**
     * Turns null into an empty string, so notification text setters never receive null.
     */
    private String getString(String s) {
        if (s == null) {
            s = "";
        }

        return s;
    }

    /**
     * Looks up a field in the platform's internal R.id class by reflection; any failure, such as a
     * missing class or field, gives 0.
     */
    public int getAndroidInternalId(String rIdName) {
        int resId = 0;
        try {
            for (Class subClass : Class.forName("com.android.internal.R").getDeclaredClasses()) {
                if ("id".equals(subClass.getSimpleName())) {
                    Field rField = subClass.getDeclaredField(rIdName);
                    resId = rField.getInt(null);
                    break;
                }
            }
        } catch (Exception e) {
        }

        return resId;
    }

    /**
     * Case-sensitive exact match of Build.MODEL against the listed models; an empty model is never
     * special.
     */
    private boolean isSpecialPhone() {
        boolean isSp = false;

        String model = Build.MODEL;

        if (!TextUtils.isEmpty(model)) {
            for (int i = 0; i < this.RubbishPhoneModels.length; ++i) {
                if (this.RubbishPhoneModels[i].equals(model)) {
                    isSp = true;
                    break;
                }
            }
        }

        return isSp;
    }

    /**
     * Each category is reported with its current count and then reset, so reports reflect what was
     * pending at logout.
     */
    private void clearPushNotify() {
        QZLog.i(TAG, "claering push notify for login out");
        cancelOtherPushNotify(true);
        clearPassivityNotify(true);
        cancelSpecialFriendNotify(true, 0);
        cancelAllFriendFeedNotify(true, 0);
    }

    /**
     * Subscribes on the UI thread to "login" events with what code 3, which onEventUIThread
     * handles.
     */
    private void addInterestedThing() {
        EventCenter.getInstance().addUIObserver(this, "login", 3);
    }

    /**
     * Runs on the UI thread; a login event with what 3 clears every pending push category.
     */
    @Override
    public void onEventUIThread(Event event) {
        if ("login".equals(event.source.getName())) {
            switch (event.what) {
                case 3:
                    clearPushNotify();

                    break;
            }
        }
    }

    /**
     * Double-checked creation under the class lock. The first call runs the constructor, which
     * reads preferences and registers the login observer.
     */
    public static PushService getInstance() {
        if (PushService.mPushService == null) {
            synchronized (PushService.class) {
                if (PushService.mPushService == null) {
                    PushService.mPushService = new PushService();
                }
            }
        }
        return PushService.mPushService;
    }
}
