package NS_MOBILE_VIDEO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.Collections;
import java.util.Map;

public final class change_vkey_rsp extends JceStruct {

    private static final Object cache_video_urls = Collections.singletonMap("", new UrlRsp());

    public int ret;
    public Map<String, UrlRsp> video_urls = null;

    public change_vkey_rsp() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(ret, 0);
        if (video_urls != null) out.write(video_urls, 1);
    }

    public void readFrom(JceInputStream in) {
        ret = in.read(ret, 0, false);
        video_urls = (Map<String, UrlRsp>) in.read(cache_video_urls, 1, false);
    }
}
