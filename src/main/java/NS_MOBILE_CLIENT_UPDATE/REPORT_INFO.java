package NS_MOBILE_CLIENT_UPDATE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public final class REPORT_INFO extends JceStruct {

    private static final Object cache_info = Collections.singletonList(Collections.singletonMap("", ""));

    public int type;
    public ArrayList<Map<String, String>> info = null;

    public REPORT_INFO() {
    }

    public REPORT_INFO(int type, ArrayList<Map<String, String>> info) {
        this.type = type;
        this.info = info;
    }

    public void writeTo(JceOutputStream out) {
        out.write(type, 0);
        if (info != null) out.write(info, 1);
    }

    public void readFrom(JceInputStream in) {
        type = in.read(type, 0, false);
        info = (ArrayList<Map<String, String>>) in.read(cache_info, 1, false);
    }
}
