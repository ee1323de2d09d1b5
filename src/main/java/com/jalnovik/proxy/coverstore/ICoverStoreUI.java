package com.jalnovik.proxy.coverstore;

/**
 * Description: 封面商城UI接口
 * 
 */
public interface ICoverStoreUI {

}
