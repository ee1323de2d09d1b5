package LBS_V2_PROTOCOL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WeatherAlarm_V2 extends JceStruct {

    public long lStationId;
    public String strStationName = "";
    public String strSignalType = "";
    public String strSignalLevel = "";
    public int iIssueTime;
    public int iRelieveTime;
    public String strIssueContent = "";
    public float fLon;
    public float fLat;

    public WeatherAlarm_V2() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(lStationId, 0);
        if (strStationName != null) out.write(strStationName, 1);
        if (strSignalType != null) out.write(strSignalType, 2);
        if (strSignalLevel != null) out.write(strSignalLevel, 3);
        out.write(iIssueTime, 4);
        out.write(iRelieveTime, 5);
        if (strIssueContent != null) out.write(strIssueContent, 6);
        out.write(fLon, 7);
        out.write(fLat, 8);
    }

    public void readFrom(JceInputStream in) {
        lStationId = in.read(lStationId, 0, false);
        strStationName = in.readString(1, false);
        strSignalType = in.readString(2, false);
        strSignalLevel = in.readString(3, false);
        iIssueTime = in.read(iIssueTime, 4, false);
        iRelieveTime = in.read(iRelieveTime, 5, false);
        strIssueContent = in.readString(6, false);
        fLon = in.read(fLon, 7, false);
        fLat = in.read(fLat, 8, false);
    }
}
