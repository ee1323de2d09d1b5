package NS_MOBILE_VIDEO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public final class change_vkey_req extends JceStruct {

    private static final Object cache_video_urls = Collections.singletonList("");

    public ArrayList<String> video_urls = null;

    public change_vkey_req() {
    }

    public void writeTo(JceOutputStream out) {
        if (video_urls != null) out.write(video_urls, 0);
    }

    public void readFrom(JceInputStream in) {
        video_urls = (ArrayList<String>) in.read(cache_video_urls, 0, false);
    }
}
