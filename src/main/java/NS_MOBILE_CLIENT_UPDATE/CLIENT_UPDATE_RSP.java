package NS_MOBILE_CLIENT_UPDATE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public final class CLIENT_UPDATE_RSP extends JceStruct {

    private static final Object cache_descImg = Collections.singletonList("");
    private static final Object cache_vMsg = Collections.singletonList("");
    private static final Object cache_extra_info = Collections.singletonMap("", "");
    private static final Object cache_vUpPlugin = Collections.singletonList(new UPDATE_INFO());

    public int result;
    public String newVersion = "";
    public String upUrl = "";
    public String upUrlDirect = "";
    public String upMsg = "";
    public int upType;
    public int nowTime;
    public String patchUrl = "";
    public String newAppHash = "";
    public int appSize;
    public String infoPageUrl = "";
    public String pushMsg = "";
    public String nativeTopic = "";
    public String nativeText = "";
    public ArrayList<String> descImg = null;
    public int isAlpha;
    public int promptDownloadYYB;
    public ArrayList<String> vMsg = null;
    public Map<String, String> extra_info = null;
    public ArrayList<UPDATE_INFO> vUpPlugin = null;

    public CLIENT_UPDATE_RSP() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(result, 0);
        if (newVersion != null) out.write(newVersion, 1);
        if (upUrl != null) out.write(upUrl, 2);
        if (upUrlDirect != null) out.write(upUrlDirect, 3);
        if (upMsg != null) out.write(upMsg, 4);
        out.write(upType, 5);
        out.write(nowTime, 6);
        if (patchUrl != null) out.write(patchUrl, 7);
        if (newAppHash != null) out.write(newAppHash, 8);
        out.write(appSize, 9);
        if (infoPageUrl != null) out.write(infoPageUrl, 10);
        if (pushMsg != null) out.write(pushMsg, 11);
        if (nativeTopic != null) out.write(nativeTopic, 12);
        if (nativeText != null) out.write(nativeText, 13);
        if (descImg != null) out.write(descImg, 14);
        out.write(isAlpha, 15);
        out.write(promptDownloadYYB, 16);
        if (vMsg != null) out.write(vMsg, 17);
        if (extra_info != null) out.write(extra_info, 18);
        if (vUpPlugin != null) out.write(vUpPlugin, 19);
    }

    public void readFrom(JceInputStream in) {
        result = in.read(result, 0, false);
        newVersion = in.readString(1, false);
        upUrl = in.readString(2, false);
        upUrlDirect = in.readString(3, false);
        upMsg = in.readString(4, false);
        upType = in.read(upType, 5, false);
        nowTime = in.read(nowTime, 6, false);
        patchUrl = in.readString(7, false);
        newAppHash = in.readString(8, false);
        appSize = in.read(appSize, 9, false);
        infoPageUrl = in.readString(10, false);
        pushMsg = in.readString(11, false);
        nativeTopic = in.readString(12, false);
        nativeText = in.readString(13, false);
        descImg = (ArrayList<String>) in.read(cache_descImg, 14, false);
        isAlpha = in.read(isAlpha, 15, false);
        promptDownloadYYB = in.read(promptDownloadYYB, 16, false);
        vMsg = (ArrayList<String>) in.read(cache_vMsg, 17, false);
        extra_info = (Map<String, String>) in.read(cache_extra_info, 18, false);
        vUpPlugin = (ArrayList<UPDATE_INFO>) in.read(cache_vUpPlugin, 19, false);
    }
}
