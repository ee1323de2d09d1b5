/*
 * Describes one game for the engine. It is built either by parsing a launch URI or from explicit
 * values plus an ext-info JSON string, and it can be written to and rebuilt from a Parcel. Every
 * constructor first sets all strings to "" and the debug flag to false, so fields a constructor
 * does not assign stay empty. writeToParcel and InfoCreator.createFromParcel must keep the same
 * eleven-field order, or values shift into the wrong fields on the way back.
 */
package com.jalnovik.proxy.gameengine.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalnovik.proxy.gameengine.GameEngineProxy;
import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

import org.json.JSONObject;

public class EngineGameInfo implements Parcelable {
    public static final Creator<EngineGameInfo> CREATOR;
    /**
     * Orientation values set by the explicit-value constructor: screenMode 1 gives landscape, and
     * any other value gives portrait.
     */
    public static final String STR_SATRE_ENGINE_DISPLAY_H = "landscape";
    public static final String STR_SATRE_ENGINE_DISPLAY_V = "portrait";
    private static final String TAG = "GameEngine.EngineGameInfo";
    public String mEngineName;
    public String mExt;
    public String mGameCallback;
    public String mGameId;
    public String mGameIconUrl;
    public String mGameName;
    /**
     * Both public constructors build this summary from mGameName.
     */
    public String mGameSum;
    public String mGameUrl;
    /**
     * Comes from the ext JSON key localDebug, which is false when missing, and is sent through a
     * Parcel as one byte.
     */
    public boolean mLocalDebug;
    public String mOrientation;
    public String mRunUrl;

    /**
     * Serves as CREATOR; each read starts from the private constructor's empty defaults and then
     * overwrites every field.
     */
    static class InfoCreator implements Creator {
        InfoCreator() {
            Zygote.class.getName();
        }

        public EngineGameInfo createFromParcel(Parcel parcel) {
            EngineGameInfo info = new EngineGameInfo();
            info.mGameId = parcel.readString();
            info.mOrientation = parcel.readString();
            info.mGameUrl = parcel.readString();
            info.mEngineName = parcel.readString();
            // Any byte other than 1 reads back as false.
            info.mLocalDebug = parcel.readByte() == 1;
            info.mRunUrl = parcel.readString();
            info.mGameName = parcel.readString();
            info.mExt = parcel.readString();
            info.mGameIconUrl = parcel.readString();
            info.mGameSum = parcel.readString();
            info.mGameCallback = parcel.readString();
            return info;
        }

        public EngineGameInfo[] newArray(int i) {
            return new EngineGameInfo[i];
        }
    }

    /**
     * Only InfoCreator calls this, and it overwrites every field right after.
     */
    private EngineGameInfo() {
        Zygote.class.getName();
        this.mGameId = "";
        this.mOrientation = "";
        this.mGameUrl = "";
        this.mEngineName = "";
        this.mLocalDebug = false;
        this.mRunUrl = "";
        this.mGameName = "";
        this.mExt = "";
        this.mGameIconUrl = "";
        this.mGameSum = "";
        this.mGameCallback = "";
    }

    /**
     * Parses only a non-empty scheme that starts with GAME_ENGINE_SCHEME_ACTION or the
     * percent-encoded prefix below; any other input leaves every field at its default.
     */
    public EngineGameInfo(String scheme) {
        Zygote.class.getName();
        this.mGameId = "";
        this.mOrientation = "";
        this.mGameUrl = "";
        this.mEngineName = "";
        this.mLocalDebug = false;
        this.mRunUrl = "";
        this.mGameName = "";
        this.mExt = "";
        this.mGameIconUrl = "";
        this.mGameSum = "";
        this.mGameCallback = "";
        if (!TextUtils.isEmpty(scheme) && (scheme.startsWith(GameEngineProxy.GAME_ENGINE_SCHEME_ACTION) || scheme.startsWith("mqzonev2%3A%2F%2Farouse%2Fgameengine%3F"))) {
            try {
                LogUtil.d(TAG, scheme);
                Uri parse = Uri.parse(scheme);
                LogUtil.d(TAG, parse.toString());
                // Uri.getQueryParameter returns null for an absent parameter, so a missing key
                // replaces the empty default with null.
                this.mOrientation = parse.getQueryParameter("orientation");
                this.mGameUrl = parse.getQueryParameter("gameUrl");
                this.mGameId = parse.getQueryParameter("gameId");
                this.mGameName = parse.getQueryParameter("gameName");
                this.mExt = parse.getQueryParameter("ext_info");
                this.mGameIconUrl = parse.getQueryParameter("gameIconUrl");
                // The callback is decoded again on top of the decoding getQueryParameter already
                // does; for example, a value sent as %2541 arrives as %41 and ends up as A.
                this.mGameCallback = Uri.decode(parse.getQueryParameter("callback"));
                this.mGameSum = "\u6211\u5728\u73a9" + this.mGameName + "\uff0c\u5feb\u6765QQ\u7a7a\u95f4\u4e00\u8d77\u73a9\u5427\u3002";
                LogUtil.e("GameActivity.scheme", " mGameCallback:" + this.mGameCallback);
                // A separate try keeps the query values already read when ext_info is bad; mExt
                // then stays the raw ext_info text, and engine name, debug flag and run URL keep
                // their defaults.
                try {
                    LogUtil.d(TAG, this.mExt);
                    if (!TextUtils.isEmpty(this.mExt)) {
                        JSONObject json = new JSONObject(this.mExt);
                        // Replaces mExt with the decoded ext member; optString gives an empty
                        // string when the key is absent.
                        this.mExt = Uri.decode(json.optString("ext"));
                        // Strips every backslash, so an escaped value like {\"k\":1} becomes
                        // {"k":1}.
                        if (!TextUtils.isEmpty(this.mExt) && this.mExt.contains("\\")) {
                            this.mExt = this.mExt.replace("\\", "");
                        }
                        this.mEngineName = json.optString("engineName");
                        this.mLocalDebug = json.optBoolean("localDebug");
                        this.mRunUrl = json.optString("runUrl");
                        LogUtil.e("GameActivity.scheme", " mRunUrl:" + this.mRunUrl);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, " ext info Exception");
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "Scheme Parse Error");
            }
        }
    }

    /**
     * Builds from explicit values, where extInfo must be JSON or empty. Unlike the scheme path,
     * the ext member is not URI-decoded, and mGameUrl is never set.
     */
    public EngineGameInfo(String extInfo, long screenMode, long gameId, String gameName, String gameIconUrl, String gameCallback, String gameSum) {
        Zygote.class.getName();
        this.mGameId = "";
        this.mOrientation = "";
        this.mGameUrl = "";
        this.mEngineName = "";
        this.mLocalDebug = false;
        this.mRunUrl = "";
        this.mGameName = "";
        this.mExt = "";
        this.mGameIconUrl = "";
        this.mGameSum = "";
        this.mGameCallback = "";
        try {
            if (!TextUtils.isEmpty(extInfo)) {
                LogUtil.d(TAG, extInfo);
                JSONObject json = new JSONObject(extInfo);
                this.mExt = json.optString("ext");
                if (!TextUtils.isEmpty(this.mExt) && this.mExt.contains("\\")) {
                    this.mExt = this.mExt.replace("\\", "");
                }
                this.mEngineName = json.optString("engineName");
                this.mLocalDebug = json.optBoolean("localDebug");
                this.mRunUrl = json.optString("runUrl");
                LogUtil.d(TAG, this.mExt);
                LogUtil.d(TAG, this.mRunUrl);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, " ext info is null");
            return;
        }
        if (screenMode == 1) {
            this.mOrientation = STR_SATRE_ENGINE_DISPLAY_H;
        } else {
            this.mOrientation = STR_SATRE_ENGINE_DISPLAY_V;
        }
        // Turns the id into text; for example, 1024 gives "1024".
        this.mGameId = gameId + "";
        this.mGameName = gameName;
        this.mGameIconUrl = gameIconUrl;
        this.mGameSum = "\u6211\u5728\u73a9" + this.mGameName + "\uff0c\u5feb\u6765QQ\u7a7a\u95f4\u4e00\u8d77\u73a9\u5427\u3002";
        this.mGameCallback = gameCallback;
        // gameSum is only logged and never stored.
        LogUtil.e(TAG, " mGameSum " + gameSum);
    }

    /**
     * Leaves out the icon URL, summary and callback.
     */
    public String toString() {
        return "GameId:" + this.mGameId + "|GameName:" + this.mGameName + "|Ext:" + this.mExt + "|EngineName:" + this.mEngineName + "|Orientation:" + this.mOrientation + "|GameUrl:" + this.mGameUrl + "|EngineName:" + this.mEngineName + "|LocalDebug:" + this.mLocalDebug + "|RunUrl:" + this.mRunUrl;
    }

    /**
     * Zero means the Parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the layout InfoCreator reads back; the flag is written as byte 1 or 0.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mGameId);
        parcel.writeString(this.mOrientation);
        parcel.writeString(this.mGameUrl);
        parcel.writeString(this.mEngineName);
        parcel.writeByte(this.mLocalDebug ? (byte) 1 : (byte) 0);
        parcel.writeString(this.mRunUrl);
        parcel.writeString(this.mGameName);
        parcel.writeString(this.mExt);
        parcel.writeString(this.mGameIconUrl);
        parcel.writeString(this.mGameSum);
        parcel.writeString(this.mGameCallback);
    }

    static {
        // Android looks up this public static CREATOR field to rebuild instances from a Parcel.
        CREATOR = new InfoCreator();
    }
}
