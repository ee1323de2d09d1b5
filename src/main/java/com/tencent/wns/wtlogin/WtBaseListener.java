package com.tencent.wns.wtlogin;

/**
 * Receives the result of a sign-in library task.
 */
public interface WtBaseListener {
    void onTaskComplete(WtBaseTask task, WtBaseResult result);
}
