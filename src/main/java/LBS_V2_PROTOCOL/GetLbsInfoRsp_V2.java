package LBS_V2_PROTOCOL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetLbsInfoRsp_V2 extends JceStruct {

    private static final Object cache_stGeoInfo = new GetGeoInfoRsp_V2();
    private static final Object cache_stPoiList = new GetPoiListRsp_V2();
    private static final Object cache_stWeather = new WeatherInfo_V2();

    public GetGeoInfoRsp_V2 stGeoInfo = null;
    public GetPoiListRsp_V2 stPoiList = null;
    public WeatherInfo_V2 stWeather = null;

    public GetLbsInfoRsp_V2() {
    }

    public void writeTo(JceOutputStream out) {
        if (stGeoInfo != null) out.write(stGeoInfo, 0);
        if (stPoiList != null) out.write(stPoiList, 1);
        if (stWeather != null) out.write(stWeather, 2);
    }

    public void readFrom(JceInputStream in) {
        stGeoInfo = (GetGeoInfoRsp_V2) in.read(cache_stGeoInfo, 0, false);
        stPoiList = (GetPoiListRsp_V2) in.read(cache_stPoiList, 1, false);
        stWeather = (WeatherInfo_V2) in.read(cache_stWeather, 2, false);
    }
}
