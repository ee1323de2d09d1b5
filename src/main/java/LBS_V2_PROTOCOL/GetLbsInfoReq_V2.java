package LBS_V2_PROTOCOL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetLbsInfoReq_V2 extends JceStruct {

    private static final Object cache_stLbsInfo = new LbsInfo_V2();

    public int iAppId;
    public int iMode;
    public LbsInfo_V2 stLbsInfo = null;
    public long lTime;

    public GetLbsInfoReq_V2() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(iAppId, 0);
        out.write(iMode, 1);
        if (stLbsInfo != null) out.write(stLbsInfo, 2);
        out.write(lTime, 3);
    }

    public void readFrom(JceInputStream in) {
        iAppId = in.read(iAppId, 0, false);
        iMode = in.read(iMode, 1, false);
        stLbsInfo = (LbsInfo_V2) in.read(cache_stLbsInfo, 2, false);
        lTime = in.read(lTime, 3, false);
    }
}
