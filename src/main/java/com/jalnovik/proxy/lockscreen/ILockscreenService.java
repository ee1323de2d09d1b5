/*
 * Declares no methods; serves as LockscreenProxy's service type argument.
 */
package com.jalnovik.proxy.lockscreen;

public interface ILockscreenService {
}
