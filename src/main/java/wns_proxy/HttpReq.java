package wns_proxy;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class HttpReq extends JceStruct {

    public int method;
    public String header = "";
    public String body = "";
    public String host = "";

    public HttpReq() {
    }

    public HttpReq(int method, String header, String body, String host) {
        this.method = method;
        this.header = header;
        this.body = body;
        this.host = host;
    }

    public void writeTo(JceOutputStream out) {
        out.write(method, 0);
        if (header != null) out.write(header, 1);
        if (body != null) out.write(body, 2);
        if (host != null) out.write(host, 3);
    }

    public void readFrom(JceInputStream in) {
        method = in.read(method, 0, false);
        header = in.readString(1, false);
        body = in.readString(2, false);
        host = in.readString(3, false);
    }
}
