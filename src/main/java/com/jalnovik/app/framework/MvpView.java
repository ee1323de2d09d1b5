package com.jalnovik.app.framework;

/**
 * MVP写法 View层接口
 */
public interface MvpView {

}
