package LBS_V2_PROTOCOL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Wifi_V2 extends JceStruct {

    public String strMac = "";
    public int iRssi;

    public Wifi_V2() {
    }

    public void writeTo(JceOutputStream out) {
        if (strMac != null) out.write(strMac, 0);
        out.write(iRssi, 1);
    }

    public void readFrom(JceInputStream in) {
        strMac = in.readString(0, false);
        iRssi = in.read(iRssi, 1, false);
    }
}
