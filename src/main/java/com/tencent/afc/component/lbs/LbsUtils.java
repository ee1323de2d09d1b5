/*
 * Reads the device's radio environment for positioning. readCell builds CellInfoObj entries from
 * the serving cell and, on GSM, its neighbours; readWifiList builds WifiInfoObj entries from the
 * latest Wi-Fi scan results using BSSID and signal level. The two filter methods drop null or
 * invalid entries and cap list length. The readers catch exceptions and return whatever they have
 * collected, often an empty list.
 */
package com.tencent.afc.component.lbs;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.tencent.afc.component.lbs.entity.LbsData2;
import com.tencent.afc.component.lbs.log.LbsLog;

import java.util.ArrayList;
import java.util.List;

public class LbsUtils {

    /**
     * Upper bounds on list length applied by filterInvalidWifi and filterInvalidCell.
     */
    public static final int MAX_WIFI_COUNT=40;
    public static final int MAX_CELL_COUNT=20;

    /**
     * Returns an empty list when airplane mode is on, when no telephony service exists, or when
     * the phone type is neither GSM nor CDMA.
     */
    public static List<LbsData2.CellInfoObj> readCell(
            Context context) {
        List<LbsData2.CellInfoObj> cellInfoList = new ArrayList<LbsData2.CellInfoObj>();
        try {
            int airPlaneMode = Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0);
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (airPlaneMode == 0 && tm != null) {
                // For GSM, the serving cell is added only when lac or cid is positive and the
                // operator code parses. The first three digits are the MCC and the rest is the
                // MNC, e.g. "310260" gives mcc 310 and mnc 260; only the part before the first
                // comma is used.
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) tm.getCellLocation();
                    if (gsmCellLocation != null) {
                        LbsData2.CellInfoObj cellInfo = new LbsData2.CellInfoObj();
                        cellInfo.lac = gsmCellLocation.getLac();
                        cellInfo.cellId = gsmCellLocation.getCid();
                        if (cellInfo.lac > 0 || cellInfo.cellId > 0) {
                            String operator = tm.getNetworkOperator();
                            if (!TextUtils.isEmpty(operator)) {
                                if (operator.length() >= 3) {
                                    try {
                                        String[] operatorArray = operator
                                                .split(",");
                                        String operatorStr = operatorArray[0];
                                        cellInfo.mcc = Integer
                                                .parseInt(operatorStr
                                                        .substring(0, 3));
                                        cellInfo.mnc = Integer
                                                .parseInt(operatorStr
                                                        .substring(3));
                                        cellInfoList.add(cellInfo);
                                    } catch (Exception e) {
                                        LbsLog.e("LbsUtils", "exception when read gsm cell info.", e);
                                    }
                                }
                            }
                            // Neighbour cells reuse the serving cell object's mcc and mnc,
                            // whatever those hold if operator parsing failed, and they are added
                            // even when the serving cell itself was not.
                            @SuppressWarnings("deprecation")
                            List<NeighboringCellInfo> mNeighboringCellInfo = tm
                                    .getNeighboringCellInfo();
                            if (mNeighboringCellInfo != null
                                    && mNeighboringCellInfo.size() > 0) {
                                for (NeighboringCellInfo info : mNeighboringCellInfo) {
                                    LbsData2.CellInfoObj nearbycell = new LbsData2.CellInfoObj(
                                            cellInfo.mcc, cellInfo.mnc,
                                            info.getLac(),
                                            info.getCid(),
                                            info.getRssi());
                                    cellInfoList.add(nearbycell);
                                }
                            }
                        }
                    }
                } else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {

                    try {
                        // Build.VERSION.SDK is the API level as a string; below level 5 no CDMA
                        // cell is read.
                        if (Integer.valueOf(Build.VERSION.SDK)
                                .intValue() >= 5) {
                            CdmaCellLocation loCellLocation = (CdmaCellLocation) tm
                                    .getCellLocation();
                            if (loCellLocation != null) {

                                LbsData2.CellInfoObj cellInfo = new LbsData2.CellInfoObj();
                                // CDMA fields are mapped as follows: system id to mnc, network id
                                // to lac, base station id to cellId. Only the MCC comes from the
                                // operator string, and the cell is added even if that parse fails.
                                cellInfo.mnc = loCellLocation.getSystemId();
                                cellInfo.lac = loCellLocation.getNetworkId();
                                cellInfo.cellId = loCellLocation
                                        .getBaseStationId();

                                String operator = tm.getNetworkOperator();
                                if (!TextUtils.isEmpty(operator)) {
                                    if (operator.length() >= 3) {
                                        try {
                                            cellInfo.mcc = Integer
                                                    .parseInt(operator
                                                            .substring(0, 3));
                                        } catch (Exception e) {
                                            LbsLog.e("LbsUtils", "exception when read cdma " +
                                                    "cell" +
                                                    " info" +
                                                    ".", e);
                                        }
                                    }
                                }
                                cellInfoList.add(cellInfo);

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            // Any throwable raised while reading telephony state ends the read and returns the
            // entries collected so far.
            LbsLog.e("LbsUtils", "exception when read cell info.", e);
        }
        return cellInfoList;
    }

    /**
     * Uses the scan results the WifiManager already has and does not start a new scan; any
     * exception, including a missing service, yields the entries collected so far.
     */
    public static List<LbsData2.WifiInfoObj> readWifiList(Context context) {
        List<LbsData2.WifiInfoObj> listInfo = new ArrayList<LbsData2.WifiInfoObj>();
        try {
            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> results = wm.getScanResults();
            if (results != null) {
                for (int cont = 0; cont < results.size(); cont++) {
                    ScanResult scanForMAC = results.get(cont);
                    LbsData2.WifiInfoObj wInfo = new LbsData2.WifiInfoObj(
                            scanForMAC.BSSID, scanForMAC.level);
                    listInfo.add(wInfo);
                }
            }
        } catch (Throwable e) {
            LbsLog.e("LbsUtils", "exception when read wifi info.",
                    e);
        }
        return listInfo;
    }

    /**
     * Null input gives null output. Otherwise, non-null valid cells are kept in their original
     * order, up to MAX_CELL_COUNT; for example, 25 valid cells give the first 20.
     */
    public static List<LbsData2.CellInfoObj> filterInvalidCell(
            List<LbsData2.CellInfoObj> src) {
        List<LbsData2.CellInfoObj> cellList=null;
        if(src!=null){
            cellList=new ArrayList<LbsData2.CellInfoObj>();
            int count=MAX_CELL_COUNT;
            for(LbsData2.CellInfoObj info:src){
                if(info!=null&&info.isValid()){
                    cellList.add(info);
                    count--;
                    if(count<=0){
                        break;
                    }
                }
            }
        }
        return cellList;
    }

    /**
     * Same rules as filterInvalidCell, but with a cap of MAX_WIFI_COUNT; for example, 50 valid
     * access points give the first 40.
     */
    public static List<LbsData2.WifiInfoObj> filterInvalidWifi(
            List<LbsData2.WifiInfoObj> src) {
        List<LbsData2.WifiInfoObj> apList=null;
        if(src!=null){
            apList=new ArrayList<LbsData2.WifiInfoObj>();
            int count=MAX_WIFI_COUNT;

            for(LbsData2.WifiInfoObj info:src){
                if(info!=null&&info.isValid()){
                    apList.add(info);
                    count--;
                    if(count<=0){
                        break;
                    }
                }
            }
        }
        return apList;
    }

}
