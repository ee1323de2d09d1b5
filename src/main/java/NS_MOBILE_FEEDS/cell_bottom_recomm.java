package NS_MOBILE_FEEDS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class cell_bottom_recomm extends JceStruct {

    private static final Object cache_bottom_bar = new s_bottom_bar();

    public s_bottom_bar bottom_bar = null;

    public cell_bottom_recomm() {
    }

    public void writeTo(JceOutputStream out) {
        if (bottom_bar != null) out.write(bottom_bar, 0);
    }

    public void readFrom(JceInputStream in) {
        bottom_bar = (s_bottom_bar) in.read(cache_bottom_bar, 0, false);
    }
}
