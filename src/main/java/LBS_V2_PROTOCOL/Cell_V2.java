package LBS_V2_PROTOCOL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Cell_V2 extends JceStruct {

    public int iMcc;
    public int iMnc;
    public int iLac;
    public int iCellId;
    public int iRssi;

    public Cell_V2() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(iMcc, 0);
        out.write(iMnc, 1);
        out.write(iLac, 2);
        out.write(iCellId, 3);
        out.write(iRssi, 4);
    }

    public void readFrom(JceInputStream in) {
        iMcc = in.read(iMcc, 0, false);
        iMnc = in.read(iMnc, 1, false);
        iLac = in.read(iLac, 2, false);
        iCellId = in.read(iCellId, 3, false);
        iRssi = in.read(iRssi, 4, false);
    }
}
