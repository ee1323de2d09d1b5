package com.tencent.afc.component.lbs;

/**
 * 此类需要被实现
 *
 */
public abstract class LocationHelper {

    /**
     * 启动定位
     *
     * @param timeOut 超时时间（秒）
     */
    public abstract void startLocation(int timeOut);

    /**
     * 停止定位
     */
    public abstract void stopLocation();

    /**
     * 位置信息回调
     */
    public interface LocationListener {

        /**
         * 返回位置信息结果
         *
         * @param isSuccess 是否定位成功
         * @param result 定位结果
         */
        void onLocationResult(boolean isSuccess, LocalLocationService.LocalLocationResult result);
    }
}
