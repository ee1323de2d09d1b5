package NS_MOBILE_AD_BANNER;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;

public final class LoadFlashScreenReq extends JceStruct {

    private static final Object cache_vecFlashScreenRptUnit = Collections.singletonList(new FlashScreenRptUnit());
    private static final Object cache_stGps = new GPS_V2();
    private static final Object cache_vecCell = Collections.singletonList(new Cell_V2());
    private static final Object cache_vecWifi = Collections.singletonList(new Wifi_V2());

    public ArrayList<FlashScreenRptUnit> vecFlashScreenRptUnit = null;
    public int iDdrSize;
    public int iBatteryCapacity;
    public int iCpuNum;
    public int iReserved;
    public GPS_V2 stGps = null;
    public ArrayList<Cell_V2> vecCell = null;
    public ArrayList<Wifi_V2> vecWifi = null;
    public int iReqType;

    public LoadFlashScreenReq() {
    }

    public LoadFlashScreenReq(ArrayList<FlashScreenRptUnit> vecFlashScreenRptUnit, int iDdrSize, int iBatteryCapacity, int iCpuNum, int iReserved, GPS_V2 stGps, ArrayList<Cell_V2> vecCell, ArrayList<Wifi_V2> vecWifi, int iReqType) {
        this.vecFlashScreenRptUnit = vecFlashScreenRptUnit;
        this.iDdrSize = iDdrSize;
        this.iBatteryCapacity = iBatteryCapacity;
        this.iCpuNum = iCpuNum;
        this.iReserved = iReserved;
        this.stGps = stGps;
        this.vecCell = vecCell;
        this.vecWifi = vecWifi;
        this.iReqType = iReqType;
    }

    public void writeTo(JceOutputStream out) {
        if (vecFlashScreenRptUnit != null) out.write(vecFlashScreenRptUnit, 0);
        out.write(iDdrSize, 1);
        out.write(iBatteryCapacity, 2);
        out.write(iCpuNum, 3);
        out.write(iReserved, 4);
        if (stGps != null) out.write(stGps, 5);
        if (vecCell != null) out.write(vecCell, 6);
        if (vecWifi != null) out.write(vecWifi, 7);
        out.write(iReqType, 8);
    }

    public void readFrom(JceInputStream in) {
        vecFlashScreenRptUnit = (ArrayList<FlashScreenRptUnit>) in.read(cache_vecFlashScreenRptUnit, 0, false);
        iDdrSize = in.read(iDdrSize, 1, false);
        iBatteryCapacity = in.read(iBatteryCapacity, 2, false);
        iCpuNum = in.read(iCpuNum, 3, false);
        iReserved = in.read(iReserved, 4, false);
        stGps = (GPS_V2) in.read(cache_stGps, 5, false);
        vecCell = (ArrayList<Cell_V2>) in.read(cache_vecCell, 6, false);
        vecWifi = (ArrayList<Wifi_V2>) in.read(cache_vecWifi, 7, false);
        iReqType = in.read(iReqType, 8, false);
    }
}
