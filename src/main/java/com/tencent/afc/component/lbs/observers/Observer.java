/*
 * Callback receiving a notification's sender, event code and arguments.
 */
package com.tencent.afc.component.lbs.observers;

/**
 * 观察者
 */
public interface Observer {
    void onNotify(Object sender, int what, Object... arg);
}
