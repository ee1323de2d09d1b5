package NS_MOBILE_PHOTO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class get_album_rsp extends JceStruct {

    private static final Object cache_album = new Album();

    public Album album = null;
    public String largeCoverUrl = "";

    public get_album_rsp() {
    }

    public void writeTo(JceOutputStream out) {
        if (album != null) out.write(album, 0);
        if (largeCoverUrl != null) out.write(largeCoverUrl, 1);
    }

    public void readFrom(JceInputStream in) {
        album = (Album) in.read(cache_album, 0, false);
        largeCoverUrl = in.readString(1, false);
    }
}
