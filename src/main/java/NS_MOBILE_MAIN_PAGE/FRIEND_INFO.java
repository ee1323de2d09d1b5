package NS_MOBILE_MAIN_PAGE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FRIEND_INFO extends JceStruct {

    public String nick = "";
    public String remark = "";
    public int vipLevel;
    public int closed_score;

    public FRIEND_INFO() {
    }

    public void writeTo(JceOutputStream out) {
        if (nick != null) out.write(nick, 0);
        if (remark != null) out.write(remark, 1);
        out.write(vipLevel, 2);
        out.write(closed_score, 3);
    }

    public void readFrom(JceInputStream in) {
        nick = in.readString(0, false);
        remark = in.readString(1, false);
        vipLevel = in.read(vipLevel, 2, false);
        closed_score = in.read(closed_score, 3, false);
    }
}
