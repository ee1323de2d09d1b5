package NS_MOBILE_CUSTOM;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AvatarItemView extends JceStruct {

    private static final Object cache_stFileInfo = new CustomFileInfo();

    public CustomFileInfo stFileInfo = null;
    public String strStaticUrl = "";
    public int iPlayInterval;

    public AvatarItemView() {
    }

    public void writeTo(JceOutputStream out) {
        if (stFileInfo != null) out.write(stFileInfo, 0);
        if (strStaticUrl != null) out.write(strStaticUrl, 1);
        out.write(iPlayInterval, 2);
    }

    public void readFrom(JceInputStream in) {
        stFileInfo = (CustomFileInfo) in.read(cache_stFileInfo, 0, false);
        strStaticUrl = in.readString(1, false);
        iPlayInterval = in.read(iPlayInterval, 2, false);
    }
}
