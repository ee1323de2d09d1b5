package com.jalnovik.component.business.lbs;

import LBS_V2_PROTOCOL.Cell_V2;
import LBS_V2_PROTOCOL.GPS_V2;
import LBS_V2_PROTOCOL.GetBatchGeoInfoReq_V2;
import LBS_V2_PROTOCOL.GetBatchGeoInfoRsp_V2;
import LBS_V2_PROTOCOL.GetGeoInfoRsp_V2;
import LBS_V2_PROTOCOL.GetLbsInfoReq_V2;
import LBS_V2_PROTOCOL.GetLbsInfoRsp_V2;
import LBS_V2_PROTOCOL.GetPoiListReq_V2;
import LBS_V2_PROTOCOL.GetPoiListRsp_V2;
import LBS_V2_PROTOCOL.LbsInfo_V2;
import LBS_V2_PROTOCOL.PoiInfo_V2;
import LBS_V2_PROTOCOL.WeatherAlarm_V2;
import LBS_V2_PROTOCOL.WeatherForecast_V2;
import LBS_V2_PROTOCOL.WeatherInfo_V2;
import LBS_V2_PROTOCOL.Wifi_V2;

import com.jalnovik.component.business.dataservice.QzoneBaseDataService;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.component.requestengine.response.Response;
import com.jalnovik.component.requestengine.response.WnsResponse;
import com.qq.taf.jce.JceStruct;
import com.tencent.afc.component.lbs.entity.BatchGeoLbsTask;
import com.tencent.afc.component.lbs.entity.CombineLbsTask;
import com.tencent.afc.component.lbs.entity.GeoInfoObj;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.entity.LbsConstants;
import com.tencent.afc.component.lbs.entity.LbsData2;
import com.tencent.afc.component.lbs.entity.PoiListLbsTask;
import com.tencent.afc.component.lbs.entity.WeatherAlarmInfo;
import com.tencent.afc.component.lbs.entity.WeatherForecastInfo;
import com.tencent.afc.component.lbs.inte.AbstractLbsTask;
import com.tencent.afc.component.lbs.inte.NetworkSendInte;
import com.tencent.afc.component.lbs.result.BatchGeoLbsResult;
import com.tencent.afc.component.lbs.result.CombineLbsResult;
import com.tencent.afc.component.lbs.result.LbsResult;
import com.tencent.afc.component.lbs.result.PoiListLbsResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the location service's tasks to the server over WNS and hands each answer back to its
 * task: a combine task asks for the parts of its need mode (geo, poi list, weather) in one
 * request, a poi list task for one page of points, a batch geo task for the geo of every gps.
 */
public class QzoneLbsNetworkSender extends QzoneBaseDataService implements NetworkSendInte {
    private static final String CMD_LBS_INFO = "getLbsInfo";
    private static final String CMD_POI_LIST = "getPoiList";
    private static final String CMD_BATCH_GEO = "getBatchGeoInfo";
    private static final String KEY_TASK = "lbsTask";

    @Override
    public boolean sendNetworkRequest(AbstractLbsTask task) {
        String cmd;
        JceStruct req;
        switch (task.getType()) {
            case AbstractLbsTask.TASK_TYPE_COMBINE: {
                CombineLbsTask combineTask = (CombineLbsTask) task;
                GetLbsInfoReq_V2 lbsReq = new GetLbsInfoReq_V2();
                lbsReq.iAppId = task.getAppid();
                lbsReq.iMode = combineTask.getNeedMode();
                lbsReq.stLbsInfo = toLbsInfo(task);
                lbsReq.lTime = combineTask.getCustomeTime();
                cmd = CMD_LBS_INFO;
                req = lbsReq;
                break;
            }
            case AbstractLbsTask.TASK_TYPE_POILIST: {
                PoiListLbsTask poiTask = (PoiListLbsTask) task;
                GetPoiListReq_V2 poiReq = new GetPoiListReq_V2();
                poiReq.iAppId = task.getAppid();
                poiReq.stLbsInfo = toLbsInfo(task);
                poiReq.strKeyWord = poiTask.getKeyWord();
                poiReq.strAttachInfo = poiTask.getAttacheInfo();
                cmd = CMD_POI_LIST;
                req = poiReq;
                break;
            }
            case AbstractLbsTask.TASK_TYPE_BATCHEGEO: {
                GetBatchGeoInfoReq_V2 geoReq = new GetBatchGeoInfoReq_V2();
                geoReq.iAppId = task.getAppid();
                geoReq.vGps = new ArrayList<GPS_V2>();
                List<GpsInfoObj> gpsList = ((BatchGeoLbsTask) task).getGpsList();
                if (gpsList != null) {
                    for (GpsInfoObj gps : gpsList) {
                        geoReq.vGps.add(toGps(gps));
                    }
                }
                cmd = CMD_BATCH_GEO;
                req = geoReq;
                break;
            }
            default:
                return false;
        }
        WnsRequest request = new WnsRequest(cmd, req, task.getType(), this);
        request.addParameter(KEY_TASK, task);
        RequestEngine.getInstance().addRequest(request);
        return true;
    }

    @Override
    protected void onTransFinished(Request request) {
        AbstractLbsTask task = (AbstractLbsTask) request.getParameter(KEY_TASK);
        Response response = request.getResponse();
        boolean success = response != null && response.isSuccess();
        JceStruct data = success && response instanceof WnsResponse ? ((WnsResponse) response).getJceStruct() : null;
        int retCode = response == null ? 0 : response.getResultCode();
        LbsResult result;
        switch (task.getType()) {
            case AbstractLbsTask.TASK_TYPE_COMBINE: {
                CombineLbsTask combineTask = (CombineLbsTask) task;
                CombineLbsResult combineResult = (CombineLbsResult) task.getResult();
                if (combineResult == null) {
                    combineResult = new CombineLbsResult(combineTask.getMode());
                }
                if (combineResult.getGps() == null) {
                    combineResult.setGps(task.getGps());
                }
                if (data instanceof GetLbsInfoRsp_V2) {
                    GetLbsInfoRsp_V2 rsp = (GetLbsInfoRsp_V2) data;
                    int needMode = combineTask.getNeedMode();
                    if ((needMode & LbsConstants.MASK_MODE_GEO) != 0 && rsp.stGeoInfo != null) {
                        combineResult.setGeo(toGeo(rsp.stGeoInfo, retCode));
                    }
                    if ((needMode & LbsConstants.MASK_MODE_POI) != 0 && rsp.stPoiList != null) {
                        combineResult.setPoiList(toPoiList(rsp.stPoiList));
                    }
                    if ((needMode & LbsConstants.MASK_MODE_WEATHER) != 0 && rsp.stWeather != null) {
                        combineResult.setWeather(toWeather(rsp.stWeather));
                    }
                }
                result = combineResult;
                break;
            }
            case AbstractLbsTask.TASK_TYPE_POILIST: {
                PoiListLbsResult poiResult = new PoiListLbsResult();
                if (data instanceof GetPoiListRsp_V2) {
                    poiResult.setPoiList(toPoiList((GetPoiListRsp_V2) data));
                }
                result = poiResult;
                break;
            }
            default: {
                BatchGeoLbsResult geoResult = new BatchGeoLbsResult();
                if (data instanceof GetBatchGeoInfoRsp_V2 && ((GetBatchGeoInfoRsp_V2) data).vGeoInfo != null) {
                    ArrayList<GeoInfoObj> geoList = new ArrayList<GeoInfoObj>();
                    for (GetGeoInfoRsp_V2 geo : ((GetBatchGeoInfoRsp_V2) data).vGeoInfo) {
                        geoList.add(toGeo(geo, retCode));
                    }
                    geoResult.setGeoList(geoList);
                }
                result = geoResult;
                break;
            }
        }
        result.setSuccess(data != null);
        if (response != null && !success) {
            result.setMessage(response.getResultMsg());
        }
        task.setResult(result);
        task.onNetworkReqFinished();
    }

    private static LbsInfo_V2 toLbsInfo(AbstractLbsTask task) {
        LbsInfo_V2 info = new LbsInfo_V2();
        if (task.getGps() != null) {
            info.stGps = toGps(task.getGps());
        }
        info.vCell = new ArrayList<Cell_V2>();
        if (task.getCellList() != null) {
            for (LbsData2.CellInfoObj cell : task.getCellList()) {
                Cell_V2 c = new Cell_V2();
                c.iMcc = cell.mcc;
                c.iMnc = cell.mnc;
                c.iLac = cell.lac;
                c.iCellId = cell.cellId;
                c.iRssi = cell.rssi;
                info.vCell.add(c);
            }
        }
        info.vWifi = new ArrayList<Wifi_V2>();
        if (task.getWifiList() != null) {
            for (LbsData2.WifiInfoObj wifi : task.getWifiList()) {
                Wifi_V2 w = new Wifi_V2();
                w.strMac = wifi.mac;
                w.iRssi = wifi.rssi;
                info.vWifi.add(w);
            }
        }
        return info;
    }

    private static GPS_V2 toGps(GpsInfoObj gps) {
        GPS_V2 ret = new GPS_V2();
        ret.iLat = gps.latitude;
        ret.iLon = gps.longtitude;
        ret.iAlt = gps.altitude;
        ret.eType = gps.gpsType;
        return ret;
    }

    private static GpsInfoObj toGpsInfo(GPS_V2 gps) {
        return gps == null ? null : new GpsInfoObj(gps.iLat, gps.iLon, gps.iAlt, gps.eType);
    }

    private static GeoInfoObj toGeo(GetGeoInfoRsp_V2 rsp, int retCode) {
        GeoInfoObj geo = new GeoInfoObj();
        geo.gpsInfo = toGpsInfo(rsp.stGps);
        geo.retCode = retCode;
        if (rsp.stGeoInfo != null) {
            geo.iDistrictCode = rsp.stGeoInfo.iDistrictCode;
            geo.iRange = rsp.stGeoInfo.iRange;
            geo.strCountry = rsp.stGeoInfo.strCountry;
            geo.strProvince = rsp.stGeoInfo.strProvince;
            geo.strCity = rsp.stGeoInfo.strCity;
            geo.strDistrict = rsp.stGeoInfo.strDistrict;
            geo.strTown = rsp.stGeoInfo.strTown;
            geo.strVillage = rsp.stGeoInfo.strVillage;
            geo.strRoad = rsp.stGeoInfo.strRoad;
            geo.strDefaultName = rsp.stGeoInfo.strDefaultName;
        }
        return geo;
    }

    private static LbsData2.PoiList toPoiList(GetPoiListRsp_V2 rsp) {
        LbsData2.PoiList list = new LbsData2.PoiList();
        list.userGpsInfo = toGpsInfo(rsp.stUserGps);
        list.totalNum = rsp.iTotalNum;
        list.attachInfo = rsp.strAttachInfo;
        list.hasMore = rsp.iHasMore != 0;
        if (rsp.vPoiList != null) {
            for (PoiInfo_V2 p : rsp.vPoiList) {
                LbsData2.PoiInfoObj poi = new LbsData2.PoiInfoObj();
                poi.poiId = p.strPoiId;
                poi.poiName = p.strName;
                poi.poiType = p.iType;
                poi.poiTypeName = p.strTypeName;
                poi.address = p.strAddress;
                poi.districtCode = p.iDistrictCode;
                poi.gpsInfo = toGpsInfo(p.stGps);
                poi.distance = p.iDistance;
                poi.hotValue = p.iHotValue;
                poi.phoneNumber = p.strPhone;
                poi.poiDefaultName = p.strDefaultName;
                poi.strDistrict = p.strDistrict;
                poi.strDianPingId = p.strDianPingId;
                list.poiInfos.add(poi);
            }
        }
        return list;
    }

    private static LbsData2.WeatherInfoObj toWeather(WeatherInfo_V2 w) {
        LbsData2.WeatherInfoObj weather = new LbsData2.WeatherInfoObj();
        weather.iRet = w.iRet;
        weather.iCityCode = w.iCityCode;
        weather.strCityName = w.strCityName;
        weather.strDate = w.strDate;
        weather.iHour = w.iHour;
        weather.iWeather = w.iWeather;
        weather.iWind = w.iWind;
        weather.iTempCurr = w.iTempCurr;
        weather.iTempMax = w.iTempMax;
        weather.iTempMin = w.iTempMin;
        weather.iHumidity = w.iHumidity;
        weather.strSunriseTime = w.strSunriseTime;
        weather.strSunsetTime = w.strSunsetTime;
        weather.strPressure = w.strPressure;
        weather.iWindForce = w.iWindForce;
        weather.strDeviceName = w.strDeviceName;
        weather.iPM2p5 = w.iPM2p5;
        weather.iDayTime = w.iDayTime;
        weather.iCacheTime = w.lCacheTime;
        weather.strUrl = w.strUrl;
        weather.iTimeUpdate = w.iTimeUpdate;
        if (w.vecForecastInfo != null) {
            weather.vecForecastInfo = new ArrayList<WeatherForecastInfo>();
            for (WeatherForecast_V2 f : w.vecForecastInfo) {
                WeatherForecastInfo forecast = new WeatherForecastInfo();
                forecast.iTimestamp = f.iTimestamp;
                forecast.iDayWeather = f.iDayWeather;
                forecast.iNightWeather = f.iNightWeather;
                forecast.iTempMax = f.iTempMax;
                forecast.iTempMin = f.iTempMin;
                forecast.weatherDes = f.strWeatherDes;
                weather.vecForecastInfo.add(forecast);
            }
        }
        if (w.mapAlarmInfo != null) {
            weather.mapAlarmInfo = new HashMap<String, WeatherAlarmInfo>();
            for (Map.Entry<String, WeatherAlarm_V2> e : w.mapAlarmInfo.entrySet()) {
                WeatherAlarm_V2 a = e.getValue();
                WeatherAlarmInfo alarm = new WeatherAlarmInfo();
                alarm.stationId = a.lStationId;
                alarm.stationName = a.strStationName;
                alarm.signalType = a.strSignalType;
                alarm.signalLevel = a.strSignalLevel;
                alarm.issueTime = a.iIssueTime;
                alarm.relieveTime = a.iRelieveTime;
                alarm.issueContent = a.strIssueContent;
                alarm.lon = a.fLon;
                alarm.lat = a.fLat;
                weather.mapAlarmInfo.put(e.getKey(), alarm);
            }
        }
        return weather;
    }
}
