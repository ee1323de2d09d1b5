package NS_MOBILE_PHOTO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class create_album_rsp extends JceStruct {

    public String albumid = "";

    public create_album_rsp() {
    }

    public void writeTo(JceOutputStream out) {
        if (albumid != null) out.write(albumid, 0);
    }

    public void readFrom(JceInputStream in) {
        albumid = in.readString(0, false);
    }
}
