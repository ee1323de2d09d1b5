package LBS_V2_PROTOCOL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetGeoInfoRsp_V2 extends JceStruct {

    private static final Object cache_stGps = new GPS_V2();
    private static final Object cache_stGeoInfo = new GeoInfo_V2();

    public GPS_V2 stGps = null;
    public GeoInfo_V2 stGeoInfo = null;

    public GetGeoInfoRsp_V2() {
    }

    public void writeTo(JceOutputStream out) {
        if (stGps != null) out.write(stGps, 0);
        if (stGeoInfo != null) out.write(stGeoInfo, 1);
    }

    public void readFrom(JceInputStream in) {
        stGps = (GPS_V2) in.read(cache_stGps, 0, false);
        stGeoInfo = (GeoInfo_V2) in.read(cache_stGeoInfo, 1, false);
    }
}
