package NS_MOBILE_CLIENT_UPDATE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CLIENT_REPORT_RSP extends JceStruct {

    public int code;
    public String msg = "";

    public CLIENT_REPORT_RSP() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(code, 0);
        if (msg != null) out.write(msg, 1);
    }

    public void readFrom(JceInputStream in) {
        code = in.read(code, 0, false);
        msg = in.readString(1, false);
    }
}
