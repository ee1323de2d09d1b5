package NS_MOBILE_CUSTOM;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public final class AvatarItem extends JceStruct {

    private static final Object cache_vecView = Collections.singletonList(new AvatarItemView());
    private static final Object cache_mapExtInfo = Collections.singletonMap("", "");

    public String strId = "";
    public int iType;
    public int iProperty;
    public String strAvatarName = "";
    public String strDescription = "";
    public String strThumbUrl = "";
    public ArrayList<AvatarItemView> vecView = null;
    public int iHasNewFlag;
    public String strTraceInfo = "";
    public Map<String, String> mapExtInfo = null;
    public String strDesignerInfo = "";

    public AvatarItem() {
    }

    public void writeTo(JceOutputStream out) {
        if (strId != null) out.write(strId, 0);
        out.write(iType, 1);
        out.write(iProperty, 2);
        if (strAvatarName != null) out.write(strAvatarName, 3);
        if (strDescription != null) out.write(strDescription, 4);
        if (strThumbUrl != null) out.write(strThumbUrl, 5);
        if (vecView != null) out.write(vecView, 6);
        out.write(iHasNewFlag, 7);
        if (strTraceInfo != null) out.write(strTraceInfo, 8);
        if (mapExtInfo != null) out.write(mapExtInfo, 9);
        if (strDesignerInfo != null) out.write(strDesignerInfo, 10);
    }

    public void readFrom(JceInputStream in) {
        strId = in.readString(0, false);
        iType = in.read(iType, 1, false);
        iProperty = in.read(iProperty, 2, false);
        strAvatarName = in.readString(3, false);
        strDescription = in.readString(4, false);
        strThumbUrl = in.readString(5, false);
        vecView = (ArrayList<AvatarItemView>) in.read(cache_vecView, 6, false);
        iHasNewFlag = in.read(iHasNewFlag, 7, false);
        strTraceInfo = in.readString(8, false);
        mapExtInfo = (Map<String, String>) in.read(cache_mapExtInfo, 9, false);
        strDesignerInfo = in.readString(10, false);
    }
}
