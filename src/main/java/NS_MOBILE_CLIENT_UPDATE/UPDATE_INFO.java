package NS_MOBILE_CLIENT_UPDATE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.Collections;
import java.util.Map;

public final class UPDATE_INFO extends JceStruct {

    private static final Object cache_plugin_info = Collections.singletonMap(0, "");

    public String id = "";
    public String app = "";
    public String name = "";
    public String ver = "";
    public String md5 = "";
    public int actype;
    public Map<Integer, String> plugin_info = null;

    public UPDATE_INFO() {
    }

    public void writeTo(JceOutputStream out) {
        if (id != null) out.write(id, 0);
        if (app != null) out.write(app, 1);
        if (name != null) out.write(name, 2);
        if (ver != null) out.write(ver, 3);
        if (md5 != null) out.write(md5, 4);
        out.write(actype, 5);
        if (plugin_info != null) out.write(plugin_info, 6);
    }

    public void readFrom(JceInputStream in) {
        id = in.readString(0, false);
        app = in.readString(1, false);
        name = in.readString(2, false);
        ver = in.readString(3, false);
        md5 = in.readString(4, false);
        actype = in.read(actype, 5, false);
        plugin_info = (Map<Integer, String>) in.read(cache_plugin_info, 6, false);
    }
}
