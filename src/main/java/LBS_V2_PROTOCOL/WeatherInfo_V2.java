package LBS_V2_PROTOCOL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public final class WeatherInfo_V2 extends JceStruct {

    private static final Object cache_vecForecastInfo = Collections.singletonList(new WeatherForecast_V2());
    private static final Object cache_mapAlarmInfo = Collections.singletonMap("", new WeatherAlarm_V2());

    public int iRet;
    public int iCityCode;
    public String strCityName = "";
    public String strDate = "";
    public int iHour;
    public int iWeather;
    public int iWind;
    public int iTempCurr;
    public int iTempMax;
    public int iTempMin;
    public int iHumidity;
    public String strSunriseTime = "";
    public String strSunsetTime = "";
    public String strPressure = "";
    public int iWindForce;
    public String strDeviceName = "";
    public int iPM2p5;
    public int iDayTime;
    public long lCacheTime;
    public String strUrl = "";
    public int iTimeUpdate;
    public ArrayList<WeatherForecast_V2> vecForecastInfo = null;
    public Map<String, WeatherAlarm_V2> mapAlarmInfo = null;

    public WeatherInfo_V2() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(iRet, 0);
        out.write(iCityCode, 1);
        if (strCityName != null) out.write(strCityName, 2);
        if (strDate != null) out.write(strDate, 3);
        out.write(iHour, 4);
        out.write(iWeather, 5);
        out.write(iWind, 6);
        out.write(iTempCurr, 7);
        out.write(iTempMax, 8);
        out.write(iTempMin, 9);
        out.write(iHumidity, 10);
        if (strSunriseTime != null) out.write(strSunriseTime, 11);
        if (strSunsetTime != null) out.write(strSunsetTime, 12);
        if (strPressure != null) out.write(strPressure, 13);
        out.write(iWindForce, 14);
        if (strDeviceName != null) out.write(strDeviceName, 15);
        out.write(iPM2p5, 16);
        out.write(iDayTime, 17);
        out.write(lCacheTime, 18);
        if (strUrl != null) out.write(strUrl, 19);
        out.write(iTimeUpdate, 20);
        if (vecForecastInfo != null) out.write(vecForecastInfo, 21);
        if (mapAlarmInfo != null) out.write(mapAlarmInfo, 22);
    }

    public void readFrom(JceInputStream in) {
        iRet = in.read(iRet, 0, false);
        iCityCode = in.read(iCityCode, 1, false);
        strCityName = in.readString(2, false);
        strDate = in.readString(3, false);
        iHour = in.read(iHour, 4, false);
        iWeather = in.read(iWeather, 5, false);
        iWind = in.read(iWind, 6, false);
        iTempCurr = in.read(iTempCurr, 7, false);
        iTempMax = in.read(iTempMax, 8, false);
        iTempMin = in.read(iTempMin, 9, false);
        iHumidity = in.read(iHumidity, 10, false);
        strSunriseTime = in.readString(11, false);
        strSunsetTime = in.readString(12, false);
        strPressure = in.readString(13, false);
        iWindForce = in.read(iWindForce, 14, false);
        strDeviceName = in.readString(15, false);
        iPM2p5 = in.read(iPM2p5, 16, false);
        iDayTime = in.read(iDayTime, 17, false);
        lCacheTime = in.read(lCacheTime, 18, false);
        strUrl = in.readString(19, false);
        iTimeUpdate = in.read(iTimeUpdate, 20, false);
        vecForecastInfo = (ArrayList<WeatherForecast_V2>) in.read(cache_vecForecastInfo, 21, false);
        mapAlarmInfo = (Map<String, WeatherAlarm_V2>) in.read(cache_mapAlarmInfo, 22, false);
    }
}
