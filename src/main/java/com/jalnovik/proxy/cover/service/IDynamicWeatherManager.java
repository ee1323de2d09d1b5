package com.jalnovik.proxy.cover.service;

/**
 * 动态天气管理接口
 */
public interface IDynamicWeatherManager {
}
