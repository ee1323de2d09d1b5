package NS_MOBILE_FEEDS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.Collections;
import java.util.Map;

public final class single_feed extends JceStruct {

    private static final Object cache_singlefeed = Collections.singletonMap(0, new byte[0]);

    public Map<Integer, byte[]> singlefeed = null;

    public single_feed() {
    }

    public void writeTo(JceOutputStream out) {
        if (singlefeed != null) out.write(singlefeed, 0);
    }

    public void readFrom(JceInputStream in) {
        singlefeed = (Map<Integer, byte[]>) in.read(cache_singlefeed, 0, false);
    }
}
