package NS_MOBILE_AD_BANNER;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GPS_V2 extends JceStruct {

    public GPS_V2() {
    }

    public void writeTo(JceOutputStream out) {
    }

    public void readFrom(JceInputStream in) {
    }
}
