/*
 * Empty UI interface for the WeChat share module, used as a type parameter.
 */
package com.jalnovik.proxy.sharetowechat;

public abstract interface IShareToWechatUI {
}
