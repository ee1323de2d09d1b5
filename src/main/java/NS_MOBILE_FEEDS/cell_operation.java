package NS_MOBILE_FEEDS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.Collections;
import java.util.Map;

public final class cell_operation extends JceStruct {

    private static final Object cache_cookie = Collections.singletonMap(0, "");

    public String appid = "";
    public String actionurl = "";
    public String schema_pageurl = "";
    public Map<Integer, String> cookie = null;

    public cell_operation() {
    }

    public void writeTo(JceOutputStream out) {
        if (appid != null) out.write(appid, 0);
        if (actionurl != null) out.write(actionurl, 1);
        if (schema_pageurl != null) out.write(schema_pageurl, 2);
        if (cookie != null) out.write(cookie, 3);
    }

    public void readFrom(JceInputStream in) {
        appid = in.readString(0, false);
        actionurl = in.readString(1, false);
        schema_pageurl = in.readString(2, false);
        cookie = (Map<Integer, String>) in.read(cache_cookie, 3, false);
    }
}
