package com.jalnovik.proxy.cover.ui;

/**
 * 封面Drawable加载监听
 */
public interface IQzoneCoverDrawableLoadListener {

}
