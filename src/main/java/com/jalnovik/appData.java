package com.jalnovik;

/**
 * The open-platform id this build runs under; 0 for the plain app, a game's id in a game build.
 */
public class appData {
    public static final long appId = 0L;
    public static final int appIdInt = (int) appId;
}
