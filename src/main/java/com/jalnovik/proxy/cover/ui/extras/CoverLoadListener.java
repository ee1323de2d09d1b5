package com.jalnovik.proxy.cover.ui.extras;

/**
 * 封面加载监听
 *
 */
public interface CoverLoadListener {

}
