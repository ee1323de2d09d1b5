package LBS_V2_PROTOCOL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public final class GetBatchGeoInfoRsp_V2 extends JceStruct {

    private static final Object cache_vGeoInfo = Collections.singletonList(new GetGeoInfoRsp_V2());

    public ArrayList<GetGeoInfoRsp_V2> vGeoInfo = null;

    public GetBatchGeoInfoRsp_V2() {
    }

    public void writeTo(JceOutputStream out) {
        if (vGeoInfo != null) out.write(vGeoInfo, 0);
    }

    public void readFrom(JceInputStream in) {
        vGeoInfo = (ArrayList<GetGeoInfoRsp_V2>) in.read(cache_vGeoInfo, 0, false);
    }
}
