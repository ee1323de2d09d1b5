package NS_MOBILE_OPERATION;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class share_outsite_rsp extends JceStruct {

    public int ret;
    public String msg = "";
    public String url = "";
    public int iShareOutType;

    public share_outsite_rsp() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(ret, 0);
        if (msg != null) out.write(msg, 1);
        if (url != null) out.write(url, 2);
        out.write(iShareOutType, 3);
    }

    public void readFrom(JceInputStream in) {
        ret = in.read(ret, 0, false);
        msg = in.readString(1, false);
        url = in.readString(2, false);
        iShareOutType = in.read(iShareOutType, 3, false);
    }
}
