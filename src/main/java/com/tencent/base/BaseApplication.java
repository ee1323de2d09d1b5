/*
 * Runs Global.init when the process starts, passing the application as the context and a host
 * callback object whose methods do nothing and return 0 or null.
 */
package com.tencent.base;

import android.app.Application;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This call stores the context that Global.getContext and the other Global accessors need,
        // so apps using this class don't call init themselves.
        Global.init(this, new Global.HostInterface() {

            @Override
            public void reportAccountChanged(String uin) {
            }

            @Override
            public void showDialog(String title, String content) {
            }

            @Override
            public void report(String subject, String content) {
            }

            @Override
            public int getNotifyIcon() {
                return 0;
            }

            @Override
            public Global.AbstractZZReport getZZReport() {
                return null;
            }
        });
    }
}
