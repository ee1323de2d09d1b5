/*
 * Receives weather information that the LBS service pushes out.
 */
package com.tencent.afc.component.lbs.inte;

import com.tencent.afc.component.lbs.entity.LbsData2;

/** Lbs业务模块监听LBS服务的消息处理接口*/ 
public interface LbsNotifyListener {
	public void notifyWeather(LbsData2.WeatherInfoObj weatherInfoObj);
}
