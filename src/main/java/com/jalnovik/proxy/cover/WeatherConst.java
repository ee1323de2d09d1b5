package com.jalnovik.proxy.cover;

/**
 * 天气组件常量定义
 */
public interface WeatherConst {
}
