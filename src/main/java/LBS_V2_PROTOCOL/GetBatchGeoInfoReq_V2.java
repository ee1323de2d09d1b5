package LBS_V2_PROTOCOL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public final class GetBatchGeoInfoReq_V2 extends JceStruct {

    private static final Object cache_vGps = Collections.singletonList(new GPS_V2());

    public int iAppId;
    public ArrayList<GPS_V2> vGps = null;

    public GetBatchGeoInfoReq_V2() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(iAppId, 0);
        if (vGps != null) out.write(vGps, 1);
    }

    public void readFrom(JceInputStream in) {
        iAppId = in.read(iAppId, 0, false);
        vGps = (ArrayList<GPS_V2>) in.read(cache_vGps, 1, false);
    }
}
