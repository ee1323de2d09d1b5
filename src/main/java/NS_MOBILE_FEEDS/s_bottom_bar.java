package NS_MOBILE_FEEDS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class s_bottom_bar extends JceStruct {

    public int actiontype;
    public String desc = "";
    public String jump_url = "";

    public s_bottom_bar() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(actiontype, 0);
        if (desc != null) out.write(desc, 1);
        if (jump_url != null) out.write(jump_url, 2);
    }

    public void readFrom(JceInputStream in) {
        actiontype = in.read(actiontype, 0, false);
        desc = in.readString(1, false);
        jump_url = in.readString(2, false);
    }
}
