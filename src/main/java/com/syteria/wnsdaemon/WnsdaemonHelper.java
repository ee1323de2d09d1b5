package com.syteria.wnsdaemon;

import android.content.Context;
import android.content.Intent;

import com.tencent.component.utils.ProcessUtils;
import com.tencent.wns.data.Const;
import com.tencent.wns.export.EmptyService;

/**
 * Knows the wns daemon: the EmptyService foreground daemon, which runs in the ":daemon" process and
 * keeps the wns service started.
 */
public class WnsdaemonHelper {
    private static final WnsdaemonHelper instance = new WnsdaemonHelper();
    private boolean daemonProcess;

    public static WnsdaemonHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        String processName = ProcessUtils.myProcessName(context);
        daemonProcess = processName != null && processName.endsWith(":daemon");
    }

    public boolean isDaemonProcess() {
        return daemonProcess;
    }

    public void startDaemon(Context context) {
        context.startService(new Intent(context, EmptyService.class).putExtra(EmptyService.PARAM_SCENE, Const.Startup.NEW_DAEMON));
    }
}
