/*
 * Keeps an in-process registry of plugins behind an AIDL binder and gives callers a cached client
 * for it. Provider, a content provider, creates the single service instance and starts
 * PluginPlatform off the main thread. getService returns that local instance when it exists and
 * otherwise gets the binder through a PersistService.Client bound to the provider's uri. Register,
 * unregister, enable and disable send a plugin-changed broadcast only when they change state, and
 * only after their lock is released. mPluginRecords and mPlugins share the mPluginRecords monitor,
 * while enabled flags use a per-id lock; both handlers can be set only from this process.
 */
package com.tencent.component.plugin;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.tencent.component.app.PersistService;
import com.tencent.component.plugin.common.UniqueLock;
import com.tencent.component.thread.PriorityThreadPool;
import com.tencent.component.thread.ThreadPool;
import com.tencent.component.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Remote callers reach these methods through the binder, so they can run on several threads at
 * once, which is why shared state is locked.
 */
public final class PluginManagerService extends IPluginManager.Stub implements PersistService {

    private static final String TAG = "PluginManagerService";

    /**
     * Hosting content provider: its creation builds the service and starts platform
     * initialisation, and its uri is how other processes find the binder.
     */
    public static final class Provider extends PersistService.Provider<PluginManagerService> {

        static final String AUTHORITY = ".component.plugin.provider";

        /**
         * Set by newService and read by queryLocalService, which lets same-process callers skip
         * the provider lookup.
         */
        private static volatile PluginManagerService sServiceInstance = null;

        public Provider() {
        }

        @Override
        public boolean onCreate() {
            boolean result = super.onCreate();
            // Meta-data is read before the lazy flag; if no bundle is found, getBoolean falls back
            // to DEFAULT_LAZY.
            mBundle = getBundle();
            final boolean lazy = getBoolean(mBundle, OPTION_LAZY, DEFAULT_LAZY);
            // Provider onCreate runs on the main thread, so initialisation is moved to the thread
            // pool rather than blocking it.
            runOnNonUIThread(new Runnable() {
                @Override
                public void run() {
                    PluginPlatform.initialize(Provider.this.getContext(), lazy);
                }
            });
            return result;
        }

        private static void runOnNonUIThread(final Runnable runnable) {
            // The thread is compared with the main looper's thread; on any other thread the
            // runnable runs inline and synchronously, and on the main thread it is submitted to
            // the default pool and this call returns at once.
            boolean isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
            if (isMainThread) {
                ThreadPool.Job<Object> job = new ThreadPool.Job<Object>() {
                    @Override
                    public Object run(ThreadPool.JobContext jc) {
                        runnable.run();
                        return null;
                    }
                };
                PriorityThreadPool.getDefault().submit(job);
            } else {
                runnable.run();
            }
        }

        @Override
        protected PluginManagerService newService() {
            // Reuses the static instance, so every later newService call returns the object
            // created first.
            if (sServiceInstance == null) {
                sServiceInstance = new PluginManagerService(getContext());
            }

            return sServiceInstance;
        }

        /**
         * Returns null until newService has run in this process.
         */
        protected static IBinder queryLocalService() {
            return sServiceInstance;
        }

        protected static Uri getUri(Context context) {
            return Uri.parse("content://" + context.getPackageName() + AUTHORITY);
        }

        @SuppressLint("NewApi")
        private Bundle getBundle() {
            Bundle result = null;
            ProviderInfo pi = getInfo();
            // When the base provider's info lacks meta-data, the provider info is fetched again
            // from PackageManager with GET_META_DATA; any failure is swallowed and the method can
            // return null.
            if (null == pi || null == pi.metaData) {
                try {
                    pi = getContext().getPackageManager().getProviderInfo(new ComponentName(getContext(), Provider.class),
                            PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                } catch (Throwable e) {
                }
            }

            if (pi != null) {
                result = pi.metaData;
            }

            return result;
        }

        private static boolean getBoolean(Bundle bundle, String key, boolean defValue) {
            boolean result = defValue;
            if (bundle != null) {
                result = bundle.getBoolean(key, defValue);
            }
            return result;
        }

        private static final String OPTION_LAZY = "lazy";

        /**
         * Plugin platform initialises lazily unless the manifest meta-data sets "lazy" to false.
         */
        private final boolean DEFAULT_LAZY = true;

        private Bundle mBundle;
    }

    /**
     * Registry entry pairing the stored info with its enabled flag; enabled is read and written
     * under the per-id lock.
     */
    static final class PluginRecord {
        PluginInfo pluginInfo;
        boolean enabled;
    }

    private final Context mContext;

    /**
     * Map for lookup by id and list in registration order; each record's pluginInfo is also in
     * mPlugins, and both are changed together under the mPluginRecords monitor.
     */
    private final HashMap<String, PluginRecord> mPluginRecords;
    private final ArrayList<PluginInfo> mPlugins;
    /**
     * Supplies one Lock per plugin id, used for the enabled flag instead of the map monitor.
     */
    private final UniqueLock<String> mUniqueRecordLock;

    private PluginManagerService(Context context) {
        mPluginRecords = new HashMap<String, PluginRecord>();
        mPlugins = new ArrayList<PluginInfo>();
        mUniqueRecordLock = new UniqueLock<String>();

        // The application context is kept so the long-lived service does not hold a shorter-lived
        // context for sending broadcasts.
        mContext = context.getApplicationContext();
    }

    @Override
    public boolean registerPlugin(String pluginId, PluginInfo pluginInfo) throws RemoteException {
        boolean result = false;
        // An invalid id or info returns false without touching the registry.
        if (!PluginManager.checkPluginId(pluginId) || !PluginManager.checkPluginInfo(pluginInfo)) {
            return result;
        }

        synchronized (mPluginRecords) {
            // A duplicate id is refused rather than replaced; it must be unregistered first.
            if (mPluginRecords.containsKey(pluginId)) {
                return result;
            }

            // A new PluginInfo is built from the argument, and the id is set on it, not on the
            // caller's object; new plugins start enabled.
            PluginInfo clonedInfo = new PluginInfo(pluginInfo);
            clonedInfo.id = pluginId;
            PluginRecord record = new PluginRecord();
            record.pluginInfo = clonedInfo;
            record.enabled = true;
            mPluginRecords.put(pluginId, record);
            mPlugins.add(clonedInfo);
        }

        // Broadcast with change 1 and status 1; it is sent outside the synchronized block.
        broadcastPluginChanged(pluginId, 1, 1);
        result = true;
        return result;
    }

    @Override
    public boolean unregisterPlugin(String pluginId) throws RemoteException {
        boolean result = false;
        if (!PluginManager.checkPluginId(pluginId)) {
            return result;
        }

        synchronized (mPluginRecords) {
            // Removing from the map and the list in one block keeps both collections consistent
            // for readers such as getPluginInfos.
            PluginRecord record = mPluginRecords.remove(pluginId);
            if (record == null) {
                result = false;
                return result;
            }
            mPlugins.remove(record.pluginInfo);
        }

        // Broadcast with change 1 and status 0.
        broadcastPluginChanged(pluginId, 1, 0);

        result = true;
        return result;
    }

    @Override
    public boolean isPluginRegistered(String pluginId) throws RemoteException {
        PluginRecord record = getPluginRecord(pluginId);
        return record != null;
    }

    @Override
    public boolean enablePlugin(String pluginId) throws RemoteException {
        boolean result = false;
        PluginRecord record = getPluginRecord(pluginId);
        if (record == null) {
            return result;
        }

        // The record was looked up before locking, so a concurrent unregister can still leave this
        // call changing a record that is no longer in the map.
        Lock lock = mUniqueRecordLock.lock(pluginId);
        lock.lock();
        try {
            // Enabling an already enabled plugin returns false and sends no broadcast.
            if (record.enabled) {
                return result;
            }

            record.enabled = true;
        } finally {
            lock.unlock();
        }

        // Broadcast with change 2 and status 2, sent after the lock is released.
        broadcastPluginChanged(pluginId, 2, 2);

        result = true;
        return result;
    }

    @Override
    public boolean disablePlugin(String pluginId) throws RemoteException {
        boolean result = false;
        PluginRecord record = getPluginRecord(pluginId);
        if (record == null) {
            return result;
        }

        Lock lock = mUniqueRecordLock.lock(pluginId);
        lock.lock();
        try {
            // Disabling an already disabled plugin returns false and sends no broadcast.
            if (!record.enabled) {
                return result;
            }

            record.enabled = false;
        } finally {
            lock.unlock();
        }

        // Broadcast with change 2 and status 0.
        broadcastPluginChanged(pluginId, 2, 0);

        result = true;
        return result;
    }

    @Override
    public boolean isPluginEnabled(String pluginId) throws RemoteException {
        boolean result = false;
        PluginRecord record = getPluginRecord(pluginId);
        if (record != null) {
            result = record.enabled;
        }
        return result;
    }

    @Override
    public PluginInfo loadPluginInfo(String pluginId) throws RemoteException {
        PluginInfo result = getPluginInfo(pluginId);
        // Registered info counts as loadable only if targetPath names an existing, non-empty
        // regular file.
        if (result != null && result.targetPath != null) {
            File pluginFile = new File(result.targetPath);
            if (null != pluginFile && pluginFile.isFile() && pluginFile.exists() && pluginFile.length() > 0) {
                return result;
            }
        }

        // When the file is missing or the plugin is not registered, the internal handler may load
        // it on demand; on success the registry is read again, since the handler is expected to
        // have registered it.
        if (PluginManager.checkPluginId(pluginId)) {
            PluginManageInternalHandler internalHandler = mInternalHandler;
            if (internalHandler != null) {
                LogUtil.i(TAG, "plugin " + pluginId + " not found, try to perform load on demand");
                if (internalHandler.onPluginNotFound(pluginId)) {
                    return getPluginInfo(pluginId);
                }
            }
        }

        return null;
    }

    @Override
    public PluginInfo getPluginInfo(String pluginId) throws RemoteException {
        PluginInfo result = null;

        PluginRecord record = getPluginRecord(pluginId);
        if (record != null) {
            result = record.pluginInfo;
        }

        return result;
    }

    @Override
    public List<PluginInfo> getPluginInfos(String category) throws RemoteException {
        List<PluginInfo> result;
        // A null or empty category means no filter and returns a copy of the whole list.
        if (isEmpty(category)) {
            result = getAllPluginInfos();
        } else {
            synchronized (mPluginRecords) {
                // No plugins at all gives null, but plugins with none in the category give an
                // empty list.
                if (mPluginRecords.isEmpty()) {
                    result = null;
                } else {
                    result = new ArrayList<PluginInfo>();
                    // Each plugin is added at most once, because the inner loop breaks on the
                    // first matching category.
                    for (PluginInfo pluginInfo : mPlugins) {
                        if (pluginInfo.categories != null) {
                            for (String cat : pluginInfo.categories) {
                                if (category.equals(cat)) {
                                    result.add(pluginInfo);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public List<PluginInfo> getAllPluginInfos() throws RemoteException {
        synchronized (mPluginRecords) {
            // Returns a new list so callers can iterate without holding the monitor; an empty
            // registry yields null, not an empty list.
            return mPlugins.isEmpty() ? null : new ArrayList<PluginInfo>(mPlugins);
        }
    }

    @Override
    public void setPluginInternalHandler(PluginManageInternalHandler handler) throws RemoteException {
        // Only the own process may set a handler, and the handler must be a local Binder, so it is
        // always called in-process.
        throwIfRemoteCall("cannot set plugin internal handler from remote process");
        if (handler != null) {
            throwIfRemoteBinder(handler.asBinder(), "only support local process handler");
        }

        mInternalHandler = handler;
    }

    @Override
    public void setPluginHandler(PluginManageHandler handler) throws RemoteException {
        throwIfRemoteCall("cannot set plugin handler from remote process");
        if (handler != null) {
            throwIfRemoteBinder(handler.asBinder(), "only support local process handler");
        }

        mHandler = handler;
    }

    @Override
    public Intent handlePluginUri(String packageName, Uri uri) throws RemoteException {
        Intent result = null;

        PluginManageHandler handler = mHandler;
        // A handler whose binder has died is skipped, and then the default intent is built
        // instead.
        if (handler != null && handler.asBinder().isBinderAlive()) {
            result = handler.onInterceptPluginUri(packageName, uri);
        }

        // Default result: an ACTION_VIEW intent carrying the uri; with a null uri and no handler
        // result the method returns null.
        if (result == null && uri != null) {
            result = new Intent();
            result.setAction(Intent.ACTION_VIEW);
            result.setData(uri);
        }

        return result;
    }

    /**
     * An invalid id yields null before any locking; the read is synchronized with register and
     * unregister.
     */
    private PluginRecord getPluginRecord(String pluginId) {
        PluginRecord result = null;
        if (!PluginManager.checkPluginId(pluginId)) {
            return result;
        }

        synchronized (mPluginRecords) {
            result = mPluginRecords.get(pluginId);
        }
        return result;
    }

    /**
     * Extras are "plugin_id", "plugin_change" (1 registration, 2 enabled state) and
     * "plugin_status" (1 registered, 2 enabled, 0 removed or disabled).
     */
    private void broadcastPluginChanged(String pluginId, int change, int status) {
        Intent intent = new Intent(PluginManager.ACTION_PLUGIN_CHANGED);
        intent.putExtra("plugin_id", pluginId);
        intent.putExtra("plugin_change", change);
        intent.putExtra("plugin_status", status);
        mContext.sendBroadcast(intent);
    }

    /**
     * Read once into a local before use, so a concurrent setter cannot swap it between the null
     * check and the call.
     */
    private PluginManageInternalHandler mInternalHandler;
    private PluginManageHandler mHandler;

    private static void throwIfRemoteCall(String message) {
        // A direct call inside this process reports its own pid as the calling pid, so any other
        // pid means the call came through the binder from another process.
        if (Binder.getCallingPid() != android.os.Process.myPid()) {
            message += "binder pid:" + Binder.getCallingPid() + ",mypid:" + android.os.Process.myPid();
            throw new RuntimeException(message);
        }
    }

    private static void throwIfRemoteBinder(IBinder binder, String message) {
        // A local stub is a Binder instance, while a proxy for another process's object is not.
        if (!(binder instanceof Binder)) {
            throw new RuntimeException(message);
        }
    }

    private static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    private static final Object sServiceLock = new Object();
    private static volatile IPluginManager sService = null;

    /**
     * Double-checked so the common path takes no lock; a dead binder forces a fresh query, and a
     * failed query stores null.
     */
    static IPluginManager getService(Context context) {
        if (sService == null || !Client.isServiceAlive(sService.asBinder())) {
            synchronized (sServiceLock) {
                if (sService == null || !Client.isServiceAlive(sService.asBinder())) {
                    final IBinder binder = queryService(context);
                    sService = binder != null ? IPluginManager.Stub.asInterface(binder) : null;
                }
            }
        }

        return sService;
    }

    private static IBinder queryService(Context context) {
        // The same-process instance is preferred; only when the provider has not created it here
        // is the binder fetched through the client.
        IBinder service = Provider.queryLocalService();
        if (service == null) {
            service = obtainClient(context).getService();
        }
        return service;
    }

    private static final Object sClientLock = new Object();

    private static volatile PersistService.Client sClient = null;

    /**
     * One client per process, created lazily with the provider uri taken from the first caller's
     * context.
     */
    private static PersistService.Client obtainClient(Context context) {
        if (sClient == null) {
            synchronized (sClientLock) {
                if (sClient == null) {
                    sClient = new PersistService.Client(context, Provider.getUri(context));
                }
            }
        }
        return sClient;
    }
}
