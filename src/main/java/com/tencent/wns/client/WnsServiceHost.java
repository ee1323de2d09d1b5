/*
 * Binds the app to the WnsMain background service, both starting and binding it, and forwards
 * account, ticket, push, timer and data requests to it over the IWnsService binder. Each callback
 * request becomes a RemoteCode. execute() arms a timeout on the timeoutMonitor thread and posts
 * the binder call to the requestCenter thread, which blocks in remoteService() until a binder
 * exists. The service answers through IRemoteCallback, and those answers are replayed on the
 * bizCenter thread. Events the service pushes reach the eventCenter messenger and are passed on to
 * Observable observers. Connection state is shared by these threads and the main thread. Start,
 * stop and connect run under the instance monitor, and threads waiting for a bind are woken
 * through SERVICE_LOCK.
 */
package com.tencent.wns.client;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.Global;
import com.tencent.base.debug.PerfLog;
import com.tencent.base.os.HandlerThreadEx;
import com.tencent.base.os.Native;
import com.tencent.base.util.CaseInsensitiveHashMap;
import com.tencent.base.util.ExceptionUtil;
import com.tencent.base.util.ProcessUtils;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.config.Settings;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.Client;
import com.tencent.wns.data.Const;
import com.tencent.wns.data.Option;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.IWnsService;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.service.WnsAlarm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Random;
import java.util.Set;

public class WnsServiceHost extends Observable implements ServiceConnection {

    public static final String TAG = "WnsClient";
    /**
     * Title and text for the dialog that remoteService() asks the host to show when binding keeps
     * failing on SDK levels below 19.
     */
    private static final String BIND_FAIL_DIALOG_TITLE = "提示";
    private static final String BIND_FAIL_DIALOG_CONTENT = "异常情况导致应用无法正常启动，请尝试重启手机解决问题";
    /**
     * Upper bound on the number of bind attempts in one remoteService() call.
     */
    private static final int SERVICE_START_THRESHOLD = 100;

    /**
     * Integer.MIN_VALUE means no pid has been returned by setClientInfo yet; onServiceConnected
     * treats that value as a failed handshake.
     */
    private volatile int servicePid = Integer.MIN_VALUE;
    /**
     * True from a successful bindService until onServiceConnected or stopAndUnbindService clears
     * it. While it is true, startService(Reason) does not bind again and just reports success.
     */
    private volatile boolean serviceConnecting = false;
    /**
     * Null whenever no usable binder is held. Every stop path resets it, and isServiceAvailable()
     * reads only this field.
     */
    private volatile IWnsService remoteService;
    /**
     * Monitor that remoteService() waits on, for at most one interval per attempt.
     * onServiceConnected wakes it whether or not the binder was valid.
     */
    private volatile Object SERVICE_LOCK = new Object();
    /**
     * Cleared by a user stop so that onServiceDisconnected does not schedule an automatic restart.
     * Set again by any later start.
     */
    private volatile boolean userStartService = true;

    /**
     * Static, so the two-hour spacing between host failure reports holds across all instances in
     * the process.
     */
    private static long lastReportLogTime = 0;

    /**
     * Runs on the eventCenter thread for messages the service sends to its messenger. Events that
     * onServiceEvent does not intercept are broadcast, and setChanged() is needed because
     * Observable only notifies after it has been marked changed.
     */
    private Handler.Callback eventCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (!onServiceEvent(msg)) {
                setChanged();
                notifyObservers(msg);
            }
            return false;
        }
    };

    private Handler.Callback requestCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    };

    private Handler.Callback timeoutCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    };

    private Handler.Callback bizCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    };

    private Client client;

    /**
     * Start time in milliseconds of the business callback now running on bizCenter, or 0 when none
     * is running. BizCallbackMonitor compares it with its own copy to detect a stuck callback.
     */
    private volatile long asyncDealGuard = 0;

    /**
     * Sent to the service as an intent extra on each start. This class never assigns it, so it
     * stays 0 unless a subclass or caller sets it.
     */
    private int onStartCommandReturn;

    /**
     * Counts disconnects since the last RemoteCode.execute(), which resets it. Automatic restarts
     * stop once it reaches 3.
     */
    private volatile int restartTimes = 0;

    private String mPrivateServer = null;
    private String mPrivateServerType = "wns.debug.ip";

    /**
     * Null means the app has not reported a foreground or background state. Only a non-null value
     * is pushed to the service after it connects.
     */
    protected Boolean isBackground = null;

    private HandlerThreadEx eventCenter;
    private HandlerThreadEx requestCenter;
    private HandlerThreadEx timeoutMonitor;
    private HandlerThreadEx bizCenter;
    /**
     * RemoteCodes that still have a callback to deliver, guarded by its own monitor. A code leaves
     * the set when it finishes, times out or is cleared in bulk.
     */
    private HashSet<RemoteCode> remoteCodeSet;

    private Settings settings = new Settings();

    private static final long MIN_BIND_WAIT_TIME = 20 * 1000;
    private static final long MAX_BIND_WAIT_TIME = 60 * 1000;
    private static final long BIND_WAIT_TIME_INTERVAL = 20 * 1000;

    /**
     * Current bind-wait bounds in milliseconds, refreshed from Option at the start of each
     * blocking bind in remoteService().
     */
    private long bindWaitTimeMin = MIN_BIND_WAIT_TIME;
    private long bindWaitTimeMax = MAX_BIND_WAIT_TIME;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ArrayList<String> domainForPSkey = null;
    private Map<String, String> extraKV = new HashMap<String, String>();

    /**
     * Registered on this Observable in the constructor. Only the config update does any work: it
     * stores the config with case-insensitive keys and persists the two bind-wait bounds to
     * Option.
     */
    WnsObserver wnsClientObserver = new WnsObserver() {

        @Override
        public void onlineStateUpdate() {
        }

        @Override
        public void onWnsHeartbeat(int state, long interval) {
        }

        @Override
        public void onSuicideTime(int time) {
        }

        @Override
        public void onServiceConnected(long uin) {
        }

        @Override
        public void onServerStateUpdate(int state, int extraState) {
        }

        @Override
        public void onServerLoginSucc(long uin, int term) {
        }

        @Override
        public void onServerLoginFailed(long uin, int errCode, String errMsg) {
        }

        @Override
        public void onOtherEvent(Message msg) {
        }

        @Override
        public void onInternalError(int errCode, String errMsg) {
        }

        @Override
        public void onExpVersionLimit(int errCode, String expDesc, String expUrl) {
        }

        @Override
        public void onConfigUpdate(Map<String, Map<String, Object>> configMap) {
            configMap = CaseInsensitiveHashMap.transform(configMap);
            settings.onConfigUpdate(configMap);
            // Values written here are read by the next remoteService() call. That call takes its
            // starting wait from the old field before reloading, so a new minimum only applies
            // from the following bind.
            Option.putLong("BindWaitTimeMin", settings.getLong("BindWaitTimeMin", MIN_BIND_WAIT_TIME));
            Option.putLong("BindWaitTimeMax", settings.getLong("BindWaitTimeMax", MAX_BIND_WAIT_TIME));
            Option.commit();
        }

        @Override
        public void onAuthFailed(String serviceCmd, int errCode) {

        }
    };

    protected void setDomain(ArrayList<String> domain) {
        domainForPSkey = domain;
    }

    /**
     * Returns true to consume an event so that it is not forwarded to observers. Only
     * RUNTIME_CHANGED is consumed; it hands arg1 to the access collector as the run mode.
     */
    protected boolean onServiceEvent(Message msg) {
        boolean intercept = false;

        // run mode event
        if (msg.what == Const.Event.RUNTIME_CHANGED) {
            AccessCollector.getInstance().setRunMode(msg.arg1);
            intercept = true;
        }

        return intercept;
    }

    /**
     * Starts WnsMain as well as binding it. A started service keeps running after an unbind until
     * stopService is called. Failures are logged only, because binding is attempted anyway.
     */
    private void initService() {
        try {
            Intent intent = new Intent();
            intent.putExtra("start_source", 0);
            intent.putExtra("onStartCommandReturn", onStartCommandReturn);
            intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
            ComponentName cn = Global.startService2(intent);
            WnsClientLog.i(TAG, "Service Prepared as <" + cn + "> with flag = " + intent.getFlags());
        } catch (Exception ex) {
            WnsClientLog.e(TAG, "initService failed", ex);
        }
    }

    /**
     * Synchronous public entry point. It binds with Reason.UserCall and returns whether
     * bindService accepted the request, not whether the binder has arrived yet.
     */
    public boolean startService() throws Native.NativeException {
        return startService(false, null);
    }

    public boolean startService(OnServiceStartListener listener) {
        return startService(true, listener);
    }

    /**
     * The listener is called on the caller's thread once the bind request has been made. This
     * class only ever reports Success or SystemError, and any exception from the bind is counted
     * as SystemError.
     */
    private boolean startService(boolean mustWithListener, OnServiceStartListener listener) {
        long ts = System.currentTimeMillis();
        boolean result = false;
        try {
            result = startService(Reason.UserCall);
        } catch (Exception e) {
            WnsClientLog.e(TAG, "startService(Reason.Restart) exception  :", e);
        }
        if (listener != null) {
            if (result)
                listener.onServiceStarted(ServiceStartResult.Success);
            else
                listener.onServiceStarted(ServiceStartResult.SystemError);
        }
        PerfLog.w("startService  cost=" + (System.currentTimeMillis() - ts) + "");
        return result;
    }

    public void stopService() {
        stopService(true);
    }

    /**
     * The argument is passed on as forceKill. A logout is still requested before the service is
     * stopped.
     */
    public void stopService(boolean user) {
        stopService(true, user);
    }

    /**
     * When the service answers a ping, command 6 is sent with no callback; logout() uses the same
     * command. Clearing userStartService before stopping ensures the disconnect that follows is
     * not treated as a crash to recover from.
     */
    public void stopService(boolean user, boolean forceKill) {
        WnsClientLog.d(TAG, "Stop Service By User [ Logout = " + user + ", Kill = " + forceKill + " ]");

        if (user) {
            RemoteData.LogoutArgs logoutArgs = new RemoteData.LogoutArgs(-1, null, true, true);
            if (isServiceAlive()) {
                try {
                    // logout command
                    remoteService.invoke(6, logoutArgs.toBundle(), null);
                } catch (RemoteException e) {
                }
            }
        }

        userStartService = false;
        stopService(Reason.UserCall);

        if (forceKill) {
            killService();
        }
    }

    /**
     * Binding is serialized on the instance monitor. isConnected starts as true, so a call made
     * while a bind is already pending returns true without binding again.
     */
    private boolean startService(Reason reason) {
        boolean isConnected = true;
        synchronized (this) {
            WnsClientLog.w(TAG, "Service START for " + reason);

            if (serviceConnecting) {
                WnsClientLog.w(TAG, "I'm Connecting now, Take it Easy, Man?");
            } else {
                userStartService = true;

                initService();

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));

                // If the first bind is refused, one retry follows 100 ms later. If the retry is
                // also refused, everything is torn down and onServiceConnected is posted with a
                // null binder after 200 ms. That wakes threads waiting in remoteService() instead
                // of leaving them for a full interval.
                isConnected = Global.bindService2(intent, this, Context.BIND_AUTO_CREATE);
                if (!isConnected) {
                    WnsClientLog.i(TAG, "bindService() first time failed!!");

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    isConnected = Global.bindService2(intent, this, Context.BIND_AUTO_CREATE);
                    if (!isConnected) {
                        WnsClientLog.i(TAG, "bindService() second time failed too!!");

                        stopService(Reason.SystemFatal);

                        new Handler(Global.getMainLooper2()).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                WnsClientLog
                                        .i(TAG,
                                                "bindService() twice failed , then inform the client by called onServiceConnected()");
                                WnsServiceHost.this.onServiceConnected(new ComponentName(Global.getContext(),
                                        "com.tencent.wns.service.WnsMain"), null);
                            }
                        }, 200);

                        return false;
                    }
                }

                WnsClientLog.i(TAG, "bindService() success!!");

                // Marks the bind as pending so that concurrent starts wait for onServiceConnected
                // rather than binding again.
                if (isConnected) {
                    serviceConnecting = true;
                }
            }
        }

        return isConnected;
    }

    /**
     * Stops the service's alarms and then kills the process whose pid setClientInfo returned.
     */
    public void killService() {
        WnsClientLog.e(TAG, "Service[" + servicePid + "] will be Terminated");
        WnsAlarm.stop();
        android.os.Process.killProcess(servicePid);
    }

    /**
     * Returns -1 while no binder is held, even if an earlier connection recorded a pid.
     */
    public int getServicePid() {
        return isServiceAvailable() ? servicePid : -1;
    }

    /**
     * Also called directly with a null binder after two failed binds. In that case asInterface
     * yields null, the ping check tears the connection down, and execution still reaches the
     * notifyAll that releases waiting threads.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (this) {
            try {
                WnsClientLog.e(TAG, "onServiceConnected, service=" + service);

                if (serviceConnecting)
                    serviceConnecting = false;

                this.remoteService = IWnsService.Stub.asInterface(service);

                if (!(remoteService != null ? remoteService.ping() : false)) {
                    WnsClientLog.w(TAG, "ping failed");
                    stopService(Reason.ClientError);
                }

                // Handshake bundle: the client description, the eventCenter messenger that the
                // service uses to push events back, and this process's name. The service replies
                // with its pid.
                Bundle bundle = new Bundle();

                bundle.putParcelable("ipc.client.info", getClient());
                bundle.putParcelable("ipc.client.notifier", eventCenter.getMessenger());
                bundle.putString("ipc.client.proc_name", ProcessUtils.myProcessName(Global.getContext()));

                if (isServiceAvailable())
                    servicePid = remoteService.setClientInfo(bundle);

                if (servicePid == Integer.MIN_VALUE) {
                    WnsClientLog.w(TAG, "setClientInfo failed");
                    stopService(Reason.ClientError);
                } else {
                    // Settings made before the connection existed are replayed here: the private
                    // server pair, the background flag and every stored extra key-value pair.
                    if (isServiceAlive()) {
                        WnsClientLog.i(TAG, "Set private type => " + mPrivateServerType + ", Server => "
                                + mPrivateServer);
                        remoteService.setExtraParams(this.mPrivateServerType, this.mPrivateServer);
                    }

                    if (isBackground != null) {
                        WnsClientLog.i(TAG, "Set background => " + isBackground);
                        setExtraParams("idle.timespan", String.valueOf(isBackground));
                    }

                    setExtraKV();
                }
            } catch (Exception e) {
                WnsClientLog.w(TAG, "", e);
                stopService(Reason.ClientError);
            }

            if (remoteService != null) {
                WnsClientLog.e(TAG, "onServiceConnected got a binder");
            }
            // Runs on every outcome, failures included. Threads blocked in remoteService() then
            // re-check the field instead of waiting out the interval.
            synchronized (SERVICE_LOCK) {
                SERVICE_LOCK.notifyAll();
            }
        }
    }

    private void stopService(Reason reason) {
        synchronized (this) {
            try {
                WnsClientLog.w(TAG, "Service STOP for " + reason);
                stopAndUnbindService();
            } catch (Exception e) {
                WnsClientLog.e(TAG, "", e);
            }
        }
    }

    /**
     * Each teardown step has its own try, so an unbind failure does not stop the two stopService
     * calls. remoteService is nulled last and serviceConnecting is cleared first.
     */
    private void stopAndUnbindService() {
        WnsClientLog.w(TAG, "stopAndUnbindService now");

        serviceConnecting = false;

        try {
            Global.unbindService2(this);
        } catch (Exception e) {
            WnsClientLog.e(TAG, "", e);
        }

        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.service.WnsMain"));
            Global.stopService2(intent);
        } catch (Exception e) {
            WnsClientLog.e(TAG, "", e);
        }

        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(Global.getContext(), "com.tencent.wns.export.EmptyService"));
            Global.stopService2(intent);
        } catch (Exception e) {
            WnsClientLog.e(TAG, "", e);
        }

        remoteService = null;
    }

    /**
     * The system calls this when the service process dies. When the user has not stopped the
     * service, recovery is posted to the front of the timeoutMonitor queue so that it runs before
     * any pending timeouts.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (this) {
            ++restartTimes;

            stopService(Reason.Disconnect);

            if (userStartService) {
                timeoutMonitor.getHandler().postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        // RemoteCodes already sent to the dead service fail with code 528 at once.
                        // Codes not yet sent stay queued and are delivered after reconnecting.
                        clearTimeoutMonitorExcept(528); // 保留所有不依赖Remote返回的事务

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }

                        // For example, a third disconnect with no new request in between makes
                        // restartTimes 3, and no restart follows. The next execute() resets the
                        // count and binds through remoteService().
                        if (restartTimes < 3) {
                            try {
                                startService(Reason.Restart);
                            } catch (Exception e) {
                                WnsClientLog.e(TAG, "startService(Reason.Restart) exception  :", e);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Only checks for a held binder, without any IPC. isServiceAlive() adds a ping and reports
     * false if the ping throws.
     */
    public boolean isServiceAvailable() {
        return remoteService != null;
    }

    public boolean isServiceAlive() {
        boolean ok = false;

        try {
            ok = isServiceAvailable() && remoteService.ping();
        } catch (Exception e) {
            WnsClientLog.e(TAG, "Remote Service is Dead");
        }

        return ok;
    }

    /**
     * Returns the binder, binding and blocking first if none is held. On the requestCenter thread
     * this can block for minutes. Each successful bind request waits up to 20 s. With the defaults
     * (20 s min, 60 s max), a run where the binder never arrives goes: wait; countdown hits 0,
     * unbind, wait grows to 40 s; wait twice; unbind, grows to 60 s; wait three times; then give
     * up. That is six waits, about 120 s.
     */
    public IWnsService remoteService() {
        if (remoteService == null) {
            long tempMin = bindWaitTimeMin;
            long tsBegin = System.currentTimeMillis();
            long waitTime = tempMin;

            bindWaitTimeMin = Option.getLong("BindWaitTimeMin", MIN_BIND_WAIT_TIME); // 单位毫秒
            bindWaitTimeMax = Option.getLong("BindWaitTimeMax", MAX_BIND_WAIT_TIME);
            boolean result = false;
            int times = 0;
            int faileType = 0;
            // A refused bind sleeps 1 s and leaves result false, so the countdown does not
            // advance. Those attempts are limited only by SERVICE_START_THRESHOLD.
            while (remoteService == null && times < SERVICE_START_THRESHOLD) {
                ++times;
                try {
                    if (result) {
                        waitTime = waitTime - BIND_WAIT_TIME_INTERVAL;
                        if (waitTime <= 0) {
                            // The wait grows by 20 s per round while it is below the maximum. If
                            // the configured maximum is below the minimum, it keeps growing until
                            // the attempt limit stops the loop.
                            if (tempMin < bindWaitTimeMax || bindWaitTimeMax < bindWaitTimeMin) {
                                WnsClientLog.w(TAG, "stop and unbind service ,wait time = " + tempMin);
                                stopAndUnbindService();
                                tempMin += BIND_WAIT_TIME_INTERVAL;
                                waitTime = tempMin;
                            } else {
                                WnsClientLog.w(TAG, "post delay to clean app user data");
                                // clear app and warn user

                                if (Build.VERSION.SDK_INT >= 19) {
                                    faileType = 604;
                                } else {
                                    faileType = 605;
                                }

                                mainHandler.postDelayed(new Runnable() {

                                    @SuppressLint("NewApi")
                                    @Override
                                    public void run() {
                                        if (Build.VERSION.SDK_INT >= 19) {
                                            WnsClientLog.w(TAG, "clean app user data to force stop app");
                                            ((ActivityManager) (Global.getApplicationContext2())
                                                    .getSystemService(Context.ACTIVITY_SERVICE))
                                                    .clearApplicationUserData();
                                        } else {
                                            WnsClientLog.w(TAG, "warn user to restart device");
                                            Global.getHostInterface().showDialog(BIND_FAIL_DIALOG_TITLE, BIND_FAIL_DIALOG_CONTENT);
                                        }
                                    }
                                }, 10000);
                                break;
                            }
                        }
                    }

                    // Once a bind is pending, later calls return true at once. The loop then keeps
                    // waiting on SERVICE_LOCK until onServiceConnected notifies it or the interval
                    // ends.
                    result = startService(Reason.Restart);
                    if (result) {
                        synchronized (SERVICE_LOCK) {
                            try {
                                SERVICE_LOCK.wait(BIND_WAIT_TIME_INTERVAL);
                            } catch (InterruptedException e) {
                            }
                        }
                    } else {
                        SystemClock.sleep(1000L);
                    }
                } catch (Exception e) {
                    WnsClientLog.e(TAG, "startService(Reason.Restart) exception  ", e);
                    SystemClock.sleep(5000L);
                }
            }

            // This statistic is recorded after every call that had to bind, including successful
            // ones, for which the failure type stays 0. The uin is the last key iterated from the
            // logged-in accounts, or 10000 when there are none.
            long tsCost = (System.currentTimeMillis() - tsBegin) / 1000;
            Map<Long, String> logined = getLoginedAccounts();
            long uin = 10000;
            if (logined != null) {
                for (Map.Entry<Long, String> entry : logined.entrySet()) {
                    uin = entry.getKey();
                }
            }
            // statistic keys: 9 uin, 10 event name, 12 event time, 11 failed reason
            final Statistic s = AccessCollector.getInstance().create();
            s.setValue(9, uin);
            s.setValue(10, "wns.bind.fail");
            s.setValue(12, tsCost);
            if (remoteService == null) {
                Random random = new Random(System.currentTimeMillis());
                // The host report is sent only if no binder was obtained, at least two hours have
                // passed since the last report, and a 1-in-100000 random draw succeeds.
                if ((System.currentTimeMillis() - lastReportLogTime) >= 1000 * 60 * 60 * 2
                        && random.nextInt(100000) == 0) {
                    lastReportLogTime = System.currentTimeMillis();
                    Global.getHostInterface().report(
                            getClient().getQUA() + "-" + android.os.Build.VERSION.SDK_INT + "-wns.bind.fail" + "-"
                                    + (uin == 10000 ? 0 : uin) + "-" + faileType + "-" + tsCost, "");
                }
            }
            s.setValue(11, faileType);
            AccessCollector.getInstance().collect(s);

            WnsClientLog.i(TAG, "wns.bind.fail report to mm , errCode = " + faileType + ",timecost=" + tsCost + " s");
        }
        return remoteService;
    }

    /**
     * Both overloads queue work on the single requestCenter thread, so binder calls made this way
     * run one at a time in posting order.
     */
    protected void ASYNC(Runnable code) {
        requestCenter.getHandler().post(code);
    }

    protected void ASYNC(Runnable code, long delay) {
        requestCenter.getHandler().postDelayed(code, delay);
    }

    /**
     * The code itself is both the Runnable and the token, so finishRemoteCall can cancel exactly
     * this timeout. Timeouts of 1 ms or less are not armed, but the code is still tracked for bulk
     * clearing.
     */
    private void monitorRemoteCall(RemoteCode code) {
        if (code.getTimeout() > 1) {
            timeoutMonitor.getHandler().postAtTime(code, code, SystemClock.uptimeMillis() + code.getTimeout());
        }

        synchronized (remoteCodeSet) {
            remoteCodeSet.add(code);
        }
    }

    private void finishRemoteCall(RemoteCode code) {
        synchronized (remoteCodeSet) {
            timeoutMonitor.getHandler().removeCallbacks(code, code);
            remoteCodeSet.remove(code);
        }
    }

    /**
     * Fails every tracked code with the given error. The set is copied and emptied under the lock,
     * and the callbacks run after it is released. Each run() then removes an already absent entry,
     * which does nothing.
     */
    private void clearTimeoutMonitor(int errorCode) {
        Set<RemoteCode> temp = null;

        synchronized (remoteCodeSet) {
            temp = new HashSet<RemoteCode>(remoteCodeSet);
            remoteCodeSet.clear();
        }

        if (temp != null) {
            for (RemoteCode code : temp) {
                timeoutMonitor.getHandler().removeCallbacks(code, code);
                code.errorCode = errorCode;
                code.run();
            }
        }
    }

    /**
     * Differs from clearTimeoutMonitor by failing only codes whose invoke has already returned.
     * Unsent codes keep their timeouts and set membership.
     */
    private void clearTimeoutMonitorExcept(int errorCode) {
        Set<RemoteCode> temp = null;

        synchronized (remoteCodeSet) {
            temp = new HashSet<RemoteCode>();

            for (Iterator<RemoteCode> it = remoteCodeSet.iterator(); it.hasNext();) {
                RemoteCode code = it.next();
                if (code.isWaitingRemote()) {
                    temp.add(code);
                    it.remove();
                }
            }
        }

        if (temp != null) {
            for (RemoteCode code : temp) {
                timeoutMonitor.getHandler().removeCallbacks(code, code);
                code.errorCode = errorCode;
                code.run();
            }
        }
    }

    /**
     * Attaches the stored domain list, when set, before sending command 1. oauth uses the same
     * command without it.
     */
    public void auth(final RemoteData.AuthArgs args, RemoteCallback.AuthCallback callback) {
        if (domainForPSkey != null)
            args.setDomain(domainForPSkey);

        new RemoteCode(1, args, callback).execute();
    }

    public void oauth(final RemoteData.AuthArgs args, RemoteCallback.OAuthLocalCallback callback) {
        new RemoteCode(1, args, callback).execute();
    }

    public void register(final RemoteData.RegArgs args, RemoteCallback.RegCallback callback) {
        new RemoteCode(2, args, callback).execute();
    }

    public void statePass(final RemoteData.StatePassArgs args, RemoteCallback.StatePassCallback callback) {
        new RemoteCode(3, args, callback).execute();

    }

    public void login(final RemoteData.LoginArgs args, RemoteCallback.LoginCallback callback) {
        new RemoteCode(4, args, callback).execute();
    }

    public void transfer(final RemoteData.TransferArgs args, RemoteCallback.TransferCallback callback) {
        // The transfer's own timeout gets a 90 s margin added for the local watchdog. For example,
        // args with 30000 ms give a local timeout of 120000 ms.
        new RemoteCode(5, args, callback, args.getTimeout() + 90 * 1000).execute();
    }

    public void transferAnonymous(final RemoteData.TransferArgs args, RemoteCallback.TransferCallback callback) {
        new RemoteCode(9, args, callback, args.getTimeout() + 90 * 1000).execute();
    }

    public void regGid(final RemoteData.RegGidArgs args, RemoteCallback.RegGidCallback callback) {
        new RemoteCode(7, args, callback).execute();
    }

    public void reportLog(final RemoteData.ReportLogArgs args, RemoteCallback.ReportLogCallback callback) {
        new RemoteCode(8, args, callback).execute();
    }

    public void uploadFile(final RemoteData.ReportLogArgs args, RemoteCallback.ReportLogCallback callback) {
        new RemoteCode(10, args, callback).execute();
    }

    public void logout(final RemoteData.LogoutArgs args, RemoteCallback.LogoutCallback callback) {
        WnsClientLog.w(TAG, "Clear All Pendin' Request For LOGOUT");

        // Fails every pending request with code 583 before the logout goes out. The logout then
        // gets 20 s if the server is told, otherwise 15 s.
        clearTimeoutMonitor(583);

        long timeout = args.isTellServer() ? 20000 : 15000;

        new RemoteCode(6, args, callback, timeout).execute();
    }

    public Map<Long, String> getLoginedAccounts() {
        if (isServiceAvailable()) {
            try {
                return remoteService.getLoginedAccounts();
            } catch (RemoteException e) {
            } catch (ClassCastException e) {
                WnsClientLog.e(TAG, "Cannot use the Map", e);
            }
        }
        return null;
    }

    /**
     * A binder answer is cached in AccountDB even when it is null. A RemoteException, or having no
     * binder, falls back to the cached ticket.
     */
    public A2Ticket getA2Ticket(String name) {
        if (isServiceAvailable()) {
            try {
                final A2Ticket a2Ticket = remoteService.getA2Ticket(name);
                AccountDB.cacheA2Ticket(name, a2Ticket);
                if (a2Ticket == null) {
                    WnsClientLog.i(TAG, "getA2 from wns is null");
                }
                return a2Ticket;
            } catch (RemoteException e) {
            }
        }
        WnsClientLog.i(TAG, "getA2 from db cache");
        return AccountDB.getCachedA2Ticket(name);
    }

    /**
     * With a binder and no stored accounts this returns null without consulting the cache. A
     * RemoteException or an unexpected map type falls back to the cached list.
     */
    public HashMap<AccountInfo, A2Ticket> getA2TicketList() {
        if (isServiceAvailable()) {
            List<AccountInfo> infos = AccountDB.getAccountList();
            int length = (infos == null ? 0 : infos.size());
            if (length < 1) {
                return null;
            }

            String[] nameList = new String[length];
            for (int i = 0; i < length; ++i) {
                nameList[i] = infos.get(i).getNameAccount();
            }

            try {
                final HashMap<AccountInfo, A2Ticket> a2TicketList = (HashMap<AccountInfo, A2Ticket>) remoteService
                        .getA2TicketList(nameList);
                return a2TicketList;
            } catch (RemoteException e) {
            } catch (ClassCastException e) {
            }
        }
        return AccountDB.getCachedA2TicketList();
    }

    /**
     * A name type of -1 is rejected before any lookup. The binder result is not cached here,
     * unlike A2, and the fallback reads the cache for the given name type.
     */
    public B2Ticket getB2Ticket(long uin, int nameType) {
        if (nameType == -1) {

            throw new IllegalArgumentException("please use proper loginType , see Const.LoginType for more info");
        }
        if (isServiceAvailable()) {
            try {
                final B2Ticket b2Ticket = remoteService.getB2Ticket(uin);
                if (b2Ticket == null) {
                    WnsClientLog.i(TAG, "getB2 from wns is null");
                }
                return b2Ticket;
            } catch (RemoteException e) {
            }
        }
        WnsClientLog.i(TAG, "getB2 from db cache ");
        return AccountDB.getCachedB2Ticket(uin, nameType);
    }

    @Deprecated
    public B2Ticket getB2Ticket(long uin) {
        return getB2Ticket(uin, 0);
    }

    /**
     * A uid that does not parse as a long is logged and yields null.
     */
    public B2Ticket getB2Ticket(String uid, int nameType) {
        B2Ticket b2Ticket = null;
        try {
            b2Ticket = getB2Ticket(Long.parseLong(uid), nameType);
        } catch (NumberFormatException e) {
            WnsClientLog.e(TAG, "getB2Ticket with invalid uid", e);
        }
        return b2Ticket;
    }

    /**
     * Like the other Code-based setters, this goes through remoteService() on requestCenter, so it
     * binds first if needed. The synchronous getters below just give up when no binder is held.
     */
    public void setPushState(final long uin, final boolean pushEnabled, final int pushFlag) {
        ASYNC(new Code() {

            @Override
            public void code() throws RemoteException {
                IWnsService nsService = remoteService();
                if (nsService != null) {
                    nsService.setPushState(uin, pushEnabled, pushFlag);
                }
            }
        });
    }

    /**
     * The logged cost covers only queuing, since the binder call runs later on requestCenter.
     */
    public void setExtraParams(final String key, final String value) {
        long ts = System.currentTimeMillis();
        ASYNC(new Code() {

            @Override
            public void code() throws RemoteException {
                IWnsService nsService = remoteService();
                if (nsService != null) {
                    nsService.setExtraParams(key, value);
                }
            }
        });
        PerfLog.w("setExtraParams cost=" + (System.currentTimeMillis() - ts));
    }

    /**
     * The pair is also kept in extraKV so that setExtraKV can resend it after every reconnect.
     */
    public void setExtraParamsMem(final String valueKey, final String val) {
        extraKV.put(valueKey, val);
        ASYNC(new Code() {

            @Override
            public void code() throws RemoteException {
                IWnsService nsService = remoteService();
                if (nsService != null) {
                    nsService.setExtraParamsMemKV("extra.deviceinfos", valueKey, val);
                }
            }
        });
    }

    /**
     * setExtraParamsMem puts each key back into extraKV while this loop iterates it. Replacing the
     * value of an existing HashMap key is not a structural change, so the iterator stays valid.
     */
    private void setExtraKV() {
        Iterator<Map.Entry<String, String>> iter = extraKV.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            setExtraParamsMem(entry.getKey(), entry.getValue());
        }
    }

    public void setGuestMode(final long uin, final boolean guestMode) {
        ASYNC(new Code() {

            @Override
            public void code() throws RemoteException {
                WnsClientLog.i(TAG, "setGuestMode: uin=" + uin + "  ,  guestMode: " + guestMode);
                IWnsService nsService = remoteService();
                if (nsService != null) {
                    nsService.setGuestMode(uin, guestMode);
                }
            }
        });
    }

    /**
     * Returns 0 when no binder is held or the call fails.
     */
    public int getServerState() {
        int ret = 0;
        if (isServiceAvailable()) {
            try {
                ret = remoteService.getServerState();
            } catch (RemoteException e) {

            }
        }
        return ret;
    }

    public Map<String, Map<String, Object>> getConfigMap() {
        Map<String, Map<String, Object>> configMap = null;
        if (isServiceAvailable()) {
            try {
                return remoteService.getConfig();
            } catch (RemoteException e) {

            }
        }
        return configMap;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * Only stored here; the values reach the service during the next onServiceConnected.
     */
    public void setPrivateServer(String type, String address) {
        this.mPrivateServerType = type;
        this.mPrivateServer = address;
    }

    public void setTimer(final String id, final long start, final long end, final boolean wifiOnly) {

        ASYNC(new Code() {

            @Override
            public void code() throws RemoteException {
                IWnsService nsService = remoteService();
                if (nsService != null) {
                    boolean ret = nsService.setTimer(id, start, end, wifiOnly);
                    WnsClientLog.i(TAG, "set wns Timer=" + ret + ", id=" + id + ",start=" + start + ",end="
                            + end + ",now=" + System.currentTimeMillis());
                }
            }
        });
    }

    public void removeTimer(final String id) {

        ASYNC(new Code() {

            @Override
            public void code() throws RemoteException {
                IWnsService nsService = remoteService();
                if (nsService != null) {
                    boolean ret = nsService.removeTimer(id);
                    WnsClientLog.i(TAG, "remove wns Timer=" + ret + ",id=" + id);
                }
            }
        });
    }

    /**
     * Synchronous binder query. Returns false without binding when no binder is held or the call
     * throws.
     */
    public boolean checkTimer(final String id) {
        if (isServiceAvailable()) {
            try {
                return remoteService.checkTimer(id);
            } catch (RemoteException e) {
            }
        }
        return false;

    }

    public boolean setXiaoMiId(final long uin, final String xiaoMiId) {
        if (isServiceAvailable()) {
            try {
                return remoteService.setXiaoMiId(uin, xiaoMiId);
            } catch (RemoteException e) {
                WnsClientLog.e(WnsServiceHost.TAG, "", e);
            }
        }
        return false;

    }
    
    public boolean setHuaweiId(final long uin, final String huaweiId) {
        if (isServiceAvailable()) {
            try {
                return remoteService.setHuaweiId(uin, huaweiId);
            } catch (RemoteException e) {
                WnsClientLog.e(WnsServiceHost.TAG, "", e);
            }
        }
        return false;

    }

    /**
     * Reads "net.type" from the service's "wns.net.info" block. Returns 0 when no binder is held
     * or the service returns no map.
     */
    public int getNetModeType() {
        int netModeType = 0;
        if (isServiceAvailable()) {
            try {
                Map<String, Object> serviceInfos = remoteService
                        .getServiceInfos("wns.net.info");
                if (serviceInfos != null) {
                    netModeType = (Integer) serviceInfos.get("net.type");
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return netModeType;
    }

    /**
     * Unlike the queued setters, this does not bind; the ack is dropped with a log line when no
     * binder is held.
     */
    public void ackPush(long uin, long pushId) {
        if (isServiceAvailable()) {
            try {
                remoteService.ackPush(uin, pushId);
            } catch (RemoteException e) {
                WnsClientLog.e(WnsServiceHost.TAG, "", e);
            }
        } else {
            WnsClientLog.i(WnsServiceHost.TAG, "service not available, client ack push failed");
        }
    }

    /**
     * Runnable wrapper for binder work. On DeadObjectException the connection is torn down, making
     * remoteService null, and run() repeats immediately, so the retried code() rebinds through
     * remoteService(). Other RemoteExceptions are only logged.
     */
    protected abstract class Code implements Runnable {

        public abstract void code() throws RemoteException;

        @Override
        public void run() {
            try {
                code();
            } catch (DeadObjectException e) {
                stopService(Reason.RemoteDead);
                run();
            } catch (RemoteException e) {
                WnsClientLog.e(TAG, "Remote Code Exception : ", e);
            }
        }
    }

    /**
     * The labels are what the start and stop log lines print, through toString().
     */
    private enum Reason {
        UserCall("用户调用"), Restart("断开后重连"), Disconnect("服务主动断开"), ClientError("发生错误断开"), RemoteDead("服务挂了"), SystemFatal(
                "服务启动失败");

        private String reason;

        private Reason(String reason) {
            this.reason = reason;
        }

        @Override
        public String toString() {
            return reason;
        }
    }

    /**
     * One request: its command, arguments and local callback. It doubles as the binder callback
     * the service answers on and as the timeout Runnable posted to timeoutMonitor. finished is set
     * once by a final answer, a timeout or a bulk failure, and guarantees the callback completes
     * only once.
     */
    protected class RemoteCode extends IRemoteCallback.Stub implements Runnable {

        private int cmd;
        private RemoteData args;
        private RemoteCallback.LocalCallback callback;
        /**
         * Local watchdog in milliseconds, 150 s unless the caller passes another value.
         */
        private long timeout = 150000;
        protected volatile boolean finished = false;
        protected volatile boolean isWaitingRemote = false;

        /**
         * Error handed to onTimeout. It stays 528 for a plain timeout and is overwritten by bulk
         * clears, for example with 583 on logout.
         */
        public int errorCode = 528;

        public RemoteCode(int cmd, RemoteData args, RemoteCallback.LocalCallback callback, long timeout) {
            setCmd(cmd);
            setArgs(args);
            setCallback(callback);
            setTimeout(timeout);

            setFinished(false);
        }

        public RemoteCode(int cmd, RemoteData args, RemoteCallback.LocalCallback callback) {
            this(cmd, args, callback, 150000);
        }

        /**
         * Every new request resets the disconnect counter, which re-enables automatic restarts.
         * Requests without a callback are not tracked and can never time out.
         */
        public void execute() {
            restartTimes = 0;

            if (callback != null) {
                monitorRemoteCall(RemoteCode.this);
            }

            ASYNC(new Code() {

                @Override
                public void code() throws RemoteException {
                    // A code that already timed out or was cleared while queued is skipped. When
                    // no binder can be obtained, the code fails at once through run() with its
                    // current error code.
                    if (!isFinished()) {
                        IWnsService remote = remoteService();
                        if (remote != null) {
                            // waitingRemote turns true only after invoke returns. A disconnect
                            // before that point keeps the code queued for resending instead of
                            // failing it.
                            setWaitingRemote(false);
                            remote.invoke(cmd, getArgs().toBundle(), RemoteCode.this);
                            setWaitingRemote(true);
                        } else {
                            timeoutMonitor.getHandler().removeCallbacks(this, this);
                            RemoteCode.this.run();
                        }
                    }
                }
            });
        }

        /**
         * Called on a binder thread. The work is moved to the single bizCenter thread so that
         * business callbacks run one at a time and in arrival order.
         */
        @Override
        public void onRemoteCallback(final Bundle data) throws RemoteException {
            bizCenter.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    asyncDealGuard = System.currentTimeMillis();
                    WnsClientLog.d(TAG, "RemoteCallback begin, guard = " + asyncDealGuard + ", args = "
                            + String.valueOf(args));

                    // 开启业务侧回调处理超时监控
                    BizCallbackMonitor monitor = new BizCallbackMonitor(asyncDealGuard);
                    monitor.startMonitor();

                    try {
                        final RemoteCallback.LocalCallback cb = callback;

                        if (cb != null && !isFinished()) {
                            // The callback decides whether this answer completes the request. A
                            // false return keeps the code open for further answers, and its
                            // timeout stays armed.
                            final boolean finished = cb.onRemoteCallback(args, data);
                            if (finished) {
                                setFinished(finished);
                            }
                        }
                    } catch (final Exception e) {
                        // Exceptions are caught so that one failing callback cannot kill the
                        // bizCenter thread.
                        WnsClientLog.e("Binder", "Remote Exception Protection : ", e);
                    }

                    // 关闭业务侧回调处理超时监控
                    monitor.cancelMonitor();
                    WnsClientLog.d(TAG, "bizcallback end, guard = " + asyncDealGuard + ",cost(ms) = "
                            + (System.currentTimeMillis() - asyncDealGuard));
                    asyncDealGuard = 0;
                }
            });
        }

        /**
         * Timeout path, also used for forced failures. Marking the code finished before calling
         * onTimeout also removes it from tracking, so a late remote answer is ignored.
         */
        @Override
        public void run() {
            RemoteCallback.LocalCallback cb = callback;

            if (cb != null && !isFinished()) {
                setFinished(true);
                cb.onTimeout(args, errorCode);
            }
        }

        public final RemoteData getArgs() {
            return args;
        }

        public final void setArgs(RemoteData args) {
            this.args = args;
        }

        public final RemoteCallback.LocalCallback getCallback() {
            return callback;
        }

        public final void setCallback(RemoteCallback.LocalCallback callback) {
            this.callback = callback;
        }

        public final int getCmd() {
            return cmd;
        }

        public final void setCmd(int cmd) {
            this.cmd = cmd;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public long getTimeout() {
            return timeout;
        }

        private boolean isFinished() {
            synchronized (this) {
                return finished;
            }
        }

        /**
         * Only a change of value does anything. Turning it true cancels the pending timeout and
         * removes the code from remoteCodeSet.
         */
        private void setFinished(boolean isFinished) {
            if (finished != isFinished) {
                synchronized (this) {
                    finished = isFinished;
                }

                if (isFinished) {
                    finishRemoteCall(this);
                }
            }
        }

        public boolean isWaitingRemote() {
            return isWaitingRemote;
        }

        public void setWaitingRemote(boolean isWaitingRemote) {
            this.isWaitingRemote = isWaitingRemote;
        }
    }

    // 为了防止binder的业务侧回调因为阻塞等其它原因而导致卡机, 需要添加超时监控和其它一些保护机制
    protected class BizCallbackMonitor implements Runnable {

        /**
         * Copy of asyncDealGuard taken when monitoring started. If the shared field still equals
         * it when the timer fires, that same callback is still running.
         */
        private long dealGuard = 0;
        public static final int TIMEOUT = 10 * 1000; // ms
        private long uin = 10000;

        public BizCallbackMonitor(long guard) {
            dealGuard = guard;
        }

        @Override
        public void run() {
            // The exception is not thrown. It only carries the bizCenter thread's current stack,
            // so the report shows where the callback is blocked. The collector is then forced to
            // deliver and flush right away.
            if (dealGuard == asyncDealGuard) {
                // 借助异常获取业务侧的调用栈
                Exception e = new RuntimeException("business callback timeout, please check!");
               try{
                   e.setStackTrace(bizCenter.getThread().getStackTrace());
                   WnsClientLog.e("BizCallbackMonitor", "bizCenter thread blocking, asyncDealGuard = " + dealGuard, e);
                   final String exceptionContent = Log.getStackTraceString(e);
                   // statistic keys: 9 uin, 10 event name, 12 event time, 11 failed reason, 17 exception info
                   final Statistic s = AccessCollector.getInstance().create();
                   s.setValue(9, uin);
                   s.setValue(10, "wns.callback.monitor");
                   s.setValue(12, System.currentTimeMillis() - dealGuard);
                   s.setValue(11, 0);
                   s.setValue(17, exceptionContent);

                   AccessCollector.getInstance().collect(s);
                   AccessCollector.getInstance().forceDeliver();
                   AccessCollector.getInstance().flush();
               }catch( Throwable t){
                   WnsClientLog.e(TAG, "BizCallbackMonitor", t);
               }
            }
        }

        /**
         * Runs on timeoutMonitor 10 s after the callback starts, unless cancelMonitor removes it
         * first.
         */
        public void startMonitor() {
            timeoutMonitor.getHandler().postDelayed(this, TIMEOUT);
        }

        public void cancelMonitor() {
            timeoutMonitor.getHandler().removeCallbacks(this, this);
        }

        public void stopMonitor() {
            cancelMonitor();
        }
    }

    protected WnsServiceHost() {
    }

    /**
     * Outside the main process this only logs an error with a stack, and setup continues. It
     * creates the four worker threads and the tracking set that the rest of the class posts to,
     * and registers the config observer.
     */
    public WnsServiceHost(Client client) {
        long ts = System.currentTimeMillis();
        if (!TextUtils.isEmpty(ProcessUtils.myProcessName(Global.getContext()))
                && !ProcessUtils.isMainProcess(Global.getContext())) {
            WnsClientLog.e(TAG, "", ExceptionUtil
                    .here("call this from main proc!,curr proc name is " + ProcessUtils.myProcessName(Global.getContext())));
        }
        setClient(client);

        eventCenter = new HandlerThreadEx("Tencent_Wns.Event.Notifier", true, 10, eventCallback);
        requestCenter = new HandlerThreadEx("Tencent_Wns.Service.Invoker", true, 0, requestCallback);
        timeoutMonitor = new HandlerThreadEx("Tencent_Wns.Timeout.Monitor", true, 0, timeoutCallback);
        bizCenter = new HandlerThreadEx("Tencent_Wns.Service.callback", true, 0, bizCallback);
        remoteCodeSet = new HashSet<RemoteCode>();

        addObserver(wnsClientObserver);

        PerfLog.w("WnsServiceHost init cost=" + (System.currentTimeMillis() - ts) + "");

    }

    public interface OnServiceStartListener {
        void onServiceStarted(ServiceStartResult result);
    }

    public enum ServiceStartResult {
        Success, SystemError, NativeDownloadFailed, NativeUnzipFailed, NativeLoadFailed
    };

}
