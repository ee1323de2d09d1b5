package NS_MOBILE_PHOTO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Album extends JceStruct {

    public String albumid = "";
    public String name = "";
    public String desc = "";
    public long birth_time;
    public long svrtime;

    public Album() {
    }

    public void writeTo(JceOutputStream out) {
        if (albumid != null) out.write(albumid, 0);
        if (name != null) out.write(name, 1);
        if (desc != null) out.write(desc, 2);
        out.write(birth_time, 3);
        out.write(svrtime, 4);
    }

    public void readFrom(JceInputStream in) {
        albumid = in.readString(0, false);
        name = in.readString(1, false);
        desc = in.readString(2, false);
        birth_time = in.read(birth_time, 3, false);
        svrtime = in.read(svrtime, 4, false);
    }
}
