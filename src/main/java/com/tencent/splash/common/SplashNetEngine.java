package com.tencent.splash.common;

import com.tencent.splash.INetwork;
import com.tencent.splash.SplashEnv;
import com.tencent.splash.SplashRequest;

/**
 * Sends splash requests and reads limits through the host's INetwork.
 */
public class SplashNetEngine {
    private static final SplashNetEngine instance = new SplashNetEngine();

    public static SplashNetEngine getInstance() {
        return instance;
    }

    public int getShowCountLimit(int defaultLimit) {
        INetwork network = SplashEnv.getNetwork();
        return network != null ? network.getUpperLimit(defaultLimit) : defaultLimit;
    }

    public void send(SplashRequest request) {
        INetwork network = SplashEnv.getNetwork();
        if (network == null) {
            SplashLog.a("SplashNetEngine", "no network, request dropped: " + request.command);
            return;
        }
        network.sendRequest(request);
    }
}
