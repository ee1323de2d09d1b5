package NS_MOBILE_FEEDS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public final class mobile_applist_rsp extends JceStruct {

    private static final Object cache_all_applist_data = Collections.singletonList(new single_feed());

    public ArrayList<single_feed> all_applist_data = null;
    public String attach_info = "";
    public int hasmore;
    public int lossy_service;

    public mobile_applist_rsp() {
    }

    public void writeTo(JceOutputStream out) {
        if (all_applist_data != null) out.write(all_applist_data, 0);
        if (attach_info != null) out.write(attach_info, 1);
        out.write(hasmore, 2);
        out.write(lossy_service, 3);
    }

    public void readFrom(JceInputStream in) {
        all_applist_data = (ArrayList<single_feed>) in.read(cache_all_applist_data, 0, false);
        attach_info = in.readString(1, false);
        hasmore = in.read(hasmore, 2, false);
        lossy_service = in.read(lossy_service, 3, false);
    }
}
