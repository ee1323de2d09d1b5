package LBS_V2_PROTOCOL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PoiInfo_V2 extends JceStruct {

    private static final Object cache_stGps = new GPS_V2();

    public String strPoiId = "";
    public String strName = "";
    public int iType;
    public String strTypeName = "";
    public String strAddress = "";
    public int iDistrictCode;
    public GPS_V2 stGps = null;
    public int iDistance;
    public int iHotValue;
    public String strPhone = "";
    public String strDefaultName = "";
    public String strDistrict = "";
    public String strDianPingId = "";

    public PoiInfo_V2() {
    }

    public void writeTo(JceOutputStream out) {
        if (strPoiId != null) out.write(strPoiId, 0);
        if (strName != null) out.write(strName, 1);
        out.write(iType, 2);
        if (strTypeName != null) out.write(strTypeName, 3);
        if (strAddress != null) out.write(strAddress, 4);
        out.write(iDistrictCode, 5);
        if (stGps != null) out.write(stGps, 6);
        out.write(iDistance, 7);
        out.write(iHotValue, 8);
        if (strPhone != null) out.write(strPhone, 9);
        if (strDefaultName != null) out.write(strDefaultName, 10);
        if (strDistrict != null) out.write(strDistrict, 11);
        if (strDianPingId != null) out.write(strDianPingId, 12);
    }

    public void readFrom(JceInputStream in) {
        strPoiId = in.readString(0, false);
        strName = in.readString(1, false);
        iType = in.read(iType, 2, false);
        strTypeName = in.readString(3, false);
        strAddress = in.readString(4, false);
        iDistrictCode = in.read(iDistrictCode, 5, false);
        stGps = (GPS_V2) in.read(cache_stGps, 6, false);
        iDistance = in.read(iDistance, 7, false);
        iHotValue = in.read(iHotValue, 8, false);
        strPhone = in.readString(9, false);
        strDefaultName = in.readString(10, false);
        strDistrict = in.readString(11, false);
        strDianPingId = in.readString(12, false);
    }
}
