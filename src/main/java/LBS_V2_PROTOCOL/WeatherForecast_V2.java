package LBS_V2_PROTOCOL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WeatherForecast_V2 extends JceStruct {

    public int iTimestamp;
    public int iDayWeather;
    public int iNightWeather;
    public int iTempMax;
    public int iTempMin;
    public String strWeatherDes = "";

    public WeatherForecast_V2() {
    }

    public void writeTo(JceOutputStream out) {
        out.write(iTimestamp, 0);
        out.write(iDayWeather, 1);
        out.write(iNightWeather, 2);
        out.write(iTempMax, 3);
        out.write(iTempMin, 4);
        if (strWeatherDes != null) out.write(strWeatherDes, 5);
    }

    public void readFrom(JceInputStream in) {
        iTimestamp = in.read(iTimestamp, 0, false);
        iDayWeather = in.read(iDayWeather, 1, false);
        iNightWeather = in.read(iNightWeather, 2, false);
        iTempMax = in.read(iTempMax, 3, false);
        iTempMin = in.read(iTempMin, 4, false);
        strWeatherDes = in.readString(5, false);
    }
}
