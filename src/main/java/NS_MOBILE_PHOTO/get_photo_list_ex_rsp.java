package NS_MOBILE_PHOTO;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class get_photo_list_ex_rsp extends JceStruct {

    public int lossy_service;

    public get_photo_list_ex_rsp() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(lossy_service, 0);
    }

    public void readFrom(JceInputStream in) {
        lossy_service = in.read(lossy_service, 0, false);
    }
}
