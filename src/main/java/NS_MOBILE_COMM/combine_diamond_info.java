package NS_MOBILE_COMM;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class combine_diamond_info extends JceStruct {

    public combine_diamond_info() {
    }

    public void writeTo(JceOutputStream out) {
    }

    public void readFrom(JceInputStream in) {
    }
}
