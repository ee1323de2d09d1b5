package NS_MOBILE_VIDEO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class UrlRsp extends JceStruct {

    public int code;
    public String url = "";

    public UrlRsp() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(code, 0);
        if (url != null) out.write(url, 1);
    }

    public void readFrom(JceInputStream in) {
        code = in.read(code, 0, false);
        url = in.readString(1, false);
    }
}
