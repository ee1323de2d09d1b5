package LBS_V2_PROTOCOL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GPS_V2 extends JceStruct {

    public int iLat;
    public int iLon;
    public int iAlt;
    public int eType;

    public GPS_V2() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(iLat, 0);
        out.write(iLon, 1);
        out.write(iAlt, 2);
        out.write(eType, 3);
    }

    public void readFrom(JceInputStream in) {
        iLat = in.read(iLat, 0, false);
        iLon = in.read(iLon, 1, false);
        iAlt = in.read(iAlt, 2, false);
        eType = in.read(eType, 3, false);
    }
}
