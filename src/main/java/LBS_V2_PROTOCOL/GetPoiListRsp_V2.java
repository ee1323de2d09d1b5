package LBS_V2_PROTOCOL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public final class GetPoiListRsp_V2 extends JceStruct {

    private static final Object cache_stUserGps = new GPS_V2();
    private static final Object cache_vPoiList = Collections.singletonList(new PoiInfo_V2());

    public GPS_V2 stUserGps = null;
    public ArrayList<PoiInfo_V2> vPoiList = null;
    public int iTotalNum;
    public String strAttachInfo = "";
    public int iHasMore;

    public GetPoiListRsp_V2() {
    }

    public void writeTo(JceOutputStream out) {
        if (stUserGps != null) out.write(stUserGps, 0);
        if (vPoiList != null) out.write(vPoiList, 1);
        out.write(iTotalNum, 2);
        if (strAttachInfo != null) out.write(strAttachInfo, 3);
        out.write(iHasMore, 4);
    }

    public void readFrom(JceInputStream in) {
        stUserGps = (GPS_V2) in.read(cache_stUserGps, 0, false);
        vPoiList = (ArrayList<PoiInfo_V2>) in.read(cache_vPoiList, 1, false);
        iTotalNum = in.read(iTotalNum, 2, false);
        strAttachInfo = in.readString(3, false);
        iHasMore = in.read(iHasMore, 4, false);
    }
}
