/*
 * A presenter is attached to one view and later destroyed.
 */
package com.jalnovik.app.framework;

/**
 * MVP写法 presenter层实现
 */
public interface MvpPresenter<V extends MvpView> {

    void attachView(V view);

    void destroy( boolean forceUnbindBusiness);
}
