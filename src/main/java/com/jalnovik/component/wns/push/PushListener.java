/*
 * Callback contract for a single received push, given its time, raw payload bytes and source byte.
 */
package com.jalnovik.component.wns.push;

public interface PushListener {
    boolean onPushReceived(long time, byte[] data, byte src);
}
