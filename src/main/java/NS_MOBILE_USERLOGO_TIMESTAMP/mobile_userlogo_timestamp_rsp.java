package NS_MOBILE_USERLOGO_TIMESTAMP;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.Collections;
import java.util.Map;

public final class mobile_userlogo_timestamp_rsp extends JceStruct {

    private static final Object cache_facade_data = Collections.singletonMap(0L, new s_facade_info());

    public Map<Long, s_facade_info> facade_data = null;

    public mobile_userlogo_timestamp_rsp() {
    }

    public void writeTo(JceOutputStream out) {
        if (facade_data != null) out.write(facade_data, 0);
    }

    public void readFrom(JceInputStream in) {
        facade_data = (Map<Long, s_facade_info>) in.read(cache_facade_data, 0, false);
    }
}
