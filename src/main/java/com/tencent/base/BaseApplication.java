package com.tencent.base;

import android.app.Application;

/**
 * Registers a host whose callbacks do nothing, so Global.getHostInterface() never throws for apps
 * that use this class as their Application.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Global.init(this, new Global.HostInterface() {

            @Override
            public void logMessage(String msg) {
            }

            @Override
            public void logEvent(String tag, String event) {
            }

            @Override
            public void reportEvent(String eventId, String lable) {
            }

            @Override
            public int getLogLevel() {
                // Log level 0 is handed to every caller that asks the host for its level.
                return 0;
            }

            @Override
            public Global.AbstractZZReport getZZReport() {
                // Callers of getZZReport() must handle null, because this host never supplies a
                // reporter.
                return null;
            }
        });
    }
}
