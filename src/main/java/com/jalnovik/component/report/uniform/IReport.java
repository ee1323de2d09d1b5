/*
 * Declares the four event kinds a reporting backend accepts: custom key-value, push, push action
 * and app start, each answered with a success flag.
 */
package com.jalnovik.component.report.uniform;

public abstract interface IReport
{
  public abstract boolean reportCustomKv(String cmd, String key, String value);

  public abstract boolean reportPush(int pushType, String actionType, String pushState, int mergeNum, String action);

  public abstract boolean reportPushAct(int pushType, String actionType, String pushState, int mergeNum, String action);

  public abstract boolean reportStart(String startType, String from, String to, String schema);
}
