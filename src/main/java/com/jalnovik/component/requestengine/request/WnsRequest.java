/*
 * Describes one outgoing request: a command name, a JCE request struct, the requesting account, a
 * timeout, a priority and retry counters. It has two encodings. writeToParcel and the Parcel
 * constructor carry the request across a Parcel, with the struct stored under the full command.
 * getFlattedData builds the wire body, with the struct stored under the short command, plus the
 * host account, the refer, the saved device setting and the extra buffer entries. getResponse
 * lazily attaches a WnsResponse that carries this request's what code and finished listener.
 */
package com.jalnovik.component.requestengine.request;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qq.jce.wup.UniAttribute;
import com.qq.taf.jce.JceStruct;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.report.click.ClickReportServer;
import com.jalnovik.component.requestengine.callbacks.ITransFinished;
import com.jalnovik.component.requestengine.response.Response;
import com.jalnovik.component.requestengine.response.WnsResponse;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.proxy.setting.SettingConst;
import com.jalnovik.utils.SettingInfoUtil;
import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WnsRequest extends Request {
    private static final String TAG = WnsRequest.class.getSimpleName();
    public static final int MAX_RETRY_TIME = 1;
    public static String OPERSCENE = "operScene";
    public static String DEFAULT_COMMAND_PREFIX = "QzoneNewService.";
    private static final int DEFAULT_TIMEOUT = 60000;
    public static String FIELD_UIN = "hostuin";
    public static String CURRENT_REFER_ID = "refer";
    /**
     * Rebuilds requests from a Parcel through the Parcel constructor; newArray returns an array
     * whose slots all start null.
     */
    public static final Parcelable.Creator<WnsRequest> CREATOR = new Parcelable.Creator() {
        {
            Zygote.class.getName();
        }

        public WnsRequest createFromParcel(Parcel source) {
            return createRequest(source);
        }

        public WnsRequest createRequest(Parcel source) {
            return new WnsRequest(source);
        }

        public WnsRequest[] newArray(int size) {
            return newRequestArray(size);
        }

        public WnsRequest[] newRequestArray(int size) {
            return new WnsRequest[size];
        }
    };
    private String mCmd;
    private byte mPrio;
    private boolean mIsSupportPiece;
    private int mTimeout = DEFAULT_TIMEOUT;
    private JceStruct mJceReq;
    /**
     * Set from System.currentTimeMillis() at construction. It is not written to the Parcel, so a
     * request rebuilt from one keeps 0.
     */
    private long mPkgId;
    /**
     * Snapshot of the logged-in account taken at construction, whereas getHostUin reads the
     * current login on every call.
     */
    private long mRequestUin;
    private Object mReferId;
    private int requestRetryCount;
    /**
     * Limit checked by canNetworkBrokenRetry against mNetworkBrokenRetryedTimes.
     */
    private int mMaxNetworkBrokenRetryTime = 1;
    public boolean mPrintTime;
    private String mCommandPrefix = DEFAULT_COMMAND_PREFIX;
    private boolean mRetryable;
    private int hasRetryTimes;
    private int mNetworkBrokenRetryedTimes = 0;
    /**
     * Entries from putExtraBusiBuffParam are copied into the flattened body only; they do not go
     * through the Parcel.
     */
    private HashMap<String, Object> mExtraBusiBuff = new HashMap();

    protected WnsRequest() {
        this("");
        Zygote.class.getName();
    }

    protected WnsRequest(String cmd) {
        this(cmd, null, 0, null, null);
        Zygote.class.getName();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one must be
     * mirrored in the other or every later field shifts.
     */
    protected WnsRequest(Parcel parcel) {
        super(parcel);
        this.mPrintTime = false;
        Zygote.class.getName();
        this.mCmd = parcel.readString();
        this.mRequestUin = parcel.readLong();
        // The struct arrives as a length-prefixed UniAttribute blob, decoded with utf8 names and
        // looked up by the full command it was stored under.
        int length = parcel.readInt();
        byte[] lengthBytes = new byte[length];
        parcel.readByteArray(lengthBytes);
        UniAttribute jceStruct = new UniAttribute();
        jceStruct.setEncodeName("utf8");
        jceStruct.decode(lengthBytes);
        this.mJceReq = ((JceStruct) jceStruct.get(this.mCmd));
        int isSupportPiece = parcel.readInt();
        // 0 marks a request that supports piece responses
        this.mIsSupportPiece = (isSupportPiece == 0);
        this.mTimeout = parcel.readInt();
        // Uses this class's loader so that Parcelable values in the map can be resolved.
        this.extraData = parcel.readHashMap(getClass().getClassLoader());
        // The variable is reused for the print-time flag, where nonzero means true, the opposite
        // sense to the piece flag above.
        isSupportPiece = parcel.readInt();
        this.mPrintTime = (isSupportPiece != 0);
    }

    public WnsRequest(String cmd, JceStruct jcereq) {
        this(cmd, jcereq, 0, null, null);
        Zygote.class.getName();
    }

    public WnsRequest(String cmd, JceStruct jcereq, int what, ITransFinished callback) {
        this(cmd, jcereq, what, callback, null);
        Zygote.class.getName();
    }

    /**
     * Every other constructor except the Parcel one leads here; what, transCallback and uiCallback
     * go to the superclass.
     */
    public WnsRequest(String cmd, JceStruct jcereq, int what, ITransFinished transCallback, QZoneServiceCallback uiCallback) {
        super(what, transCallback, uiCallback);
        this.mPrintTime = false;
        Zygote.class.getName();
        this.mCmd = cmd;
        this.mJceReq = jcereq;
        this.mPkgId = System.currentTimeMillis();
        this.mRequestUin = LoginManager.getInstance().getUin();
    }

    public byte getPriority() {
        return this.mPrio;
    }

    /**
     * Clamps to 2..5 before narrowing to a byte: 0 becomes 2, 7 becomes 5, and 3 stays 3.
     */
    public void setPriority(int prio) {
        if (prio < 2) {
            prio = 2;
        } else if (prio > 5) {
            prio = 5;
        }
        this.mPrio = (byte) prio;
    }

    public void backgroundInit() {
    }

    public long getRequester() {
        return this.mRequestUin;
    }

    public void setRequester(long uin) {
        this.mRequestUin = uin;
    }

    public void setJceStruct(JceStruct jceStruct) {
        this.mJceReq = jceStruct;
    }

    public JceStruct getJceStruct() {
        return this.mJceReq;
    }

    public int getRetryInfoRetryCount() {
        return this.requestRetryCount;
    }

    public long getPackageId() {
        return this.mPkgId;
    }

    public int getHasRetryTimes() {
        return this.hasRetryTimes;
    }

    public void addHasRetryTimes() {
        this.hasRetryTimes += 1;
    }

    public void putReferId(Object id) {
        this.mReferId = id;
    }

    public String getCmd() {
        return this.mCmd;
    }

    public int getTimout() {
        return this.mTimeout;
    }

    public void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }

    public void setMaxNetworkBrokenRetryTime(int maxRetryTime) {
        this.mMaxNetworkBrokenRetryTime = maxRetryTime;
    }

    /**
     * Counts every call, including those that return false. With the default limit of 1, the first
     * call sees 0 and returns true, and the second sees 1 and returns false.
     */
    public boolean canNetworkBrokenRetry() {
        int i = this.mNetworkBrokenRetryedTimes;
        this.mNetworkBrokenRetryedTimes = (i + 1);
        return i < this.mMaxNetworkBrokenRetryTime;
    }

    public String getRequestCmd() {
        return this.mCmd;
    }

    /**
     * Returns the text after the last dot, so "QzoneNewService.getFeeds" gives "getFeeds". With no
     * dot, lastIndexOf gives -1 and the whole string comes back; a null or empty command is
     * returned unchanged.
     */
    public String getSubRequestCmd() {
        if (!TextUtils.isEmpty(this.mCmd)) {
            return this.mCmd.substring(this.mCmd.lastIndexOf('.') + 1);
        }
        return this.mCmd;
    }

    /**
     * Reads the current login each time, so the flattened body names whoever is logged in at
     * encode time, not mRequestUin.
     */
    public long getHostUin() {
        return LoginManager.getInstance().getUin();
    }

    /**
     * Hook that yields no response here.
     */
    public Response decode(byte[] data, int length, boolean isSuccess, boolean lastRequest) {
        return null;
    }

    /**
     * Hook called from getFlattedData so that extra attributes can be added; it adds nothing here.
     */
    public void addUniAttribute(UniAttribute attribute) {
    }

    public void putExtraBusiBuffParam(String key, Object value) {
        if (this.mExtraBusiBuff != null) {
            this.mExtraBusiBuff.put(key, value);
        }
    }

    /**
     * Returns a new map holding only the entries whose key and value both pass isSupportMarshall.
     * The input is copied first and left as it was, and a null map gives null.
     */
    private static HashMap<Object, Object> filterNotSupportMarshallValue(HashMap<Object, Object> extra) {
        if (extra == null) {
            return null;
        }
        HashMap tempMap = new HashMap();
        tempMap.putAll(extra);
        HashMap mymap = new HashMap();
        Iterator iter = tempMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Object, Object> entry = (Map.Entry) iter.next();
            Object value = entry.getValue();
            Object key = entry.getKey();
            if ((isSupportMarshall(value)) && (isSupportMarshall(key))) {
                mymap.put(key, value);
            }
        }
        return mymap;
    }

    /**
     * null counts as supported, as do the listed boxed, array, binder, Parcelable and Serializable
     * types.
     */
    private static boolean isSupportMarshall(Object obj) {
        return (obj == null) || ((obj instanceof String)) || ((obj instanceof Integer)) || ((obj instanceof Parcelable)) || ((obj instanceof Short)) || ((obj instanceof Long)) || ((obj instanceof Float)) || ((obj instanceof Double)) || ((obj instanceof Boolean)) || ((obj instanceof CharSequence)) || ((obj instanceof boolean[])) || ((obj instanceof byte[])) || ((obj instanceof String[])) || ((obj instanceof CharSequence[])) || ((obj instanceof IBinder)) || ((obj instanceof Parcelable[])) || ((obj instanceof Object[])) || ((obj instanceof int[])) || ((obj instanceof long[])) || ((obj instanceof Byte)) || ((obj instanceof Serializable));
    }

    /**
     * Writes the superclass fields, command, requester, struct blob length and bytes, piece flag
     * (0 when supported), timeout, filtered extra data and print flag, in that order. Priority,
     * package id, refer id, retry state and the extra business buffer are not written.
     */
    public void writeToParcel(Parcel dest, int flag) {
        super.writeToParcel(dest, flag);
        dest.writeString(this.mCmd);
        UniAttribute attr = new UniAttribute();
        attr.setEncodeName("utf8");
        // Stored under the full command, the same key the Parcel constructor uses to look it up.
        attr.put(this.mCmd, this.mJceReq);
        dest.writeLong(this.mRequestUin);
        byte[] lengthBytes = attr.encode();
        dest.writeInt(lengthBytes.length);
        dest.writeByteArray(lengthBytes);
        dest.writeInt(this.mIsSupportPiece ? 0 : 1);
        dest.writeInt(this.mTimeout);
        dest.writeMap(filterNotSupportMarshallValue(this.extraData));
        dest.writeInt(this.mPrintTime ? 1 : 0);
    }

    /**
     * Builds the request body as a utf8 UniAttribute and encodes it. Any exception is logged and
     * yields null, so callers must handle a null body.
     */
    public byte[] getFlattedData() {
        try {
            UniAttribute attr = new UniAttribute();
            attr.setEncodeName("utf8");
            attr.put(FIELD_UIN, Long.valueOf(getHostUin()));
            addReferId(attr);
            addUniAttribute(attr);
            String deviceinfo;
            // Stored under the short command from getSubRequestCmd, not the full one used in
            // writeToParcel; skipped when there is no struct or no command.
            if ((this.mJceReq != null) && (this.mCmd != null) && (this.mCmd.length() > 0)) {
                attr.put(getSubRequestCmd(), this.mJceReq);
            }
            deviceinfo = SettingInfoUtil.getSavedSetting();
            if (QZLog.isDebug()) {
                QZLog.i(TAG, "deviceinfo=" + deviceinfo);
            }
            // Only settings longer than one character are sent.
            if ((deviceinfo != null) && (deviceinfo.length() > 1)) {
                attr.put(SettingConst.tailName, deviceinfo);
            }
            if (this.mExtraBusiBuff != null) {
                Set<Map.Entry<String, Object>> tempEntrys = this.mExtraBusiBuff.entrySet();
                if (tempEntrys != null) {
                    Iterator iter = tempEntrys.iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, Object> entry = (Map.Entry) iter.next();
                        // Entries with a null key or a null value are skipped.
                        if ((entry != null) && (entry.getKey() != null) && (entry.getValue() != null)) {
                            attr.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
            return attr.encode();
        } catch (NullPointerException e) {
            QZLog.w(TAG, "flattedData null pointer exception " + e);
        } catch (Exception e) {
            QZLog.e(TAG, "getFlattedData exp = " + e, e);
        }
        return null;
    }

    public boolean cancel() {
        return false;
    }

    public boolean isPersistable() {
        return true;
    }

    public String toString() {
        return "WnsRequest (requestCmd=" + getRequestCmd() + " uin:" + this.mRequestUin + ", PkgId:" + this.mPkgId + ")" + super.toString();
    }

    public String requestTrait() {
        return " WNS Request: PkgId:" + this.mPkgId;
    }

    public String getCommandPrefix() {
        return this.mCommandPrefix;
    }

    public void setCommandPrefix(String cmdPrefix) {
        this.mCommandPrefix = cmdPrefix;
    }

    public boolean isSupportPiece() {
        return this.mIsSupportPiece;
    }

    public void setSupportPiece(boolean isSupportPiece) {
        this.mIsSupportPiece = isSupportPiece;
    }

    public HashMap<Object, Object> getExtraDate() {
        return this.extraData;
    }

    public void setRetryable() {
        this.mRetryable = true;
    }

    public boolean isRetryable() {
        return this.mRetryable;
    }

    /**
     * The current click refer is put first and the explicit id from putReferId second, both under
     * the same key.
     */
    protected void addReferId(UniAttribute attribute) {
        String refer = ClickReportServer.getCurrentRefer();
        if (refer != null) {
            attribute.put(CURRENT_REFER_ID, refer);
        }
        if (this.mReferId != null) {
            attribute.put(CURRENT_REFER_ID, this.mReferId);
        }
    }

    /**
     * If no response is stored, or the stored one is not a WnsResponse, a new WnsResponse is made
     * with this request's what code and finished listener and then stored. Later calls therefore
     * return that same object.
     */
    public WnsResponse getResponse() {
        WnsResponse wnsResponse;
        Response response = super.getResponse();
        if ((response != null) && ((response instanceof WnsResponse))) {
            wnsResponse = (WnsResponse) response;
        } else {
            response = new WnsResponse();
            response.setWhat(getWhat());
            response.setCallback(getResponseFinishedListener());
            setResponse(response);
            wnsResponse = (WnsResponse) response;
        }
        return wnsResponse;
    }
}
