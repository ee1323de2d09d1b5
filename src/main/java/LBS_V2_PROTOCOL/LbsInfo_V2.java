package LBS_V2_PROTOCOL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public final class LbsInfo_V2 extends JceStruct {

    private static final Object cache_stGps = new GPS_V2();
    private static final Object cache_vCell = Collections.singletonList(new Cell_V2());
    private static final Object cache_vWifi = Collections.singletonList(new Wifi_V2());

    public GPS_V2 stGps = null;
    public ArrayList<Cell_V2> vCell = null;
    public ArrayList<Wifi_V2> vWifi = null;

    public LbsInfo_V2() {
    }

    public void writeTo(JceOutputStream out) {
        if (stGps != null) out.write(stGps, 0);
        if (vCell != null) out.write(vCell, 1);
        if (vWifi != null) out.write(vWifi, 2);
    }

    public void readFrom(JceInputStream in) {
        stGps = (GPS_V2) in.read(cache_stGps, 0, false);
        vCell = (ArrayList<Cell_V2>) in.read(cache_vCell, 1, false);
        vWifi = (ArrayList<Wifi_V2>) in.read(cache_vWifi, 2, false);
    }
}
