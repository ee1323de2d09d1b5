package NS_MOBILE_FEEDS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class mobile_applist_req extends JceStruct {

    public mobile_applist_req() {
    }

    public void writeTo(JceOutputStream out) {
    }

    public void readFrom(JceInputStream in) {
    }
}
