package wns_proxy;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class HttpRsp extends JceStruct {

    public String body = "";

    public HttpRsp() {
    }

    /** The whole HTTP reply: header lines, a blank line, then the entity. */
    public String a() {
        return body;
    }

    public void writeTo(JceOutputStream out) {
        if (body != null) out.write(body, 0);
    }

    public void readFrom(JceInputStream in) {
        body = in.readString(0, false);
    }
}
