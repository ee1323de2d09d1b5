package NS_MOBILE_CLIENT_UPDATE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public final class CLIENT_UPDATE_REQ extends JceStruct {

    private static final Object cache_vPlugin = Collections.singletonList(new UPDATE_INFO());

    public int type;
    public ArrayList<UPDATE_INFO> vPlugin = null;

    public CLIENT_UPDATE_REQ() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(type, 0);
        if (vPlugin != null) out.write(vPlugin, 1);
    }

    public void readFrom(JceInputStream in) {
        type = in.read(type, 0, false);
        vPlugin = (ArrayList<UPDATE_INFO>) in.read(cache_vPlugin, 1, false);
    }
}
