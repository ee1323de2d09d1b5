/*
 * Empty UI interface for the QQ share module, used as a type parameter.
 */
package com.jalnovik.proxy.sharetoqq;

public abstract interface IShareToQQUI {
}
