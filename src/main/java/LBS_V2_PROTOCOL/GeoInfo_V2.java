package LBS_V2_PROTOCOL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GeoInfo_V2 extends JceStruct {

    public int iDistrictCode;
    public int iRange;
    public String strCountry = "";
    public String strProvince = "";
    public String strCity = "";
    public String strDistrict = "";
    public String strTown = "";
    public String strVillage = "";
    public String strRoad = "";
    public String strDefaultName = "";

    public GeoInfo_V2() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(iDistrictCode, 0);
        out.write(iRange, 1);
        if (strCountry != null) out.write(strCountry, 2);
        if (strProvince != null) out.write(strProvince, 3);
        if (strCity != null) out.write(strCity, 4);
        if (strDistrict != null) out.write(strDistrict, 5);
        if (strTown != null) out.write(strTown, 6);
        if (strVillage != null) out.write(strVillage, 7);
        if (strRoad != null) out.write(strRoad, 8);
        if (strDefaultName != null) out.write(strDefaultName, 9);
    }

    public void readFrom(JceInputStream in) {
        iDistrictCode = in.read(iDistrictCode, 0, false);
        iRange = in.read(iRange, 1, false);
        strCountry = in.readString(2, false);
        strProvince = in.readString(3, false);
        strCity = in.readString(4, false);
        strDistrict = in.readString(5, false);
        strTown = in.readString(6, false);
        strVillage = in.readString(7, false);
        strRoad = in.readString(8, false);
        strDefaultName = in.readString(9, false);
    }
}
