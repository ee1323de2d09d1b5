package NS_MOBILE_AD_BANNER;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FlashScreenUnit extends JceStruct {

    public String strFlashScreenInfo = "";
    public int iShowCount;
    public int iClickCount;
    public int iTimeBegin;
    public int iTimeEnd;
    public String strPicUrl = "";
    public String strPicMD5 = "";
    public String strJmpUrl = "";
    public String strTitle1 = "";
    public String strTitle2 = "";
    public int iTitleShowType;
    public int iTitlePosition;
    public int iPriority;
    public int iType;
    public int iCartoonType;
    public int iCartoonTime;
    public int iFlashScreenTime;
    public String strGifPicUrl = "";
    public String strGifPicMD5 = "";
    public int iNeedShare;
    public String strSharePicUrl = "";
    public String strSharePicMD5 = "";
    public String strVideoUrl = "";
    public String strVideoMD5 = "";
    public long iColorSys;

    public FlashScreenUnit() {
    }

    public void writeTo(JceOutputStream out) {
        if (strFlashScreenInfo != null) out.write(strFlashScreenInfo, 0);
        out.write(iShowCount, 1);
        out.write(iClickCount, 2);
        out.write(iTimeBegin, 3);
        out.write(iTimeEnd, 4);
        if (strPicUrl != null) out.write(strPicUrl, 5);
        if (strPicMD5 != null) out.write(strPicMD5, 6);
        if (strJmpUrl != null) out.write(strJmpUrl, 7);
        if (strTitle1 != null) out.write(strTitle1, 8);
        if (strTitle2 != null) out.write(strTitle2, 9);
        out.write(iTitleShowType, 10);
        out.write(iTitlePosition, 11);
        out.write(iPriority, 12);
        out.write(iType, 13);
        out.write(iCartoonType, 14);
        out.write(iCartoonTime, 15);
        out.write(iFlashScreenTime, 16);
        if (strGifPicUrl != null) out.write(strGifPicUrl, 17);
        if (strGifPicMD5 != null) out.write(strGifPicMD5, 18);
        out.write(iNeedShare, 19);
        if (strSharePicUrl != null) out.write(strSharePicUrl, 20);
        if (strSharePicMD5 != null) out.write(strSharePicMD5, 21);
        if (strVideoUrl != null) out.write(strVideoUrl, 22);
        if (strVideoMD5 != null) out.write(strVideoMD5, 23);
        out.write(iColorSys, 24);
    }

    public void readFrom(JceInputStream in) {
        strFlashScreenInfo = in.readString(0, false);
        iShowCount = in.read(iShowCount, 1, false);
        iClickCount = in.read(iClickCount, 2, false);
        iTimeBegin = in.read(iTimeBegin, 3, false);
        iTimeEnd = in.read(iTimeEnd, 4, false);
        strPicUrl = in.readString(5, false);
        strPicMD5 = in.readString(6, false);
        strJmpUrl = in.readString(7, false);
        strTitle1 = in.readString(8, false);
        strTitle2 = in.readString(9, false);
        iTitleShowType = in.read(iTitleShowType, 10, false);
        iTitlePosition = in.read(iTitlePosition, 11, false);
        iPriority = in.read(iPriority, 12, false);
        iType = in.read(iType, 13, false);
        iCartoonType = in.read(iCartoonType, 14, false);
        iCartoonTime = in.read(iCartoonTime, 15, false);
        iFlashScreenTime = in.read(iFlashScreenTime, 16, false);
        strGifPicUrl = in.readString(17, false);
        strGifPicMD5 = in.readString(18, false);
        iNeedShare = in.read(iNeedShare, 19, false);
        strSharePicUrl = in.readString(20, false);
        strSharePicMD5 = in.readString(21, false);
        strVideoUrl = in.readString(22, false);
        strVideoMD5 = in.readString(23, false);
        iColorSys = in.read(iColorSys, 24, false);
    }
}
