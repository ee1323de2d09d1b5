package com.jalnovik.proxy.coverstore;

/**
 * Description: 封面商城Service接口
 * 
 */
public interface ICoverStoreService {

}
