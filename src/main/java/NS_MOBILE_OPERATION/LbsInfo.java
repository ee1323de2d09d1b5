package NS_MOBILE_OPERATION;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LbsInfo extends JceStruct {

    public int lbs_id;
    public String lbs_idnm = "";
    public String lbs_nm = "";
    public String lbs_x = "";
    public String lbs_y = "";
    public String s_lbs_id = "";
    public int i_poi_num;
    public int i_poi_order_type;
    public int i_poi_type;

    public LbsInfo() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(lbs_id, 0);
        if (lbs_idnm != null) out.write(lbs_idnm, 1);
        if (lbs_nm != null) out.write(lbs_nm, 2);
        if (lbs_x != null) out.write(lbs_x, 3);
        if (lbs_y != null) out.write(lbs_y, 4);
        if (s_lbs_id != null) out.write(s_lbs_id, 5);
        out.write(i_poi_num, 6);
        out.write(i_poi_order_type, 7);
        out.write(i_poi_type, 8);
    }

    public void readFrom(JceInputStream in) {
        lbs_id = in.read(lbs_id, 0, false);
        lbs_idnm = in.readString(1, false);
        lbs_nm = in.readString(2, false);
        lbs_x = in.readString(3, false);
        lbs_y = in.readString(4, false);
        s_lbs_id = in.readString(5, false);
        i_poi_num = in.read(i_poi_num, 6, false);
        i_poi_order_type = in.read(i_poi_order_type, 7, false);
        i_poi_type = in.read(i_poi_type, 8, false);
    }
}
