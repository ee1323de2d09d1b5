package NS_MOBILE_PHOTO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.Collections;
import java.util.Map;

public final class Album extends JceStruct {

    private static final Object cache_templatedata = Collections.singletonMap("", "");

    public String albumid = "";
    public String name = "";
    public String desc = "";
    public long birth_time;
    public long svrtime;
    public int total;
    public int priv;
    public int type;
    public int anonymity;
    public long individual;
    public String lloc = "";
    public long lastupdatetime;
    public int isshare;
    public String bannerurl = "";
    public Map<String, String> templatedata = null;

    public Album() {
    }

    public void writeTo(JceOutputStream out) {
        if (albumid != null) out.write(albumid, 0);
        if (name != null) out.write(name, 1);
        if (desc != null) out.write(desc, 2);
        out.write(birth_time, 3);
        out.write(svrtime, 4);
        out.write(total, 5);
        out.write(priv, 6);
        out.write(type, 7);
        out.write(anonymity, 8);
        out.write(individual, 9);
        if (lloc != null) out.write(lloc, 10);
        out.write(lastupdatetime, 11);
        out.write(isshare, 12);
        if (bannerurl != null) out.write(bannerurl, 13);
        if (templatedata != null) out.write(templatedata, 14);
    }

    public void readFrom(JceInputStream in) {
        albumid = in.readString(0, false);
        name = in.readString(1, false);
        desc = in.readString(2, false);
        birth_time = in.read(birth_time, 3, false);
        svrtime = in.read(svrtime, 4, false);
        total = in.read(total, 5, false);
        priv = in.read(priv, 6, false);
        type = in.read(type, 7, false);
        anonymity = in.read(anonymity, 8, false);
        individual = in.read(individual, 9, false);
        lloc = in.readString(10, false);
        lastupdatetime = in.read(lastupdatetime, 11, false);
        isshare = in.read(isshare, 12, false);
        bannerurl = in.readString(13, false);
        templatedata = (Map<String, String>) in.read(cache_templatedata, 14, false);
    }
}
