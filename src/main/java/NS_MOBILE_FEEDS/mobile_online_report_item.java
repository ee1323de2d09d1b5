package NS_MOBILE_FEEDS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class mobile_online_report_item extends JceStruct {

    public long uin;
    public long uptime;
    public long downtime;

    public mobile_online_report_item() {
    }

    public mobile_online_report_item(long uin, long uptime, long downtime) {
        this.uin = uin;
        this.uptime = uptime;
        this.downtime = downtime;
    }

    public void writeTo(JceOutputStream out) {
        out.write(uin, 0);
        out.write(uptime, 1);
        out.write(downtime, 2);
    }

    public void readFrom(JceInputStream in) {
        uin = in.read(uin, 0, false);
        uptime = in.read(uptime, 1, false);
        downtime = in.read(downtime, 2, false);
    }
}
