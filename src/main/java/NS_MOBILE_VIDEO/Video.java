package NS_MOBILE_VIDEO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.Collections;
import java.util.Map;

public final class Video extends JceStruct {

    private static final Object cache_map_urls = Collections.singletonMap(0, "");
    private static final Object cache_cover = Collections.singletonMap(0, "");

    public long uin;
    public String vid = "";
    public long timestamp;
    public long play_time;
    public Map<Integer, String> map_urls = null;
    public int file_size;
    public Map<Integer, String> cover = null;
    public int rights;
    public long status;
    public String toast = "";
    public String tid = "";
    public String desc = "";
    public int visitor_num;
    public String ugckey = "";
    public int play_type;
    public int width;
    public int height;
    public int appid;
    public String subid = "";
    public String lloc = "";

    public Video() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(uin, 0);
        if (vid != null) out.write(vid, 1);
        out.write(timestamp, 2);
        out.write(play_time, 3);
        if (map_urls != null) out.write(map_urls, 4);
        out.write(file_size, 5);
        if (cover != null) out.write(cover, 6);
        out.write(rights, 7);
        out.write(status, 8);
        if (toast != null) out.write(toast, 9);
        if (tid != null) out.write(tid, 10);
        if (desc != null) out.write(desc, 11);
        out.write(visitor_num, 12);
        if (ugckey != null) out.write(ugckey, 13);
        out.write(play_type, 14);
        out.write(width, 15);
        out.write(height, 16);
        out.write(appid, 17);
        if (subid != null) out.write(subid, 18);
        if (lloc != null) out.write(lloc, 19);
    }

    public void readFrom(JceInputStream in) {
        uin = in.read(uin, 0, false);
        vid = in.readString(1, false);
        timestamp = in.read(timestamp, 2, false);
        play_time = in.read(play_time, 3, false);
        map_urls = (Map<Integer, String>) in.read(cache_map_urls, 4, false);
        file_size = in.read(file_size, 5, false);
        cover = (Map<Integer, String>) in.read(cache_cover, 6, false);
        rights = in.read(rights, 7, false);
        status = in.read(status, 8, false);
        toast = in.readString(9, false);
        tid = in.readString(10, false);
        desc = in.readString(11, false);
        visitor_num = in.read(visitor_num, 12, false);
        ugckey = in.readString(13, false);
        play_type = in.read(play_type, 14, false);
        width = in.read(width, 15, false);
        height = in.read(height, 16, false);
        appid = in.read(appid, 17, false);
        subid = in.readString(18, false);
        lloc = in.readString(19, false);
    }
}
