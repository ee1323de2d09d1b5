package NS_MOBILE_USERLOGO_TIMESTAMP;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class s_facade_info extends JceStruct {

    public String facade_id = "";

    public s_facade_info() {
    }

    public void writeTo(JceOutputStream out) {
        if (facade_id != null) out.write(facade_id, 0);
    }

    public void readFrom(JceInputStream in) {
        facade_id = in.readString(0, false);
    }
}
