package LBS_V2_PROTOCOL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetPoiListReq_V2 extends JceStruct {

    private static final Object cache_stLbsInfo = new LbsInfo_V2();

    public int iAppId;
    public LbsInfo_V2 stLbsInfo = null;
    public String strKeyWord = "";
    public String strAttachInfo = "";

    public GetPoiListReq_V2() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(iAppId, 0);
        if (stLbsInfo != null) out.write(stLbsInfo, 1);
        if (strKeyWord != null) out.write(strKeyWord, 2);
        if (strAttachInfo != null) out.write(strAttachInfo, 3);
    }

    public void readFrom(JceInputStream in) {
        iAppId = in.read(iAppId, 0, false);
        stLbsInfo = (LbsInfo_V2) in.read(cache_stLbsInfo, 1, false);
        strKeyWord = in.readString(2, false);
        strAttachInfo = in.readString(3, false);
    }
}
