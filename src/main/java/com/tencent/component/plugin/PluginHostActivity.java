/*
 * Hosts a plugin's screen inside one activity. It resolves a PluginInfo from the launching intent
 * or from saved state, then gets the Plugin from PluginManager. It builds a full-screen container,
 * swaps in the plugin's class loader, resources, inflater and theme, and only then adds the plugin
 * fragment. Until initialisation finishes, the overridden getters fall back to the activity's own
 * objects. Back, key, touch, focus and new-intent events go to the fragment in the container
 * first. A PluginManager listener finishes the activity when bit 0 of the plugin's state is
 * cleared.
 */
package com.tencent.component.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.component.app.BaseFragmentActivity;
import com.tencent.component.debug.TimeTracer;
import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

import java.lang.reflect.Field;

public class PluginHostActivity extends BaseFragmentActivity implements PluginContext {
	private static final String TAG = "PluginHostActivity";
	/**
	 * Bundle key under which onSaveInstanceState stores mPluginInfo, so getPluginInfo can restore
	 * the same plugin after the activity is recreated.
	 */
	private static final String STATE_PLUGIN_INFO = PluginHostActivity.class.getSimpleName() + "_plugin_info";
	private PluginInfo mPluginInfo;
	private Plugin mPlugin;
	private PluginManager.PluginListener mPluginListener;
	private ClassLoader mPluginClassLoader;
	private LayoutInflater mPluginLayoutInflater;
	private Resources mPluginResources;
	private Resources.Theme mPluginTheme;
	/**
	 * The activity's first applied theme resource, recorded by onApplyThemeResource; 0 means it
	 * has not been captured yet.
	 */
	private int mDefaultThemeResource;
	/**
	 * Set only after every step in create() succeeds; the attach hooks check it so they prepare
	 * resources only while creation is still in progress.
	 */
	private boolean mCreated = false;

	private ProgressDialog mDialog;
	private boolean mNeedShowLoadingDialog;//判断是否显示"正在加载..."

	/**
	 * These two flags make the resource initialisers run at most once successfully, even though
	 * onCreate, create and the attach hooks can each call them.
	 */
	private boolean mActivityResourceInit = false;
	
	private boolean mPluginResourceInit = false;

	public PluginHostActivity() {
		Zygote.class.getName();
	}

	private boolean needShowLoadingDialog(){
		// True only when the plugin id extra equals this literal; a missing extra gives false.
		return "maxvideo2".equals(getIntent().getStringExtra(PluginConfig.INTENT_PLUGIN));
	}
	
	private boolean needSetBackground(){
		return !"maxvideo2".equals(getIntent().getStringExtra(PluginConfig.INTENT_PLUGIN));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On recreation the framework restores fragments inside super.onCreate, so the plugin, its
		// class loader and its resources are set up first; restored plugin fragments can then load
		// their classes and layouts.
		if (savedInstanceState != null) {
			initPlugin(savedInstanceState);
			initActivityResourcesIfNeeded();
			initPluginResourcesIfNeeded();
		}
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG,"onCreate");
		
		mNeedShowLoadingDialog = false;
		
		
		
		if(mNeedShowLoadingDialog){
			getWindow();
			mDialog = new ProgressDialog(this);
			mDialog.setMessage("正在加载");
			mDialog.show();
		}else{
			// create() calls initPlugin again even after a restore, but the resource steps are
			// guarded by their flags and so are not repeated.
			create(savedInstanceState);
		}
	}

	/**
	 * Runs the setup steps in a fixed order: plugin, container view, plugin resources, fragment.
	 * The activity finishes at the first step that fails, and the later steps then do not run.
	 */
	private void create(Bundle savedInstanceState) {
		boolean result = initPlugin(savedInstanceState);
		LogUtil.d("nicktimetracer" , "PluginHostActivity oncreate:" + System.currentTimeMillis());

		if (!result) {
			finish();
		} else {
			result = initActivityResourcesIfNeeded();
			if (!result) {
				finish();
			} else {
				result = initPluginResourcesIfNeeded();
				if (!result) {
					finish();
				} else {
					result = initPluginFragment(savedInstanceState);
					if (!result) {
						finish();
					} else {
						// The listener is registered only after a successful setup, so
						// onPluginChanged can rely on mPluginInfo being set.
						setFragmentDebugOn(getSupportFragmentManager());
						registerPluginListener();

						mCreated = true;

						disableCloseGesture();
					}
				}
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG,"onDestroy");
		
		mDialog = null;
		
		// This is safe even if setup failed, because unregistering does nothing when no listener
		// was created.
		unregisterPluginListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d(TAG,"onResume");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persists the resolved plugin so a recreated activity does not depend on the intent
		// extras again.
		outState.putParcelable(STATE_PLUGIN_INFO, mPluginInfo);
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// A fragment can attach before create() finishes, for example during restoration, so the
		// container and plugin resources are made ready first. This needs a plugin that has
		// already been resolved.
		if(!mCreated && mPluginInfo != null && mPlugin != null){
			initActivityResourcesIfNeeded();
			initPluginResourcesIfNeeded();
		}
	}
	
	void beforeAttachFragment(Fragment fragment) {
		if (!mCreated && mPluginInfo != null && mPlugin != null) {
			initActivityResourcesIfNeeded();
			initPluginResourcesIfNeeded();
		}
	}
	
	void dismissDialog(){
		if(mNeedShowLoadingDialog && mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	void setBackground(){
		if(needSetBackground()){
			// Paints the window opaque white for every plugin except the one excluded by
			// needSetBackground.
			getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
		}
	}

	private boolean initActivityResourcesIfNeeded() {
		if (mActivityResourceInit)
			return true;

		mActivityResourceInit = initActivityResources();
		return mActivityResourceInit;
	}
	@SuppressLint("InlinedApi")
	private boolean initActivityResources() {
		TimeTracer.TimeRecord timeRecord = TimeTracer.start("initActivityResource " + mPluginInfo);

		FrameLayout currContentView = new FrameLayout(this);
		// The container's id is Integer.MAX_VALUE, the same id that addFragment, replaceFragment
		// and getCurrPluginFragment use to find the plugin fragment.
		currContentView.setId(Integer.MAX_VALUE);
		setContentView(currContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		TimeTracer.stop(timeRecord);

		return true;
	}

	private boolean initPlugin(Bundle savedInstanceState) {
		TimeTracer.TimeRecord timeRecord = TimeTracer.start("initPlugin");
		
		Plugin p = null;
		PluginInfo pi = getPluginInfo(savedInstanceState);
		if (pi != null) {
			p = PluginManager.getInstance(this).getPlugin(pi);
		}
		
		boolean result = ((pi != null) && (p != null));
		if (result) {
			// The plugin theme is applied at this stage only when it is a framework resource or an
			// internal plugin declares a non-zero theme. Because mPluginTheme is still null,
			// setTheme goes to the activity's own theme.
			if(isFrameworkResource(pi.theme) || (isFrameworkPlugin(pi) && pi.theme != 0)) {
				setTheme(pi.theme);
			}

			mPluginInfo = pi;
			mPlugin = p;
			// The plugin's class loader is taken from the Plugin object's class. getClassLoader
			// returns it from now on.
			mPluginClassLoader = p.getClass().getClassLoader();
			
			timeRecord.setMessage(timeRecord.getMessage() + " " + mPluginInfo);
			TimeTracer.stop(timeRecord);
		} else {
			// When the PluginInfo could not be resolved, the raw plugin id from the intent is
			// logged instead.
			LogUtil.i(TAG, "fail to init plugin for " + (pi == null ? loadPluginIdFromIntent(getIntent()) : pi));
		}
		
		return result;
	}

	private PluginInfo getPluginInfo(Bundle savedInstanceState) {
		PluginInfo pi = null;

		if (savedInstanceState == null) {
			// 首次创建Activity
			pi = loadPluginInfoFromIntent(getIntent());
		} else {
			LogUtil.d(TAG,"TRACE CONTEXT:pluginInfo from saveInstance");
			pi = savedInstanceState.getParcelable(STATE_PLUGIN_INFO);
		}
		
		return pi;
	}
	
	private boolean initPluginFragment(Bundle savedInstanceState) {
		boolean result = true;
		LogUtil.d("nicktimetracer","start initPluginFragment:" + System.currentTimeMillis());
		
		TimeTracer.TimeRecord timeRecord = TimeTracer.start("initPluginFragment " + mPluginInfo);
		
		// On a restore the fragment manager has already recreated the fragment, so a new one is
		// neither instantiated nor added.
		if (savedInstanceState == null) {
			Plugin p = mPlugin;
			Intent intent = getIntent();
			
			String fragmentName = loadPluginFragmentFromIntent(intent);
			Bundle fragmentArgs = loadPluginFragmentArgsFromIntent(intent);
			
			PluginFragment pf = null;
			try {
				LogUtil.d("nicktimetracer","start instantiate:" + System.currentTimeMillis());
				// Any Throwable from instantiation is logged and leaves pf null, which makes
				// create() finish the activity.
				pf = PluginFragment.instantiate(p, fragmentName, fragmentArgs);
				LogUtil.d("nicktimetracer","end instantiate:" + System.currentTimeMillis());
			}catch (Throwable e){
				Log.e("initPluginFragment","exception occur:"+ Log.getStackTraceString(e));
			}
			
			if (pf == null) {
				LogUtil.i(TAG, "fail to init plugin fragment for " + mPluginInfo);
				result = false;
			} else {
				addFragment(Integer.MAX_VALUE, pf);
				TimeTracer.stop(timeRecord);
				// Runs the add transaction now, so the fragment is present in the container as
				// soon as setup returns.
				getSupportFragmentManager().executePendingTransactions();
				LogUtil.d("nicktimetracer","end initPluginFragment:" + System.currentTimeMillis());
			}
		}
		return result;
	}
	
	public void replacePluginFragment(String fragmentName, Bundle arguments) {
		PluginFragment fragment = null;
		try{
			fragment = PluginFragment.instantiate(mPlugin, fragmentName, arguments);
		}catch (Throwable e){
			e.printStackTrace();
		}
		if (fragment != null) {
			// Runs the replace transaction right away. If instantiation fails, the current
			// fragment stays in place.
			replaceFragment(Integer.MAX_VALUE, fragment);
			getSupportFragmentManager().executePendingTransactions();
		}
	}
	
	public void replacePluginFragment(String fragmentName, Bundle arguments, boolean addToBackStack) {
		PluginFragment fragment = null;
		try{
			fragment = PluginFragment.instantiate(mPlugin, fragmentName, arguments);
		}catch (Throwable e){
			e.printStackTrace();
		}
		if(fragment != null){
			if(addToBackStack){
				// The third argument is Integer.MAX_VALUE when addToBackStack is true and 0
				// otherwise. Pending transactions are executed even when no fragment was created.
				replaceFragment(Integer.MAX_VALUE, fragment, Integer.MAX_VALUE);
			}else{
				replaceFragment(Integer.MAX_VALUE, fragment, 0);
			}
		}		
		getSupportFragmentManager().executePendingTransactions();
	}
	
	/**
	 * Returns null instead of throwing when the plugin fragment cannot be instantiated.
	 */
	public PluginFragment instantiateFragment(String fragmentName, Bundle arguments) {
		PluginFragment fragment = null;
		try{
			fragment = PluginFragment.instantiate(mPlugin, fragmentName, arguments);
		}catch (Throwable e){
			e.printStackTrace();
		}
		return fragment;
	}
	
	/**
	 * Sets a public static DEBUG field by reflection, only when the argument is an
	 * android.app.FragmentManager. Any reflective failure is logged and ignored.
	 */
	private void setFragmentDebugOn(Object fragmentManager) {
		try {
			if(fragmentManager instanceof FragmentManager){
				Field field = fragmentManager.getClass().getField("DEBUG");
				field.setAccessible(true);
				field.setBoolean(fragmentManager, true);
			}
		} catch (Throwable t) {
			LogUtil.e(TAG, "setFragmentDebugOn error:" + Log.getStackTraceString(t));
		}
	}
	
	private boolean initPluginResourcesIfNeeded() {
		if (mPluginResourceInit) {
			return true;
		} else {
			mPluginResourceInit = initPluginResources();
			return mPluginResourceInit;
		}
	}

	private boolean initPluginResources() {
		TimeTracer.TimeRecord timeRecord = TimeTracer.start("initPluginResources " + mPluginInfo);
		
		PluginInfo pi = mPluginInfo;
		Plugin p = mPlugin;

		boolean result = true;

		// Internal plugins keep the activity's own resources, inflater and theme, and count as
		// initialised.
		if (isFrameworkPlugin(pi)) {
			// do nothing
		} else {
			mPluginLayoutInflater = new PluginLayoutInflater(this, p);

			mPluginResources = PluginManager.getInstance(this).getPluginResources(pi);
			if (mPluginResources == null) {
				LogUtil.i(TAG, "fail to init plugin resources for " + pi);
				result = false;
			} else {
				// The plugin theme starts as a copy of the base context's theme. It then gets the
				// plugin's declared theme applied, or the activity's default when the plugin
				// declares 0. For example, if pi.theme is 0 and the default is R.style.X, then X
				// is applied on top of the copied base.
				mPluginTheme = mPluginResources.newTheme();
				// Makes sure mDefaultThemeResource has been captured before it is used as the
				// fallback.
				ensureDefaultThemeResource();
				int theme = (pi.theme != 0) ? pi.theme : mDefaultThemeResource;
				Resources.Theme base = getBaseContext().getTheme();
				if (base != null) {
					mPluginTheme.setTo(base);
				}
				if (theme != 0) {
					mPluginTheme.applyStyle(theme, true);
				}

				TimeTracer.stop(timeRecord);
			}
		}

		return result;
	}

	private PluginFragment getCurrPluginFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(Integer.MAX_VALUE);
		// Returns null when the container is empty or holds a fragment that is not a
		// PluginFragment. Every event-forwarding method then falls back to the activity.
		if (fragment == null || !(fragment instanceof PluginFragment)) {
			return null;
		}
		return (PluginFragment) fragment;
	}

	@Override
	public ClassLoader getClassLoader() {
		return (mPluginClassLoader != null) ? mPluginClassLoader : super.getClassLoader();
	}

	@Override
	public LayoutInflater getLayoutInflater() {
		return (mPluginLayoutInflater != null) ? mPluginLayoutInflater : super.getLayoutInflater();
	}

	@Override
	public Resources getResources() {
		return (mPluginResources != null) ? mPluginResources : super.getResources();
	}

	@Override
	public String getPackageResourcePath() {
		return (mPluginInfo != null) ? mPluginInfo.targetPath : super.getPackageResourcePath();
	}

	@Override
	public AssetManager getAssets() {
		AssetManager am = null;
		
		// Goes through the overridden getResources, so the plugin's assets are returned once
		// plugin resources exist.
		Resources r = getResources();
		if (r != null) {
			am = r.getAssets();
		}
		
		return (am != null) ? am : super.getAssets();
	}

	@Override
	public Resources.Theme getTheme() {
		return (mPluginTheme != null) ? mPluginTheme : super.getTheme();
	}

	@Override
	public void setTheme(int resid) {
		// Once a plugin theme exists, the style is layered onto it instead of replacing the
		// activity theme.
		if (mPluginTheme != null) {
			mPluginTheme.applyStyle(resid, true);
		} else {
			ensureDefaultThemeResource();
			super.setTheme(resid);
		}
	}

	/**
	 * Always applies the theme to the activity itself, bypassing any plugin theme.
	 */
	public void setActivityTheme(int resid) {
		super.setTheme(resid);
	}

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		// The first applied theme is recorded only once, as the fallback for plugins that declare
		// no theme.
		if (first && mDefaultThemeResource == 0) {
			mDefaultThemeResource = resid;
		}
	}

	private void ensureDefaultThemeResource() {
		if (mDefaultThemeResource == 0) {
			// Calling super.getTheme forces the activity theme to be created, which triggers
			// onApplyThemeResource with first set to true.
			super.getTheme();
		}
	}

	private void registerPluginListener() {
		if (mPluginListener == null) {
			mPluginListener = new PluginManager.PluginListener() {
				{
					Zygote.class.getName();
				}

				@Override
				public void onPluginChanged(String pluginId, int oldState, int newState) {
					if (pluginId != null && pluginId.equals(mPluginInfo.id)) {
						// Finishes when bit 0 of the state goes from set to clear. For example,
						// old 3 and new 2 finish the activity, while old 2 and new 3 do not.
						if ((oldState & 1) != 0 && (newState & 1) == 0) {
							if (!isFinishing()) {
								finish();
							}
						}
					}
				}
			};
			PluginManager.getInstance(this).addPluginListener(mPluginListener);
		}
	}

	private void unregisterPluginListener() {
		if (mPluginListener != null) {
			// The field is not cleared, so registerPluginListener would not add a new listener
			// after this.
			PluginManager.getInstance(this).removePluginListener(mPluginListener);
		}
	}

	final PluginInfo getPluginInfo() {
		return mPluginInfo;
	}

	protected void setTargetPlugin(String pluginId){
		// Rebuilds the current intent for pluginId, keeping this activity's component so the
		// intent still targets this host class.
		setTargetPlugin(pluginId, getIntent());
	}

	protected void setTargetPlugin(String pluginId, Intent originIntent) {
		Intent newIntent = PluginManager.getInstance(this).generateIntent(this, pluginId, originIntent);
		if (newIntent != null) {
			newIntent.setComponent(originIntent.getComponent());
			setIntent(newIntent);
		}
	}

	@Override
	protected Fragment newFragment(String name, Bundle args) {
		PluginFragment f = null;
		Plugin p = mPlugin;
		// Returns null when no plugin has been resolved, because the plugin is needed to
		// instantiate the class.
		if (p == null) {
			LogUtil.e(TAG, "PluginFragment:" + name + " => plugin info is null");
		} else {
			f = PluginFragment.instantiate(p, name, args);
		}
		return f;
	}

	private PluginInfo loadPluginInfoFromIntent(Intent intent) {
		PluginInfo p = null;
		if (intent != null) {
			final Intent originIntent = intent;
			// A parcelled PluginInfo extra takes priority. The plugin id extra is looked up in
			// PluginManager only when that parcel is absent.
			if (originIntent.hasExtra(PluginConfig.INTENT_PLUGIN_INNER)) {
				p = originIntent.getParcelableExtra(PluginConfig.INTENT_PLUGIN_INNER);
			}
			if (p == null) {
				String pluginId = originIntent.getStringExtra(PluginConfig.INTENT_PLUGIN);
				if (pluginId != null) {
					p = PluginManager.getInstance(this).loadPluginInfo(pluginId);
				}
			}
		}
		return p;
	}

	private String loadPluginIdFromIntent(Intent intent) {
		String pluginId = null;
		if (intent != null) {
			final Intent originIntent = intent;
			pluginId = originIntent.getStringExtra(PluginConfig.INTENT_PLUGIN);
		}
		return pluginId;
	}

	private String loadPluginFragmentFromIntent(Intent intent) {
		String n = null;
		if (intent != null) {
			final Intent originIntent = intent;
			n = originIntent.getStringExtra(PluginConfig.INTENT_PLUGIN_FRAGMENT);
		}
		return n;
	}

	private Bundle loadPluginFragmentArgsFromIntent(Intent intent) {
		Bundle args = null;
		if (intent != null) {
			final Intent originIntent = intent;
			args = originIntent.getBundleExtra(PluginConfig.INTENT_PLUGIN_ARGS);
		}
		return args;
	}

	private static boolean isFrameworkResource(int resId) {
		// The top byte of a resource id is its package id, and 1 is the Android framework package.
		// For example, 0x01030005 >>> 24 is 1.
		int pkg = resId >>> 24;

		return pkg == 1;
	}

	private static boolean isFrameworkPlugin(PluginInfo pi) {
		return pi != null && pi.isInternal();
	}

	@Override
	public void onBackPressed() {
		PluginFragment f = getCurrPluginFragment();
		
		// Without a plugin fragment in the container, back presses are ignored.
		if(f == null){
			return;
		}
		
		try{
			// If the fragment asks for it and this activity is embedded in a parent, the back
			// press goes to the parent. Otherwise the default back handling runs only when the
			// fragment does not consume it.
			boolean should = f.deliverBackEventToParent();
			Activity act = getParent();

			if (act != null && should) { //将back事件往activity中冒泡
				if (!act.isFinishing()) {
					act.onBackPressed();
				}
			} else if (!f.onBackPressed()) {
				/*如果pluginfragment没有dispatch，那么才执行activity中的操作*/
				super.onBackPressed();
			}
		}catch(IllegalStateException e){//系统bug需要try-catch一下
			LogUtil.e(TAG,"系统bug");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		handlePluginNewIntent(intent);
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();

		PluginFragment f = getCurrPluginFragment();
		if (f != null) {
			f.onUserInteraction();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		PluginFragment f = getCurrPluginFragment();
		if (f != null) {
			f.onUserLeaveHint();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		PluginFragment f = getCurrPluginFragment();
		if (f != null) {
			f.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			PluginFragment f = getCurrPluginFragment();
			if (f != null && f.dispatchTouchEvent(ev)) {
				return true;
			} else {
				// Any exception while dispatching is logged, and the event is reported as not
				// handled.
				return super.dispatchTouchEvent(ev);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "dispatchTouchEvent() " + e.getMessage());
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		PluginFragment f = getCurrPluginFragment();
		if (f != null && f.onTouchEvent(event)) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		PluginFragment f = getCurrPluginFragment();
		if (f != null && f.dispatchKeyEvent(event)) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		PluginFragment f = getCurrPluginFragment();
		if (f != null && f.onKeyUp(keyCode, event)) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		PluginFragment f = getCurrPluginFragment();
		if (f != null && f.onKeyDown(keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		PluginFragment f = getCurrPluginFragment();
		if (f != null && f.onKeyLongPress(keyCode, event)) {
			return true;
		} else {
			return super.onKeyLongPress(keyCode, event);
		}
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		PluginFragment f = getCurrPluginFragment();
		if (f != null && f.onKeyMultiple(keyCode, repeatCount, event)) {
			return true;
		} else {
			return super.onKeyMultiple(keyCode, repeatCount, event);
		}
	}

	@Override
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		PluginFragment f = getCurrPluginFragment();
		if (f != null && f.onKeyShortcut(keyCode, event)) {
			return true;
		} else {
			return super.onKeyShortcut(keyCode, event);
		}
	}

	private void handlePluginNewIntent(Intent intent) {
		if (intent == null) {
			throw new IllegalArgumentException("invalid intent " + intent);
		}

		PluginInfo curr = mPluginInfo;
		PluginFragment f = getCurrPluginFragment();

		String pluginId = loadPluginIdFromIntent(intent);
		String fragmentName = loadPluginFragmentFromIntent(intent);
		PluginInfo pi = loadPluginInfoFromIntent(intent);
		PluginInfo targetPI = pi;
		// An intent that carries only the current plugin's id reuses the current PluginInfo.
		if (targetPI == null && pluginId != null && pluginId.equals(curr.id)) {
			targetPI = curr;
		}


		if (targetPI == null || fragmentName == null) {
			throw new IllegalArgumentException("invalid plugin " + ((targetPI == null) ? pluginId : targetPI) + ", or fragment " + fragmentName);
		}

		// Only the single-top and single-task launch modes accept a new intent. Single-top reuses
		// the current fragment for the same plugin, while single-task also requires the fragment's
		// class name to match.
		int launchMode = targetPI.options.singleTop;
		boolean permitted = launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		boolean samePlugin = false;
		if (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
			samePlugin = targetPI.id.equals(curr.id) && f != null;
		} else if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
			samePlugin = targetPI.id.equals(curr.id) && f != null && fragmentName.equals(f.getClass().getName());
		}

		if (!permitted) {
			throw new IllegalArgumentException("new intent is not permitted for plugin " + targetPI);
		}

		Intent i = new Intent(intent);
		if (samePlugin) {
			Bundle args = loadPluginFragmentArgsFromIntent(i);
			// When fragment args are present they replace the copied intent's extras before the
			// current fragment receives it.
			i = (args != null) ? i.replaceExtras(args) : i;
			f.onNewIntent(i);
		} else {
			// Otherwise the single-top flag is removed from the copy and a fresh launch is
			// started.
			i.setFlags(i.getFlags() & ~(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			startActivity(i);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "#" + mPluginInfo;
	}
}
