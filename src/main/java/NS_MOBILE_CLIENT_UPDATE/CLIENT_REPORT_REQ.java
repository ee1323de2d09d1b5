package NS_MOBILE_CLIENT_UPDATE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public final class CLIENT_REPORT_REQ extends JceStruct {

    private static final Object cache_info = Collections.singletonList(Collections.singletonMap("", ""));
    private static final Object cache_extra_info = Collections.singletonMap("", "");
    private static final Object cache_multi_info = Collections.singletonList(new REPORT_INFO());

    public long type;
    public ArrayList<Map<String, String>> info = null;
    public Map<String, String> extra_info = null;
    public ArrayList<REPORT_INFO> multi_info = null;

    public CLIENT_REPORT_REQ() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(type, 0);
        if (info != null) out.write(info, 1);
        if (extra_info != null) out.write(extra_info, 2);
        if (multi_info != null) out.write(multi_info, 3);
    }

    public void readFrom(JceInputStream in) {
        type = in.read(type, 0, false);
        info = (ArrayList<Map<String, String>>) in.read(cache_info, 1, false);
        extra_info = (Map<String, String>) in.read(cache_extra_info, 2, false);
        multi_info = (ArrayList<REPORT_INFO>) in.read(cache_multi_info, 3, false);
    }
}
