package NS_MOBILE_MAIN_PAGE;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public final class ThemeItem extends JceStruct {

    private static final Object cache_vecPreUrls = Collections.singletonList("");
    private static final Object cache_extendinfo = Collections.singletonMap("", "");

    public String strThemeId = "";
    public String strThemeName = "";
    public String strDescription = "";
    public String strMd5 = "";
    public String strVer = "";
    public String strH5 = "";
    public String strPackageUrl = "";
    public String strThumbUrl = "";
    public String strSubThumbUrl = "";
    public int uIsVip;
    public int uIsFree;
    public long uSize;
    public String strDesignerInfo = "";
    public ArrayList<String> vecPreUrls = null;
    public int uIsNew;
    public int uiSimpleTheme;
    public int uiColor;
    public String strColorUrl = "";
    public Map<String, String> extendinfo = null;

    public ThemeItem() {
    }

    public void writeTo(JceOutputStream out) {
        if (strThemeId != null) out.write(strThemeId, 0);
        if (strThemeName != null) out.write(strThemeName, 1);
        if (strDescription != null) out.write(strDescription, 2);
        if (strMd5 != null) out.write(strMd5, 3);
        if (strVer != null) out.write(strVer, 4);
        if (strH5 != null) out.write(strH5, 5);
        if (strPackageUrl != null) out.write(strPackageUrl, 6);
        if (strThumbUrl != null) out.write(strThumbUrl, 7);
        if (strSubThumbUrl != null) out.write(strSubThumbUrl, 8);
        out.write(uIsVip, 9);
        out.write(uIsFree, 10);
        out.write(uSize, 11);
        if (strDesignerInfo != null) out.write(strDesignerInfo, 12);
        if (vecPreUrls != null) out.write(vecPreUrls, 13);
        out.write(uIsNew, 14);
        out.write(uiSimpleTheme, 15);
        out.write(uiColor, 16);
        if (strColorUrl != null) out.write(strColorUrl, 17);
        if (extendinfo != null) out.write(extendinfo, 18);
    }

    public void readFrom(JceInputStream in) {
        strThemeId = in.readString(0, false);
        strThemeName = in.readString(1, false);
        strDescription = in.readString(2, false);
        strMd5 = in.readString(3, false);
        strVer = in.readString(4, false);
        strH5 = in.readString(5, false);
        strPackageUrl = in.readString(6, false);
        strThumbUrl = in.readString(7, false);
        strSubThumbUrl = in.readString(8, false);
        uIsVip = in.read(uIsVip, 9, false);
        uIsFree = in.read(uIsFree, 10, false);
        uSize = in.read(uSize, 11, false);
        strDesignerInfo = in.readString(12, false);
        vecPreUrls = (ArrayList<String>) in.read(cache_vecPreUrls, 13, false);
        uIsNew = in.read(uIsNew, 14, false);
        uiSimpleTheme = in.read(uiSimpleTheme, 15, false);
        uiColor = in.read(uiColor, 16, false);
        strColorUrl = in.readString(17, false);
        extendinfo = (Map<String, String>) in.read(cache_extendinfo, 18, false);
    }
}
