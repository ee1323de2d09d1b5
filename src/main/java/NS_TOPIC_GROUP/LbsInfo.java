package NS_TOPIC_GROUP;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LbsInfo extends JceStruct {

    public String lbs_id = "";
    public String lbs_idnm = "";
    public String lbs_nm = "";
    public String lbs_x = "";
    public String lbs_y = "";

    public LbsInfo() {
    }

    public void writeTo(JceOutputStream out) {
        if (lbs_id != null) out.write(lbs_id, 0);
        if (lbs_idnm != null) out.write(lbs_idnm, 1);
        if (lbs_nm != null) out.write(lbs_nm, 2);
        if (lbs_x != null) out.write(lbs_x, 3);
        if (lbs_y != null) out.write(lbs_y, 4);
    }

    public void readFrom(JceInputStream in) {
        lbs_id = in.readString(0, false);
        lbs_idnm = in.readString(1, false);
        lbs_nm = in.readString(2, false);
        lbs_x = in.readString(3, false);
        lbs_y = in.readString(4, false);
    }
}
