/*
 * Client-side manager that sends plugin registration, enablement and info queries to a remote
 * IPluginManager service, and keeps a local per-id cache of created plugins and their resources.
 * getService reconnects when the cached binder is dead. Each service call returns false or null
 * when the service is missing or a RemoteException occurs. getPlugin and getPluginResources share
 * PluginRecord entries keyed by plugin id, and a per-id lock from mUniqueRecordLock stops two
 * threads from building the same entry. The generateIntent overloads turn a plugin id into an
 * intent for a host activity, or into an intent the service resolves from the plugin's URI; an
 * optional factory can replace either with an intermediate page. A receiver registered in the
 * constructor passes created and changed broadcasts to a monitor and to listeners, and drops the
 * records of unregistered plugins.
 */
package com.tencent.component.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import com.jalnovik.app.Qzone;
import com.syteria.proxy.covercomponent.env.CoverEnv;
import com.tencent.component.annotation.Public;
import com.tencent.component.plugin.common.UniqueLock;
import com.tencent.component.utils.LogUtil;
import com.tencent.component.utils.resinjector.ResInjector;

import dalvik.system.Zygote;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Reached through getInstance, which keeps one shared instance. It holds only the application
 * context, so it never keeps an activity alive.
 */
public class PluginManager {
	
	/**
	 * Receives changes taken from the plugin-changed broadcast. The change and status values are
	 * bit sets, and the receiver tests them against FLAG_REGISTER.
	 */
	public interface PluginListener {
		void onPluginChanged(String id, int change, int status);
	}
	
	/**
	 * Called from loadPluginInfo each time the service returns non-null info. That covers
	 * getPlugin, getPluginResources and the intent builders, since all of them go through
	 * loadPluginInfo.
	 */
	public interface OnPluginLoadListener {
		void onPluginLoad(String id, PluginInfo pluginInfo);
	}
	
	/**
	 * Invoked by onPluginPended with freshly loaded info, which may be null.
	 */
	public interface OnPluginInstallPendListener {
		void onPluginPended(String id, PluginInfo pluginInfo);
	}
	
	/**
	 * Single optional observer. It hears of changes before the listeners do, and it is the only
	 * one told when a plugin is created.
	 */
	public interface PluginMonitor {
		void onPluginCreated(String id);
		void onPluginChanged(String id, int change, int status);
	}
	
	/**
	 * When checks are enabled and this returns a non-null intent, that intent is used in place of
	 * the plugin intent. When the plugin is unavailable, it receives null info.
	 */
	public interface PluginIntentFactory {
		public Intent getIntermediatePageIntent(String pluginId, Context context, PluginInfo pluginInfo, Intent intent);
	}
	
	/**
	 * Bits in the change and status extras of the changed broadcast. The receiver reads
	 * FLAG_REGISTER to detect that a plugin was unregistered.
	 */
	public static final int FLAG_REGISTER = 0x01;
	public static final int FLAG_ENABLE = 0x02;
	
	/**
	 * Set in the static block from the class name, so both broadcast actions share this
	 * class-specific prefix.
	 */
	private static final String ACTION_PREFIX;
	static final String ACTION_PLUGIN_CHANGED;
	static final String ACTION_PLUGIN_CREATED;
	
	static final String EXTRA_PLUGIN_ID = "plugin_id";
    static final String EXTRA_PLUGIN_CHANGE_FLAGS = "plugin_change";
    static final String EXTRA_PLUGIN_STATUS_FLAGS = "plugin_status";
	
	private static final String TAG = "PluginManager"; 
	
	/**
	 * Volatile so the unsynchronized first check in getInstance sees a fully constructed manager.
	 */
	private static volatile PluginManager sInstance;
	
	private final Context mContext;
	
	/**
	 * Per-id cache of created plugins and their resources. Access is guarded by synchronizing on
	 * the map itself. Entries are created on demand and removed when a broadcast reports the
	 * plugin unregistered.
	 */
	private final HashMap<String, PluginRecord> mPluginRecords;
	
	private final HashSet<PluginListener> mListeners;
	
	/**
	 * Guards reconnection in getService. mService may be replaced whenever its binder is found
	 * dead.
	 */
	private final Object mServiceLock;
	private IPluginManager mService;
	
	/**
	 * Hands out one lock per plugin id, so building a plugin or its resources for one id does not
	 * block other ids.
	 */
	private final UniqueLock<String> mUniqueRecordLock;
	
	private PluginMonitor mMonitor;
	
	private OnPluginLoadListener mLoadListener;
	
	private OnPluginInstallPendListener mPendedListener;
	
	private PluginIntentFactory mIntentFactory;

	/**
	 * The receiver is registered here, so broadcasts are handled from the moment the singleton
	 * exists.
	 */
	private PluginManager(Context context) { 
		Zygote.class.getName();
		mPluginRecords = new HashMap<String, PluginRecord>();
		mListeners = new HashSet<PluginListener>();
		mServiceLock = new Object();
		mUniqueRecordLock = new UniqueLock<String>();
		LogUtil.i(TAG, "TRACE CONTEXT:"+"PluginManager init context"); 
		mContext = context.getApplicationContext();
		registerReceiver();
	}
	
	/**
	 * Double-checked. The fast path returns the cached binder only if it is alive and answers a
	 * ping; otherwise it reconnects under mServiceLock. A failed lookup is logged and leaves
	 * mService as it was, so every caller checks the result for null.
	 */
	private IPluginManager getService() {
		if (mService != null && mService.asBinder().isBinderAlive() && mService.asBinder().pingBinder()) {
			return mService;
		}
		synchronized (mServiceLock) {
			// Rechecked under the lock so that concurrent callers that all saw a dead binder
			// trigger only one reconnect.
			if (mService != null && mService.asBinder().isBinderAlive() && mService.asBinder().pingBinder()) {
				return mService;
			}
			try {
				mService = PluginManagerService.getService(mContext);
			} catch (Throwable e) {
				LogUtil.e(TAG, "getService", e);
			}
			return mService;
		}
	}
	
	/**
	 * Rejects a null or empty id, or null info, before any IPC. False also covers a missing
	 * service and a RemoteException.
	 */
	public boolean registerPlugin(String pluginId, PluginInfo pluginInfo) {
		if (!checkPluginId(pluginId) || !checkPluginInfo(pluginInfo)) return false;
		
		IPluginManager service = getService();
		if (service == null)return false;
		try {
			return service.registerPlugin(pluginId, pluginInfo);
		} catch (RemoteException e) {
			LogUtil.e(TAG, "registerPlugin", e);
		}
		return false;
	}
	
	public boolean unregisterPlugin(String pluginId) {
		if (!checkPluginId(pluginId)) return false;
		
		IPluginManager service = getService();
		if (service == null) return false;
		try {
			return service.unregisterPlugin(pluginId);
		} catch (RemoteException e) {
			LogUtil.e(TAG, "unregisterPlugin", e);
		}
		return false;
	}
	
	@Public
	public boolean isPluginRegistered(String pluginId) {
		IPluginManager service = getService();
		if (service == null) return false;
		try {
			return service.isPluginRegistered(pluginId);
		} catch (RemoteException e) {
			LogUtil.e(TAG, "isPluginRegistered", e);
		}
		return false;
	}
	
	/**
	 * Returns only the service's answer. The local record cache is not changed here.
	 */
	public boolean enablePlugin(String pluginId) {
		IPluginManager service = getService();
		if (service == null) return false;
		try {
			return service.enablePlugin(pluginId);
		} catch (RemoteException e) {
			LogUtil.e(TAG, "enablePlugin", e);
		}
		return false;
	}
	
	public boolean disablePlugin(String pluginId) {
		IPluginManager service = getService();
		if (service == null) return false;
		try {
			return service.disablePlugin(pluginId);
		} catch (RemoteException e) {
			LogUtil.e(TAG, "disablePlugin", e);
		}
		return false;
	}
	
	@Public
	public boolean isPluginEnabled(String pluginId) {
		IPluginManager service = getService();
		if (service == null) return false;
		try {
			return service.isPluginEnabled(pluginId);
		} catch (RemoteException e) {
			LogUtil.e(TAG, "isPluginEnabled", e);
		}
		return false;
	}
	
	/**
	 * When the service returns non-null info, the load listener is notified before the info is
	 * returned. A RemoteException or missing service gives null and no callback.
	 */
	public PluginInfo loadPluginInfo(String pluginId) {
		IPluginManager service = getService();
		if (service == null) return null;
		try {
			PluginInfo pluginInfo= service.loadPluginInfo(pluginId);
			if(pluginInfo != null && mLoadListener != null){
				mLoadListener.onPluginLoad(pluginId, pluginInfo);
			}
			return pluginInfo;
		} catch (RemoteException e) {
			LogUtil.e(TAG, "loadPluginInfo", e);
		}
		return null;
	}
	
	/**
	 * Same query path as loadPluginInfo, but it never notifies the load listener.
	 */
	public PluginInfo getPluginInfo(String pluginId) {
		IPluginManager service = getService();
		if (service == null) return null;
		try {
			PluginInfo info =  service.getPluginInfo(pluginId);
			return info;
		} catch (RemoteException e) {
			LogUtil.e(TAG, "getPluginInfo", e);
		}
		return null;
	}
	
	public List<PluginInfo> getPluginInfos(String pluginId) {
		// A null or empty id falls through to the all-plugins query, so getPluginInfos("") returns
		// the same as getPluginInfos().
		if (isEmpty(pluginId)) { 
			return getPluginInfos();
		}
		
		IPluginManager service = getService();
		if (service == null) return null;
		try {
			return service.getPluginInfos(pluginId);
		} catch (RemoteException e) {
			LogUtil.e(TAG, "getPluginInfos", e);
		}
		return null;
	}
	
	public List<PluginInfo> getPluginInfos() {
		IPluginManager service = getService();
		if (service == null) return null;
		try {
			return service.getAllPluginInfos();
		} catch (RemoteException e) {
			LogUtil.e(TAG, "getPluginInfos", e);
		}
		return null;
	}

	void setPluginInternalHandler(PluginManageInternalHandler handler) {
		IPluginManager service = getService();
		if (service == null) return;
		try {
			service.setPluginInternalHandler(handler);
		} catch (RemoteException e) {
			LogUtil.e(TAG, "PluginManageInternalHandler", e);
		}
	}
	
	public void setPluginHandler(PluginManageHandler handler) {
		IPluginManager service = getService();
		if (service == null) return;
		try {
			service.setPluginHandler(handler);
		} catch (RemoteException e) {
			LogUtil.e(TAG, "setPluginHandler", e);
		}
	}

	@Public
	public PluginDAO getPluginDAO(String pluginId) {
		Plugin plugin = getPlugin(pluginId);
		return plugin == null ? null : plugin.getDAO();
	}

	@Public
	public void loadPlugin(String pluginId) {
		getPlugin(pluginId);
	}
	
	Plugin getPlugin(String pluginId) {
		// Goes through loadPluginInfo, so the load listener fires on every lookup, including cache
		// hits.
		PluginInfo info = loadPluginInfo(pluginId);
		return getPlugin(info);
	}
	
	/**
	 * Double-checked creation. The volatile record.plugin is read without a lock, then rechecked
	 * under the per-id lock, so generatePlugin, attach and onCreate run at most once per record.
	 */
	Plugin getPlugin(PluginInfo pluginInfo) {
		if (pluginInfo == null) return null;
		
		// With ensure true, a record exists for any non-empty id, so a null here only means an
		// empty id.
		PluginRecord record = getPluginRecord(pluginInfo.id, true);
		if (record == null) return null;
		
		Plugin plugin = record.plugin;
		if (plugin != null){ 
			LogUtil.d(TAG, "TRACE CONTEXT:"+"pluginInfo from getPluginRecord ok,contex is null?"+(plugin.getContext()==null?"true":"false"));
			return plugin;
		}
		boolean create = false;
		Lock lock = mUniqueRecordLock.lock(pluginInfo.id);
		lock.lock();
		try {
			if (record.plugin == null) {
				Plugin created = generatePlugin(pluginInfo);
				if(created != null){
					LogUtil.d(TAG, "TRACE CONTEXT:"+"plugin attach context");
					// attach runs before onCreate, so the plugin already has the application
					// context and its info when its own setup runs.
					created.attach(mContext, pluginInfo); 
					created.onCreate();
				}
				// A failed instantiation stores null, so the next call tries again instead of
				// caching the failure.
				record.plugin = created;
				create = created != null;
			}
			plugin = record.plugin;
		} finally {
			lock.unlock();
		}
		
		// Sent outside the lock, and only by the thread that created the instance, so the monitor
		// hears of each record's creation once.
		if (create && plugin != null) {
			broadcastPluginCreated(pluginInfo.id);
		}
		return plugin;
	}
	
	/**
	 * The loader that defined the created plugin's class. Null when the info is missing or the
	 * plugin cannot be created.
	 */
	public ClassLoader getPluginClassLoader(String pluginId) {
		Plugin plugin = getPlugin(pluginId);
		return plugin != null ? plugin.getClass().getClassLoader() : null;
	}
	
	/**
	 * With ensure true, a missing entry is created and stored, so the result is null only for a
	 * null or empty id. With ensure false, a missing entry gives null.
	 */
	private PluginRecord getPluginRecord(String pluginId, boolean ensure) {
		if (!checkPluginId(pluginId)) return null;
		
		PluginRecord record = null;
		synchronized (mPluginRecords) {
			record = mPluginRecords.get(pluginId);
			if (ensure && record == null) {
				record = new PluginRecord();
				mPluginRecords.put(pluginId, record);
			} 
		}
		return record;
	}
	
	/**
	 * After this, the next getPlugin builds a fresh record and a fresh instance.
	 */
	private void removePluginRecord(String pluginId) {
		synchronized (mPluginRecords) {
			mPluginRecords.remove(pluginId);
		}
	}
	
	/**
	 * Internal plugins, and plugins with no target path, share the host's resources. Other plugins
	 * get resources that ResInjector builds from the plugin file while the file's read lock is
	 * held. Any exception leaves null, which the caller does not cache.
	 */
	private Resources generateResources(PluginInfo pluginInfo) {
		if(!checkPluginInfo(pluginInfo)) return null;
		
		Resources resources = null;
		String path = pluginInfo.targetPath;
		if (pluginInfo.isInternal() || isEmpty(path)) {
			resources = getGlobalResources();
		} else {
			Lock lock = PluginFileLock.readLock(path);
			lock.lock();
			try {
                resources = ResInjector.getResources(mContext, path);
				if (resources != null && pluginInfo.options.extendResources) {
				}
			} catch (Exception e) {
			} finally {
				lock.unlock();
			}
		}
		return resources;
	}
	
	/**
	 * Holds the target file's read lock while instantiating. Any Throwable is logged and gives
	 * null.
	 */
	private Plugin generatePlugin(PluginInfo pluginInfo) {
		if (!checkPluginInfo(pluginInfo)) return null;
		
		String path = pluginInfo.targetPath;
		Lock lock = PluginFileLock.readLock(path);
		lock.lock();
		try {
			Plugin plugin = Plugin.instantiate(mContext, pluginInfo);
			return plugin;
		} catch (Throwable e) {
			LogUtil.d(TAG, "fail to generate plugin for " + pluginInfo, e);
		} finally {
			lock.unlock();
		}
		return null;
	}
	
	@Public
	public boolean startPlugin(Context context, String pluginId, Intent intent) {
		// A null context reaches the builder, which falls back to the application context itself.
		Intent startIntent = generateIntent(context, pluginId, intent);
		if (startIntent == null) return false;
		// Starting from the application context works because intents the builder makes for that
		// context carry FLAG_ACTIVITY_NEW_TASK.
		if (context == null) context = mContext;
		context.startActivity(startIntent);
		return true;
	}
	
	/**
	 * Copies the caller's data URI onto the result, because the builder only carries over the
	 * caller's extras and flags.
	 */
	public boolean startPluginForResult(Activity hostActivity, String pluginId, Intent intent, int requestCode) {
		if (hostActivity == null) return false;
		Intent startIntent = generateIntent(hostActivity, pluginId, intent);
		if (startIntent == null) return false;
		if(intent != null && intent.getData() != null){
			startIntent.setData(intent.getData());
		}
		
		hostActivity.startActivityForResult(startIntent, requestCode);
		
		return true;
	}

	/**
	 * Same as the four-argument form, but options are merged into the intent as extras, not passed
	 * as activity options.
	 */
	public boolean startPluginForResult(Activity hostActivity, String pluginId, Intent intent, int requestCode, Bundle options) {
		if (hostActivity == null) return false;
		Intent startIntent = generateIntent(hostActivity, pluginId, intent);
		if (startIntent == null) return false;
		if(intent != null && intent.getData() != null){
			startIntent.setData(intent.getData());
		}
		if(options != null){
			startIntent.putExtras(options);
		}
		hostActivity.startActivityForResult(startIntent, requestCode);
		return true;
	}

	/**
	 * Sends the fragment name through the five-argument builder, which stores it as the
	 * plugin-fragment extra. Unlike the other overloads, this one does not copy the caller's data
	 * URI.
	 */
	public boolean startPluginForResult(Activity hostActivity, String pluginId, Intent intent, int requestCode, String pluginFragment) {
		if (hostActivity == null) return false;
		Intent startIntent = generateIntent(hostActivity, pluginId, intent, true, pluginFragment);
		if (startIntent == null) return false;
		hostActivity.startActivityForResult(startIntent, requestCode);
		return true;
	}
	
	/**
	 * Builds the usual intent and then points it at cls, keeping the extras the builder set.
	 */
	public boolean startPluginForResultInClass(Class<?> cls, Activity hostActivity, String pluginId, Intent intent, int requestCode) {
		if (hostActivity == null) return false;
		Intent startIntent = generateIntent(hostActivity, pluginId, intent);
		if (startIntent == null) return false;
		startIntent.setClass(hostActivity, cls);
		hostActivity.startActivityForResult(startIntent, requestCode);
		return true;
	}
	
	public boolean startPluginForResult(Fragment hostFragment, String pluginId, Intent intent, int requestCode) {
		// Uses the fragment's activity as the context, but starts from the fragment so the result
		// is delivered to the fragment.
		if (hostFragment == null || hostFragment.getActivity() == null) return false;
		Intent startIntent = generateIntent(hostFragment.getActivity(), pluginId, intent);
		if (startIntent == null) return false;
		hostFragment.startActivityForResult(startIntent, requestCode);
		return true;
	}
	
	@Public
	public Intent generateIntent(Context context, Plugin plugin, Intent intent) {
		return generateIntent(context, plugin, null, intent);
	}
	
	@Public
	public Intent fillIntent(Intent intent, Context context, String pluginId) {
		Intent startIntent = generateIntent(context, pluginId, null);
		if (startIntent != null) {
			intent.fillIn(startIntent, 0);
		}
		return intent;
	}
	
	@Public
	public Intent generateIntent(Context context, Plugin plugin, String componentName, Intent intent) {
		// plugin must be non-null, since its info is read straight away.
		return generateIntent(context, plugin.getPluginInfo(), componentName, intent);
	}
	
	public Intent generateIntent(Context context, String pluginId, Intent intent) {
		return generateIntent(context, pluginId, intent, true);
	}

	/**
	 * Calls the factory with null info when the info is missing, the plugin is disabled, or the
	 * target file is absent or empty. Otherwise it calls the factory with the real info and builds
	 * the plugin intent only if the factory returns null. With checkEnable false and the plugin
	 * unavailable, the result is null.
	 */
	public Intent generateIntent(Context context, String pluginId, Intent intent, boolean checkEnable) {
		Intent startIntent = null;
		
		PluginInfo pluginInfo = loadPluginInfo(pluginId);
		if(pluginInfo == null || !isPluginEnabled(pluginId)){
			LogUtil.e("PluginManager", "generateIntent,getPluginInfo is Null,"+pluginInfo);
			if(mIntentFactory != null && checkEnable)
				startIntent = mIntentFactory.getIntermediatePageIntent(pluginId, context, null, intent);
			return startIntent;
		}
		String pluginTargetPath = pluginInfo.targetPath;
		File file = null;
		// A null target path skips the file check entirely, so such a plugin goes straight on to
		// intent building.
		if(pluginTargetPath != null){
			file = new File(pluginTargetPath);
			if(file == null || ! file.isFile() || !file.exists() || file.length() <= 0){
				LogUtil.e("PluginManager", "pluginTargetPath file error!,getPluginInfo is Null,"+file);
				if(mIntentFactory != null && checkEnable)
					startIntent = mIntentFactory.getIntermediatePageIntent(pluginId, context, null, intent);
				return startIntent;
			}
		}
		
		if(mIntentFactory != null && checkEnable)
			startIntent = mIntentFactory.getIntermediatePageIntent(pluginId, context, pluginInfo, intent);
		if(startIntent == null){
			startIntent = generateIntent(context, pluginInfo, null, intent);
		}
		return startIntent;
	}

	/**
	 * Same as the four-argument form, but it skips the target-file check and passes componentName
	 * on as the fragment to open.
	 */
	public Intent generateIntent(Context context, String pluginId, Intent intent, boolean checkEnable, String componentName) {
		Intent startIntent = null;
		
		PluginInfo pluginInfo = loadPluginInfo(pluginId);
		if(pluginInfo == null|| !isPluginEnabled(pluginId)){
			if(mIntentFactory != null && checkEnable)
				startIntent = mIntentFactory.getIntermediatePageIntent(pluginId, context, null, intent);
			return startIntent;
		}
		if(mIntentFactory != null && checkEnable)
			startIntent = mIntentFactory.getIntermediatePageIntent(pluginId, context, pluginInfo, intent);
		if(startIntent == null)
			startIntent = generateIntent(context, pluginInfo, componentName, intent);
		return startIntent;
	}
	
	@Public
	public Intent generateIntent(Context context, String pluginId, Intent intent, boolean checkServer, boolean isPlugin) {
		Intent startIntent = null;
		if (isPlugin) {
			loadPluginInfo(pluginId);
			if(mIntentFactory != null && checkServer)
				startIntent = mIntentFactory.getIntermediatePageIntent(pluginId, context, null, intent);
		} else {
			startIntent = generateIntent(context, pluginId, intent, checkServer);
		}
		return startIntent;
	}
	

	 /**
	  * Outer builds leave the PluginInfo out of the intent; generateInnerIntent also attaches it
	  * as the INTENT_PLUGIN_INNER extra.
	  */
	 Intent generateIntent(Context context, PluginInfo pluginInfo, String componentName, Intent intent) {
		return generateIntent(context, pluginInfo, componentName, intent, false);
	}
	
	Intent generateInnerIntent(Context context, PluginInfo pluginInfo, String componentName, Intent intent) {
		return generateIntent(context, pluginInfo, componentName, intent, true);
	}
	
	/**
	 * An empty targetPlugin means the plugin is opened through its URI, which the service turns
	 * into an intent. Otherwise the method builds an explicit intent to a host activity, carrying
	 * the plugin id, a fragment name and the caller's extras.
	 */
	private Intent generateIntent(Context context, PluginInfo pluginInfo, String componentName, Intent intent, boolean isInner) {
		if (pluginInfo == null) return null;
		
		if (context == null) context = mContext;
		String targetPlugin = pluginInfo.targetPlugin;
		Intent startIntent = null;
		if (isEmpty(targetPlugin)) {
			Uri uri = pluginInfo.uri;
			startIntent = handlePluginUri(pluginInfo.id, uri);
			// Android needs NEW_TASK when an activity is started from a non-activity context. That
			// case is detected by comparing the context with the application context.
			if((startIntent != null) && 
			    ((context == context.getApplicationContext()) ||  (context == mContext))){
				startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			return startIntent;
		}
		
		startIntent = new Intent();
        // An explicit componentName takes precedence over a fragment name already in the caller's
        // intent.
        if (!isEmpty(componentName)) {
        	startIntent.putExtra(PluginConfig.INTENT_PLUGIN_FRAGMENT, componentName);
        } else if (intent != null) {
        	String intentComponentName = intent.getStringExtra(PluginConfig.INTENT_PLUGIN_FRAGMENT);
			if (!isEmpty(intentComponentName)) {
        		startIntent.putExtra(PluginConfig.INTENT_PLUGIN_FRAGMENT, intentComponentName);
        	}
        }
		if (intent != null) {
            // The caller's extras are nested under one key, not merged into the start intent.
            startIntent.putExtra(PluginConfig.INTENT_PLUGIN_ARGS, intent.getExtras());
            startIntent.addFlags(intent.getFlags());
            // The mask keeps every bit except 0x04000000, so the caller cannot pass that bit
            // through. Bit 0x20000000 is also cleared unless the plugin's singleTop option is
            // nonzero.
            startIntent.setFlags(startIntent.getFlags() & 0xfbffffff);
            if (pluginInfo.options.singleTop == 0) {
            	startIntent.setFlags(startIntent.getFlags() & 0xdfffffff);
            } 
        }
		if(	(context == context.getApplicationContext()) ||
		    (context == mContext)){
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
        boolean singleProcess = pluginInfo.options.singleProcess;
		// The id "opensdk" gets its own host activity; every other id is sent to a host chosen by
		// the singleProcess option.
		if(pluginInfo.id.equals("opensdk")){
			startIntent.setClass(context, PluginHostSingleOpenApkProcessActivity.class);
		}else{
	        startIntent.setClass(context, singleProcess ? PluginHostSingleProcessActivity.class :PluginHostActivity.class);
		}
        if(intent != null){
	        // A HostActivity extra that names a loadable class replaces the host activity. The
	        // plugin's file path and native library path are then written to shared preferences
	        // opened in multi-process mode; commit writes synchronously. If the class is not
	        // found, the default host is kept.
	        String hostActName = intent.getStringExtra("HostActivity"); 
	        if(!TextUtils.isEmpty(hostActName)){
	        	try {
					Class hostActClass = Class.forName(hostActName);
					startIntent.setClass(context, hostActClass);
					SharedPreferences sp = Qzone.getApplication().getSharedPreferences("qzcamera_plugin", Context.MODE_MULTI_PROCESS);
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("plugin_path", pluginInfo.targetPath);
					ed.putString("plugin_lib_path", pluginInfo.nativeLibraryDir);
					ed.commit();
					LogUtil.d(TAG, "plugin_path set OK:"+pluginInfo.targetPath);
				} catch (ClassNotFoundException e) {
					LogUtil.e(TAG, "set plugin_path failed:"+Log.getStackTraceString(e));
				}
	        }
        }
        // Set last, so the plugin id is present whichever host class was chosen.
        startIntent.putExtra(PluginConfig.INTENT_PLUGIN, pluginInfo.id);
        if (isInner) {
        	startIntent.putExtra(PluginConfig.INTENT_PLUGIN_INNER, pluginInfo);
        }
        
		return startIntent; 
	}
	
	/**
	 * Builds a host intent without querying the service or checking the plugin. Both masked bits
	 * are always cleared, and the host is always PluginHostActivity.
	 */
	public Intent generateIntentSimple(Context context, String pluginId, Intent intent) {
		if (context == null) context = mContext;
		Intent startIntent = new Intent();
        if (intent != null) {
            startIntent.putExtra(PluginConfig.INTENT_PLUGIN_ARGS, intent.getExtras());
            startIntent.addFlags(intent.getFlags());
            startIntent.setFlags(startIntent.getFlags() & 0xfbffffff);
            startIntent.setFlags(startIntent.getFlags() & 0xdfffffff);
        }
		if(	(context == context.getApplicationContext()) ||
		    (context == mContext)){
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
        startIntent.setClass(context, PluginHostActivity.class);
        startIntent.putExtra(PluginConfig.INTENT_PLUGIN, pluginId);
		return startIntent; 
	}
	
	Resources getPluginResources(String pluginId) {
		PluginInfo info = loadPluginInfo(pluginId);
		return getPluginResources(info);
	}
	
	/**
	 * Resources are held behind a soft reference, so memory pressure can clear them and they are
	 * then rebuilt here. The recheck under the per-id lock keeps concurrent callers from building
	 * them twice.
	 */
	Resources getPluginResources(PluginInfo pluginInfo) {
		if (pluginInfo == null) return null;
		
		PluginRecord record = getPluginRecord(pluginInfo.id, true);
		if (record == null) return null;
		
		Resources resources = null;
		ResourcesEntry resourcesEntry = record.resources;
		if (resourcesEntry != null) {
			resources = resourcesEntry.get();
		}
		if (resources != null) return resources;
		
		Lock lock = mUniqueRecordLock.lock(pluginInfo.id);
		lock.lock();
		try {
			resourcesEntry = record.resources;
			resources = resourcesEntry == null ? null : resourcesEntry.get();
			if (resources == null) {
				resources = generateResources(pluginInfo);
				// A null result is not cached, so a failed build is retried on the next call.
				if (resources != null) {
					record.resources = new ResourcesEntry(resources);
				}
			}
		} finally {
			lock.unlock();
		}
		
		return resources;
	}
	
	@Public
	public Resources getGlobalResources() {
		return mContext.getResources();
	} 
	
	@Public
	public Context getGlobalContext() {
		return mContext;
	}
	
	@Public
	public Context getGlobalContext(Context context) {
		return new GlobalContextWrapper(context, getGlobalContext());
	}
	
	@Public
	public LayoutInflater getGlobalLayoutInflater() {
		return (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    /**
     * Listeners are kept in a set, so adding the same one twice has no effect; null is ignored.
     */
    public void addPluginListener(PluginListener listener) { 
    	if (listener == null) return;
    	
    	synchronized (mListeners) {
    		mListeners.add(listener);
    	}
    }
    
    public void removePluginListener(PluginListener listener) {
    	if (listener == null) return;
    	
    	synchronized (mListeners) {
    		mListeners.remove(listener);
    	}
    }
	
    /**
     * Loads the info, which fires the load listener, and passes it on to the pend listener even
     * when it is null.
     */
    public void onPluginPended(String id){
    	PluginInfo pluginInfo = loadPluginInfo(id);
    	mPendedListener.onPluginPended(id, pluginInfo);
    }
    
    public void setPluginMonitor(PluginMonitor monitor) {	
    	mMonitor = monitor;
    }
    
    
    public void setPluginLoadListener(OnPluginLoadListener loadListener){
    	mLoadListener = loadListener;
    }
    
    public void setPluginPendListener(OnPluginInstallPendListener pendListener){
    	mPendedListener = pendListener;
    }

    /**
     * Sent through the application context; the receiver registered in the constructor turns it
     * into a monitor callback.
     */
    private void broadcastPluginCreated(String id) {
    	Intent intent = new Intent(ACTION_PLUGIN_CREATED);
    	intent.putExtra(EXTRA_PLUGIN_ID, id);
    	
    	mContext.sendBroadcast(intent);
    }
    
    /**
     * Delivery is limited to senders holding the permission from getBroadcastPermission. The null
     * scheduler means onReceive runs on the main thread. No reference to the anonymous receiver is
     * kept, so it lives as long as the application context.
     */
    private void registerReceiver() {
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(ACTION_PLUGIN_CREATED);
    	filter.addAction(ACTION_PLUGIN_CHANGED);
    	
    	mContext.registerReceiver(new BroadcastReceiver() {
			{
				Zygote.class.getName();
			}

			@Override
			public void onReceive(Context context, Intent intent) {
				if (ACTION_PLUGIN_CREATED.equals(intent.getAction())) {
					String id = intent.getStringExtra(EXTRA_PLUGIN_ID);
					if (checkPluginId(id)) {
						notifyPluginCreated(id);
					}
				} else if (ACTION_PLUGIN_CHANGED.equals(intent.getAction())) {
					String id = intent.getStringExtra(EXTRA_PLUGIN_ID);
					int change = intent.getIntExtra(EXTRA_PLUGIN_CHANGE_FLAGS, 0);
					int status = intent.getIntExtra(EXTRA_PLUGIN_STATUS_FLAGS, 0);
					if (checkPluginId(id)) {
						// A change that touches registration, while the status no longer has it,
						// means the plugin was unregistered, so its cached instance and resources
						// are dropped before anyone is told. Example: change 0x01 with status 0x02
						// removes the record; change 0x02 with status 0x02 keeps it.
						if ((change & FLAG_REGISTER) != 0 && (status & FLAG_REGISTER) == 0) {
							removePluginRecord(id);
						}
						notifyPluginChanged(id, change, status);
					}
				}
			}
		}, filter, CoverEnv.getBroadcastPermission(), null);
    }

    /**
     * The listener set is copied under its lock and the callbacks run outside it. A listener can
     * therefore add or remove listeners without a deadlock or a concurrent-modification error.
     */
    private void notifyPluginChanged(String id, int change, int status) {
    	if (mMonitor != null) {
    		mMonitor.onPluginChanged(id, change, status);
    	}
    	
    	PluginListener[] copy = null;
    	synchronized (mListeners) {
    		if (mListeners.isEmpty() == false) {
    			copy = new PluginListener[mListeners.size()];
    		}
    		if (copy != null) {
    			// The array already has the set's exact size, so toArray fills it in place.
    			copy = mListeners.toArray(copy);
    		}
    	}
    	if (copy != null) {
    		final int N = copy.length;
    		for (int i = 0; i < N; ++i) {
    			PluginListener listener = copy[i];
    			if (listener != null) {
    				listener.onPluginChanged(id, change, status);
    			}
    		}
    	}
    }
    
    private void notifyPluginCreated(String id) {
    	if (mMonitor != null) {
    		mMonitor.onPluginCreated(id);
    	}
    }
    
    /**
     * The intent the service maps the plugin's URI to, or null on any failure.
     */
    private Intent handlePluginUri(String id, Uri uri) {
		IPluginManager service = getService();
		if (service == null) return null;
		try {
			return service.handlePluginUri(id, uri);
		} catch (RemoteException e) {
			LogUtil.e(TAG, "handlePluginUri", e);
		}
		return null;
	}
	
	/**
	 * Only null or empty counts as invalid; any other string is accepted.
	 */
	static boolean checkPluginId(String pluginId) {
		return isEmpty(pluginId) == false;
	}
	
	static boolean checkPluginInfo(PluginInfo pluginInfo) {
		return pluginInfo != null;
	}
    
    private static boolean isEmpty(String text) {
    	return text == null || text.length() == 0;
    }
    
    public void setIntentFactory(PluginIntentFactory factory) {
		mIntentFactory = factory;
	}
	
	/**
	 * Only the inflater service is redirected; other system services still come from the wrapped
	 * context.
	 */
	static final class GlobalContextWrapper extends ContextWrapper {
		
		private final Context mGlobalContext;
		
		public GlobalContextWrapper(Context context, Context globalContext) {
			super(context);
			Zygote.class.getName();
			mGlobalContext = globalContext;
		}
		
		@Override
		public Object getSystemService(String name) {
			if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
				return mGlobalContext.getSystemService(name);
			}
			return super.getSystemService(name);
		}
		
		@Override
		public Resources getResources() {
			return mGlobalContext.getResources();
		}
		
		@Override
		public AssetManager getAssets() {
			// Falls back to the wrapped context's assets when the global resources give none.
			Resources resources = getResources();
			AssetManager assets = null;
			if (resources != null) {
				assets = resources.getAssets();
			}
			if (assets == null) {
				assets = super.getAssets();
			}
			return assets;
		}
		
		@Override
		public ClassLoader getClassLoader() {
			return mGlobalContext.getClassLoader();
		}
	}
	
	@Public
	public static PluginManager getInstance(Context context) {
		if (sInstance != null) return sInstance;
		
		synchronized (PluginManager.class) {
			if (sInstance != null) return sInstance;
			
			PluginManager manager = new PluginManager(context);
			sInstance = manager;
			return manager;
		}
	}
	
	/**
	 * plugin is volatile for the lock-free first read in getPlugin. resources is also read outside
	 * the lock, but it is only rebuilt under the per-id lock.
	 */
	static final class PluginRecord {
		volatile Plugin plugin;
		
		ResourcesEntry resources;

		PluginRecord() {
			Zygote.class.getName();
		}
	}
	
	/**
	 * A soft reference lets the garbage collector reclaim a plugin's Resources when memory is low;
	 * getPluginResources then builds them again.
	 */
	static final class ResourcesEntry extends SoftReference<Resources> {
		public ResourcesEntry(Resources resources) {
			super(resources);
			Zygote.class.getName();
		}
	}
	
	static {
		// Set before any instance exists, so the receiver and broadcastPluginCreated always use
		// the same action strings.
		ACTION_PREFIX = PluginManager.class.getName();
		ACTION_PLUGIN_CHANGED = ACTION_PREFIX + "_plugin_changed";
		ACTION_PLUGIN_CREATED = ACTION_PREFIX + "_plugin_created";
	}

}
