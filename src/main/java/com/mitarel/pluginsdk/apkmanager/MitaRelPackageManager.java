/*
 * Wraps a system PackageManager so that lookups can also see plugin packages held in a
 * PluginPackageRegistry, reached through MitaRelHelper.getPluginManager. Most methods forward
 * unchanged to the wrapped manager. getPackageInfo and getApplicationInfo consult the registry
 * before the system. getActivityInfo, the icon and logo getters and the component enabled-state
 * pair turn to registry data or a local map only after the system call throws.
 * queryIntentActivities appends matches from the registry's intent filters to the system's
 * results. Component states the system rejects are kept in componentEnabledSettings and read back
 * when the system lookup also fails.
 */
package com.mitarel.pluginsdk.apkmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.mitarel.pluginsdk.PluginManager2;
import com.mitarel.pluginsdk.MitaRelHelper;
import com.mitarel.pluginsdk.exception.MitaRelException;
import com.mitarel.pluginsdk.log.SGLog;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Declared abstract, so a concrete subclass must supply any abstract PackageManager methods not
 * overridden here.
 */
public abstract class MitaRelPackageManager extends PackageManager {
	/**
	 * Receives every forwarded call, and is the first source tried by the methods that fall back
	 * to plugin data.
	 */
	private PackageManager basePackageManager;
	/**
	 * Read only by getApplicationLabel, which returns this context's own application label in one
	 * stack-dependent case.
	 */
	Context context;
	/**
	 * The packageName given here keys the registry search in queryIntentActivities, not the
	 * package named in the intent.
	 */
	public MitaRelPackageManager (PackageManager pm, String packageName, Context context) {
		Zygote.class.getName();
		this.basePackageManager = pm;
		this.packageName = packageName;
		this.context = context;
	}
	/**
	 * Only queryIntentActivities reads this field; the other registry lookups key on their own
	 * package-name argument, which shadows it in getPackageInfo and getApplicationInfo.
	 */
	String packageName;

	@Override
	public PackageInfo getPackageInfo(String packageName, int flags)
			throws NameNotFoundException {
		// A null manager or a missing registry entry sends the call to the system manager instead.
		PluginManager2 mgr = MitaRelHelper.getPluginManager(packageName);
		PluginInfo pi = mgr != null?
				mgr.getRegistry().pluginInfos.get(packageName): null;
		PackageInfo retPackageInfo = null;
		if (pi != null) {
			// A cached packageInfo is returned whatever flags are passed; without one, the APK at
			// apkPath is parsed with the given flags.
			if (pi.packageInfo != null) {
				retPackageInfo = pi.packageInfo ;
			} else {
				retPackageInfo = basePackageManager.getPackageArchiveInfo(pi.apkPath, flags);
			}
		} else {
			retPackageInfo = basePackageManager.getPackageInfo(packageName, flags);
		}
		// The archive parse can yield null, and a null from either branch becomes
		// NameNotFoundException carrying the package name and flags, so this method never returns
		// null.
		if (retPackageInfo == null){
			throw new  NameNotFoundException("packageInfo not found! packageName = " + packageName + " flag  = " + flags);
		}
		return retPackageInfo;
	}

	
	/**
	 * Maps ComponentName to an Integer state; setComponentEnabledSetting writes it only when its
	 * system call throws, and getComponentEnabledSetting reads it only when its own system call
	 * throws.
	 */
	Map componentEnabledSettings = new HashMap(); 


	/**
	 * @see android.content.pm.PackageManager#currentToCanonicalPackageNames(java.lang.String[])
	 */
	@Override
	public String[] currentToCanonicalPackageNames(String[] names) {
		// The methods that only forward do no registry lookup, so for a plugin package they give
		// exactly the system's answer.
		return basePackageManager.currentToCanonicalPackageNames(names);
	}

	/**
	 * @see android.content.pm.PackageManager#canonicalToCurrentPackageNames(java.lang.String[])
	 */
	@Override
	public String[] canonicalToCurrentPackageNames(String[] packageNames) {
		return basePackageManager.canonicalToCurrentPackageNames(packageNames);
	}

	/**
	 * @see android.content.pm.PackageManager#getLaunchIntentForPackage(java.lang.String)
	 */
	@Override
	public Intent getLaunchIntentForPackage(String packageName) {
		// The launch intent comes only from the system, even for a plugin package that
		// getPackageInfo can resolve from the registry.
		return basePackageManager.getLaunchIntentForPackage(packageName);
	}

	/**
	 * @see android.content.pm.PackageManager#getPackageGids(java.lang.String)
	 */
	@Override
	public int[] getPackageGids(String packageName) throws NameNotFoundException {
		return basePackageManager.getPackageGids(packageName);
	}




	/**
	 * @see android.content.pm.PackageManager#getPermissionInfo(java.lang.String,
	 *      int)
	 */
	@Override
	public PermissionInfo getPermissionInfo(String permName, int flags)
			throws NameNotFoundException {
		return basePackageManager.getPermissionInfo(permName, flags);
	}




	/**
	 * @see android.content.pm.PackageManager#queryPermissionsByGroup(java.lang.String,
	 *      int)
	 */
	@Override
	public List queryPermissionsByGroup(String permName, int flags)
			throws NameNotFoundException {
		return basePackageManager.queryPermissionsByGroup(permName, flags);
	}

	/**
	 * @see android.content.pm.PackageManager#getPermissionGroupInfo(java.lang.String,
	 *      int)
	 */
	@Override
	public PermissionGroupInfo getPermissionGroupInfo(String granted, int flags)
			throws NameNotFoundException {
		return basePackageManager.getPermissionGroupInfo(granted, flags);
	}

	/**
	 * @see android.content.pm.PackageManager#getAllPermissionGroups(int)
	 */
	@Override
	public List getAllPermissionGroups(int flags) {
		return basePackageManager.getAllPermissionGroups(flags);
	}

	/**
	 * @see android.content.pm.PackageManager#getApplicationInfo(java.lang.String,
	 *      int)
	 */
	@Override
	public ApplicationInfo getApplicationInfo(String packageName, int flags) {
		// The plugin's own applicationInfo is returned when set, and the system is asked only
		// otherwise, including for packages with no registry entry.
		PluginManager2 mgr = MitaRelHelper.getPluginManager(packageName);
		// Each step tolerates null, so a package with no manager, registry or entry leaves appInfo
		// null and goes to the system below.
		PluginPackageRegistry mm = mgr != null ? mgr.getRegistry() : null;
		PluginInfo pp = mm != null ? mm.pluginInfos.get(packageName) : null;
		ApplicationInfo appInfo = pp != null ? pp.applicationInfo : null;
		if (appInfo == null) {
			try {
				// A package the system does not know makes this throw NameNotFoundException, which
				// the catch below rethrows.
				appInfo = basePackageManager.getApplicationInfo(packageName, flags);
				if (pp != null) {
					// For a registry plugin that the system also knows, both source paths are
					// pointed at the plugin's apkPath, so anything that reads files through this
					// info reads the plugin APK.
					appInfo.publicSourceDir = pp.apkPath;
					appInfo.sourceDir = pp.apkPath;
				}
			} catch (Exception e) {
				// This override declares no checked exception, so failures are rethrown as the
				// unchecked MitaRelException.
				throw new MitaRelException("get ApplicationInfo failed!",e);
			}
		}
		return appInfo;
	}

	/**
	 * @see android.content.pm.PackageManager#getActivityInfo(android.content.ComponentName,
	 *      int)
	 */
	@Override
	public ActivityInfo getActivityInfo(ComponentName className, int flags) {
		ActivityInfo activityInfo;
		try {
			// Any exception from the system, not only NameNotFoundException, triggers the registry
			// fallback.
			activityInfo = basePackageManager.getActivityInfo(className, flags);
		} catch (Exception e) {
			// The registry's activities map is keyed by ComponentName, so package and class must
			// both match; an absent entry yields null rather than an exception.
			activityInfo = MitaRelHelper.getPluginManager(className.getPackageName()).getRegistry().activities.get(className);
		}
		return activityInfo;
	}

	/**
	 * @see android.content.pm.PackageManager#getReceiverInfo(android.content.ComponentName,
	 *      int)
	 */
	@Override
	public ActivityInfo getReceiverInfo(ComponentName className, int flags)
			throws NameNotFoundException {
		// Receivers, services and providers have no registry fallback as getActivityInfo has, so
		// the system's answer or its NameNotFoundException reaches the caller unchanged.
		return basePackageManager.getReceiverInfo(className, flags);
	}

	/**
	 * @see android.content.pm.PackageManager#getServiceInfo(android.content.ComponentName,
	 *      int)
	 */
	@Override
	public ServiceInfo getServiceInfo(ComponentName className, int flags)
			throws NameNotFoundException {
		return basePackageManager.getServiceInfo(className, flags);
	}

	/**
	 * @see android.content.pm.PackageManager#getProviderInfo(android.content.ComponentName,
	 *      int)
	 */
	@Override
	public ProviderInfo getProviderInfo(ComponentName className, int flags)
			throws NameNotFoundException {
		return basePackageManager.getProviderInfo(className, flags);
	}

	/**
	 * @see android.content.pm.PackageManager#getInstalledPackages(int)
	 */
	@Override
	public List getInstalledPackages(int flags) {
		// The list is the system's alone; no registry plugins are added to it.
		return basePackageManager.getInstalledPackages(flags);
	}

	/**
	 * @see android.content.pm.PackageManager#checkPermission(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public int checkPermission(String permName, String pkgName) {
		return basePackageManager.checkPermission(permName, pkgName);
	}

	/**
	 * @see android.content.pm.PackageManager#addPermission(android.content.pm.PermissionInfo)
	 */
	@Override
	public boolean addPermission(PermissionInfo info) {
		return basePackageManager.addPermission(info);
	}

	/**
	 * @see android.content.pm.PackageManager#addPermissionAsync(android.content.pm.PermissionInfo)
	 */
	@Override
	public boolean addPermissionAsync(PermissionInfo info) {
		return basePackageManager.addPermissionAsync(info);
	}

	/**
	 * @see android.content.pm.PackageManager#removePermission(java.lang.String)
	 */
	@Override
	public void removePermission(String name) {
		basePackageManager.removePermission(name);
	}

	/**
	 * @see android.content.pm.PackageManager#checkSignatures(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public int checkSignatures(String pkg1, String pkg2) {
		return basePackageManager.checkSignatures(pkg1, pkg2);
	}

	/**
	 * @see android.content.pm.PackageManager#checkSignatures(int, int)
	 */
	@Override
	public int checkSignatures(int uid1, int uid2) {
		return basePackageManager.checkSignatures(uid1, uid2);
	}

	/**
	 * @see android.content.pm.PackageManager#getPackagesForUid(int)
	 */
	@Override
	public String[] getPackagesForUid(int uid) {
		return basePackageManager.getPackagesForUid(uid);
	}

	/**
	 * @see android.content.pm.PackageManager#getNameForUid(int)
	 */
	@Override
	public String getNameForUid(int uid) {
		return basePackageManager.getNameForUid(uid);
	}

	/**
	 * @see android.content.pm.PackageManager#getInstalledApplications(int)
	 */
	@Override
	public List getInstalledApplications(int flags) {
		return basePackageManager.getInstalledApplications(flags);
	}

	/**
	 * @see android.content.pm.PackageManager#getSystemSharedLibraryNames()
	 */
	@Override
	public String[] getSystemSharedLibraryNames() {
		return basePackageManager.getSystemSharedLibraryNames();
	}

	/**
	 * @see android.content.pm.PackageManager#getSystemAvailableFeatures()
	 */
	@Override
	public FeatureInfo[] getSystemAvailableFeatures() {
		return basePackageManager.getSystemAvailableFeatures();
	}

	/**
	 * @see android.content.pm.PackageManager#hasSystemFeature(java.lang.String)
	 */
	@Override
	public boolean hasSystemFeature(String name) {
		return basePackageManager.hasSystemFeature(name);
	}

	/**
	 * @see android.content.pm.PackageManager#resolveActivity(android.content.Intent,
	 *      int)
	 */
	@Override
	public ResolveInfo resolveActivity(Intent intent, int flags) {
		// Single resolution asks only the system; the registry's intent filters are searched by
		// queryIntentActivities alone.
		return basePackageManager.resolveActivity(intent, flags);
	}

	/**
	 * @see android.content.pm.PackageManager#queryIntentActivities(android.content.Intent,
	 *      int)
	 */
	@Override
	public List queryIntentActivities(Intent intent, int flags) {
		// System matches come first and registry matches are appended after them; a null system
		// answer is replaced by an empty list so the appends below have a target.
		List<ResolveInfo> l =  basePackageManager.queryIntentActivities(intent, flags);
		if (l == null){
			l = new ArrayList<ResolveInfo>();
		}

		// The registry is picked by this wrapper's packageName field, so only plugins under that
		// one manager are searched; with no manager, the system list is returned as it is.
		PluginManager2 mgr = MitaRelHelper.getPluginManager(packageName);
		PluginPackageRegistry mr = null;
		if (mgr != null) {
			mr =  mgr.getRegistry();
			// get intentFilters for the package
			final Set<String> categories = intent.getCategories();
			// A null category set counts as zero categories in the filter check below.
			int categorySize = categories == null ? 0 : categories.size();
			final String action = intent.getAction();
			HashMap<ComponentName, List<IntentFilter>> hashFilters = mr.intentFilters;
			boolean matchFound = false;
			if (hashFilters != null) {
				// A component may carry several filters, and each matching filter adds its own
				// ResolveInfo, so a component with two matching filters is listed twice.
				for (final ComponentName cn : hashFilters.keySet()) {
					final List<IntentFilter> intentFilters = hashFilters.get(cn);
					if (intentFilters != null) {
						for (final IntentFilter filter : intentFilters) {
							// Reset for each filter so that a match on the previous filter does
							// not carry over.
							matchFound = false;
							final Iterator<String> fit = filter.actionsIterator();
							
							// Actions are compared by exact string equality, so an intent with a
							// null action never matches any filter, since equals(null) is false.
							while (fit.hasNext()) {
								if (fit.next().equals(action)) {
									matchFound = true;
									break;
								}
							}

							if (matchFound) {
								final Iterator<String> cit = filter.categoriesIterator();
								
								// A filter with no categories gives a null iterator, and such a
								// filter is rejected only when the intent names at least one
								// category.
								if (cit == null && categorySize != 0) {
									continue;
								}
								// The filter's categories are copied so that containsAll can check
								// that every intent category is present: intent {DEFAULT} against
								// filter {DEFAULT, LAUNCHER} matches, while intent {DEFAULT,
								// BROWSABLE} against filter {DEFAULT} is skipped.
								if (categories != null) {
									List<String> cit1 = new ArrayList<String>();
									while (cit.hasNext()) {
										cit1.add(cit.next());
									}
									matchFound = cit1.containsAll(categories);
									if (!matchFound) {
										continue;
									}
								}
							} else {
								continue;
							}
							
							// Only activityInfo is filled, from the registry by component key; the
							// other ResolveInfo fields keep their defaults, and the intent's data
							// and type are never checked.
							ResolveInfo resolveInfo = new ResolveInfo();
							resolveInfo.activityInfo = mr.activities.get(cn);
							l.add(resolveInfo);
						}
					}
				}
	
			}
		}
		
		// When the system returned a list, this is that same list object with any registry matches
		// added to it.
		return l;
	}

	/**
	 * @see android.content.pm.PackageManager#queryIntentActivityOptions(android.content.ComponentName,
	 *      android.content.Intent[], android.content.Intent, int)
	 */
	@Override
	public List queryIntentActivityOptions(ComponentName caller,
			Intent[] specifics, Intent intent, int flags) {
		// Option queries, broadcast receivers, services and providers below go to the system only;
		// none of them reads the registry's intentFilters.
		return basePackageManager.queryIntentActivityOptions(caller, specifics, intent, flags);
	}

	/**
	 * @see android.content.pm.PackageManager#queryBroadcastReceivers(android.content.Intent,
	 *      int)
	 */
	@Override
	public List queryBroadcastReceivers(Intent intent, int flags) {
		return basePackageManager.queryBroadcastReceivers(intent, flags);
	}

	/**
	 * @see android.content.pm.PackageManager#resolveService(android.content.Intent,
	 *      int)
	 */
	@Override
	public ResolveInfo resolveService(Intent intent, int flags) {
		return basePackageManager.resolveService(intent, flags);
	}

	/**
	 * @see android.content.pm.PackageManager#queryIntentServices(android.content.Intent,
	 *      int)
	 */
	@Override
	public List queryIntentServices(Intent intent, int flags) {
		return basePackageManager.queryIntentServices(intent, flags);
	}

	/**
	 * @see android.content.pm.PackageManager#resolveContentProvider(java.lang.String,
	 *      int)
	 */
	@Override
	public ProviderInfo resolveContentProvider(String name, int flags) {
		return basePackageManager.resolveContentProvider(name, flags);
	}

	/**
	 * @see android.content.pm.PackageManager#queryContentProviders(java.lang.String,
	 *      int, int)
	 */
	@Override
	public List queryContentProviders(String processName, int uid, int flags) {
		return basePackageManager.queryContentProviders(processName, uid, flags);
	}

	/**
	 * @see android.content.pm.PackageManager#getInstrumentationInfo(android.content.ComponentName,
	 *      int)
	 */
	@Override
	public InstrumentationInfo getInstrumentationInfo(ComponentName className,
			int flags) throws NameNotFoundException {
		return basePackageManager.getInstrumentationInfo(className, flags);
	}

	/**
	 * @see android.content.pm.PackageManager#queryInstrumentation(java.lang.String,
	 *      int)
	 */
	@Override
	public List queryInstrumentation(String targetPackage, int flags) {
		return basePackageManager.queryInstrumentation(targetPackage, flags);
	}

	/**
	 * @see android.content.pm.PackageManager#getDrawable(java.lang.String, int,
	 *      android.content.pm.ApplicationInfo)
	 */
	@Override
	public Drawable getDrawable(String packageName, int resid,
			ApplicationInfo appInfo) {
		return basePackageManager.getDrawable(packageName, resid, appInfo);
	}

	/**
	 * @see android.content.pm.PackageManager#getActivityIcon(android.content.ComponentName)
	 */
	@Override
	public Drawable getActivityIcon(ComponentName activityName) {
		Drawable ret = null;
		try {
			// Any failure, not only NameNotFoundException, switches to the registry path below.
			ret = basePackageManager.getActivityIcon(activityName);
		} catch (Exception e) {
			// getActivityInfo tries the system again and then the registry, and the icon is loaded
			// with this wrapper passed as the PackageManager, so the load goes through these
			// overrides.
			ActivityInfo ai = getActivityInfo(activityName, 0);
			ret = ai.loadIcon(this);
		}
		
		return ret;
	}

	/**
	 * @see android.content.pm.PackageManager#getActivityIcon(android.content.Intent)
	 */
	@Override
	public Drawable getActivityIcon(Intent intent) throws NameNotFoundException {
		return basePackageManager.getActivityIcon(intent);
	}

	/**
	 * @see android.content.pm.PackageManager#getDefaultActivityIcon()
	 */
	@Override
	public Drawable getDefaultActivityIcon() {
		return basePackageManager.getDefaultActivityIcon();
	}

	/**
	 * @see android.content.pm.PackageManager#getApplicationIcon(android.content.pm.ApplicationInfo)
	 */
	@Override
	public Drawable getApplicationIcon(ApplicationInfo info) {
		return basePackageManager.getApplicationIcon(info);
	}

	/**
	 * @see android.content.pm.PackageManager#getApplicationIcon(java.lang.String)
	 */
	@Override
	public Drawable getApplicationIcon(String packageName) {
		Drawable ret = null;
		try {
			ret = basePackageManager.getApplicationIcon(packageName);
		} catch (Exception e) {
			// getApplicationInfo throws MitaRelException for a package that neither a registry nor
			// the system knows, so this fallback does not return null quietly for unknown names.
			ApplicationInfo ai = getApplicationInfo(packageName, 0);
			// As in getActivityIcon, the icon is loaded through this wrapper, from an info whose
			// source paths getApplicationInfo may have pointed at the plugin APK.
			ret = ai.loadIcon(this);
		}
		
		return ret;
	}

	/**
	 * @see android.content.pm.PackageManager#getActivityLogo(android.content.ComponentName)
	 */
	@Override
	public Drawable getActivityLogo(ComponentName activityName)  {
		Drawable ret = null;
		try {
			// On any failure, the activity's own logo is not looked up again; the fallback uses
			// the logo of the whole application the activity belongs to.
			ret = basePackageManager.getActivityLogo(activityName);
		} catch (Exception e) {
			ApplicationInfo ai = getApplicationInfo(activityName.getPackageName(), 0);
			// getApplicationLogo forwards to the system with the resolved info, so even a
			// plugin-backed info is drawn by the system's logo loader.
			ret = getApplicationLogo(ai);
		}
		
		return ret;
	}

	/**
	 * @see android.content.pm.PackageManager#getActivityLogo(android.content.Intent)
	 */
	@Override
	public Drawable getActivityLogo(Intent intent) throws NameNotFoundException {
		return basePackageManager.getActivityLogo(intent);
	}

	/**
	 * @see android.content.pm.PackageManager#getApplicationLogo(android.content.pm.ApplicationInfo)
	 */
	@Override
	public Drawable getApplicationLogo(ApplicationInfo info) {
		return basePackageManager.getApplicationLogo(info);
	}

	/**
	 * @see android.content.pm.PackageManager#getApplicationLogo(java.lang.String)
	 */
	@Override
	public Drawable getApplicationLogo(String packageName) throws NameNotFoundException {
		return basePackageManager.getApplicationLogo(packageName);
	}

	/**
	 * @see android.content.pm.PackageManager#getText(java.lang.String, int,
	 *      android.content.pm.ApplicationInfo)
	 */
	@Override
	public CharSequence getText(String packageName, int resid,
			ApplicationInfo appInfo) {
		return basePackageManager.getText(packageName, resid, appInfo);
	}

	/**
	 * @see android.content.pm.PackageManager#getXml(java.lang.String, int,
	 *      android.content.pm.ApplicationInfo)
	 */
	@Override
	public XmlResourceParser getXml(String packageName, int resid,
			ApplicationInfo appInfo) {
		return basePackageManager.getXml(packageName, resid, appInfo);
	}

	/**
	 * @see android.content.pm.PackageManager#getApplicationLabel(android.content.pm.ApplicationInfo)
	 */
	@Override
	public CharSequence getApplicationLabel(ApplicationInfo info) {
		// The system label is computed once for this debug log and again for the return value, so
		// the normal path asks the system twice.
		SGLog.debug("getApplicationLabel info = " + info.sourceDir + "label = " + basePackageManager.getApplicationLabel(info));

        // The current call stack is scanned by class name; if any frame's class name contains the
        // fixed share-class string, the host context's own application label is returned in place
        // of the label for info, whatever info was passed.
        StackTraceElement traces[] =  new Throwable().getStackTrace();
        for (int i = 0; i < traces.length; i++) {
            if (traces[i] != null && traces[i].getClassName().contains("com.tencent.connect.share.QQShare")){
            	return context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
            }
        }
		return  basePackageManager.getApplicationLabel(info);
	}

	/**
	 * @see android.content.pm.PackageManager#getResourcesForActivity(android.content.ComponentName)
	 */
	@Override
	public Resources getResourcesForActivity(ComponentName app)
			throws NameNotFoundException {
		// The name-based resource lookups get no registry lookup, while the ApplicationInfo
		// overload uses whatever source paths the passed info holds.
		return basePackageManager.getResourcesForActivity(app);
	}

	/**
	 * @see android.content.pm.PackageManager#getResourcesForApplication(android.content.pm.ApplicationInfo)
	 */
	@Override
	public Resources getResourcesForApplication(ApplicationInfo app)
			throws NameNotFoundException {
		return basePackageManager.getResourcesForApplication(app);
	}

	/**
	 * @see android.content.pm.PackageManager#getResourcesForApplication(java.lang.String)
	 */
	@Override
	public Resources getResourcesForApplication(String appPackageName)
			throws NameNotFoundException {
		return basePackageManager.getResourcesForApplication(appPackageName);
	}

	/**
	 * @see android.content.pm.PackageManager#verifyPendingInstall(int, int)
	 */
	@Override
	public void verifyPendingInstall(int id, int verificationCode) {
		basePackageManager.verifyPendingInstall(id, verificationCode);
	}

	
	/**
	 * @see android.content.pm.PackageManager#setInstallerPackageName(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public void setInstallerPackageName(String targetPackage,
			String installerPackageName) {
		basePackageManager.setInstallerPackageName(targetPackage, installerPackageName);
	}

	/**
	 * @see android.content.pm.PackageManager#getInstallerPackageName(java.lang.String)
	 */
	@Override
	public String getInstallerPackageName(String packageName) {
		return basePackageManager.getInstallerPackageName(packageName);
	}

	/**
	 * @see android.content.pm.PackageManager#addPackageToPreferred(java.lang.String)
	 */
	@Override
	public void addPackageToPreferred(String packageName) {
		basePackageManager.addPackageToPreferred(packageName);
	}

	/**
	 * @see android.content.pm.PackageManager#removePackageFromPreferred(java.lang.String)
	 */
	@Override
	public void removePackageFromPreferred(String packageName) {
		basePackageManager.removePackageFromPreferred(packageName);
	}

	/**
	 * @see android.content.pm.PackageManager#getPreferredPackages(int)
	 */
	@Override
	public List getPreferredPackages(int flags) {
		return basePackageManager.getPreferredPackages(flags);
	}

	/**
	 * @see android.content.pm.PackageManager#addPreferredActivity(android.content.IntentFilter,
	 *      int, android.content.ComponentName[], android.content.ComponentName)
	 */
	@Override
	public void addPreferredActivity(IntentFilter filter, int match,
			ComponentName[] set, ComponentName activity) {
		basePackageManager.addPreferredActivity(filter, match, set, activity);
	}

	/**
	 * @see android.content.pm.PackageManager#clearPackagePreferredActivities(java.lang.String)
	 */
	@Override
	public void clearPackagePreferredActivities(String packageName) {
		basePackageManager.clearPackagePreferredActivities(packageName);
	}

	/**
	 * @see android.content.pm.PackageManager#getPreferredActivities(java.util.List,
	 *      java.util.List, java.lang.String)
	 */
	@Override
	public int getPreferredActivities(List outFilters, List outActivities,
			String packageName) {
		return basePackageManager.getPreferredActivities(outFilters, outActivities, packageName);
	}

	/**
	 * @see android.content.pm.PackageManager#setComponentEnabledSetting(android.content.ComponentName,
	 *      int, int)
	 */
	@Override
	public void setComponentEnabledSetting(ComponentName componentName,
			int newState, int flags) {
		// The system is tried first, and the state is recorded locally only when that call throws.
		try {
			basePackageManager.setComponentEnabledSetting(componentName, newState, flags);
		} catch (Exception e) {
			// A later failing set for the same component overwrites the earlier value; for
			// example, a failing set of state 2 for cn stores {cn: 2}, which a failing get for cn
			// then returns.
			componentEnabledSettings.put(componentName, newState);
		}
	}

	/**
	 * @see android.content.pm.PackageManager#getComponentEnabledSetting(android.content.ComponentName)
	 */
	@Override
	public int getComponentEnabledSetting(ComponentName componentName) {
		int ret = 0;
		try {
			// A successful system answer always wins, even when a local value was stored earlier
			// for the same component.
			ret = basePackageManager.getComponentEnabledSetting(componentName);
		} catch (Exception e) {
			if (componentEnabledSettings.containsKey(componentName)) {
				// The cast holds for values stored by setComponentEnabledSetting, which are boxed
				// ints.
				ret = (Integer)componentEnabledSettings.get(componentName);
			} else {
				// 0 is COMPONENT_ENABLED_STATE_DEFAULT, returned when the system fails and nothing
				// was stored for the component.
				ret = 0;
			}
		}
		
		return ret;
	}

	/**
	 * @see android.content.pm.PackageManager#setApplicationEnabledSetting(java.lang.String,
	 *      int, int)
	 */
	@Override
	public void setApplicationEnabledSetting(String packageName, int newState,
			int flags) {
		// Unlike component settings, application settings have no local fallback. Any failure
		// becomes a MitaRelException.
		try {
			basePackageManager.setApplicationEnabledSetting(packageName, newState, flags);
		} catch (Exception e) {
			throw new MitaRelException("setApplicationEnabledSetting, not support!");
		}
	}

	/**
	 * @see android.content.pm.PackageManager#getApplicationEnabledSetting(java.lang.String)
	 */
	@Override
	public int getApplicationEnabledSetting(String packageName) {
		// Failures become a MitaRelException instead of NameNotFoundException, because this
		// override declares no checked exception.
		try {
			return basePackageManager.getApplicationEnabledSetting(packageName);
		} catch (Exception e) {
			throw new MitaRelException("getApplicationEnabledSetting, not support!");
		}
	}

	/**
	 * @see android.content.pm.PackageManager#isSafeMode()
	 */
	@Override
	public boolean isSafeMode() {
		return basePackageManager.isSafeMode();
	}

	/**
	 * @see android.content.pm.PackageManager#extendVerificationTimeout(int, int,
	 *      long)
	 */
	@Override
	public void extendVerificationTimeout(int id,
			int verificationCodeAtTimeout, long millisecondsToDelay) {
		basePackageManager.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
	}

	/**
	 * @see android.content.pm.PackageManager#getPackagesHoldingPermissions(java.lang.String[],
	 *      int)
	 */
	@Override
	public List getPackagesHoldingPermissions(String[] permissions, int flags) {
		return null;
	}

	/**
	 * @see android.content.pm.PackageManager#queryIntentContentProviders(android.content.Intent,
	 *      int)
	 */
	@Override
	public List queryIntentContentProviders(Intent intent, int flags) {
		// Content-provider queries go to the system only, without the registry filter matching
		// that queryIntentActivities does.
		return basePackageManager.queryIntentContentProviders(intent, flags);
	}

	/**
	 * @see android.content.pm.PackageManager#getActivityBanner(android.content.ComponentName)
	 */
	@Override
	public Drawable getActivityBanner(ComponentName activityName)
			throws NameNotFoundException {
		// Banners, like the icon and logo requested by Intent, have no registry fallback, so the
		// system's result or exception passes through.
		return basePackageManager.getActivityBanner(activityName);
	}

	/**
	 * @see android.content.pm.PackageManager#getActivityBanner(android.content.Intent)
	 */
	@Override
	public Drawable getActivityBanner(Intent intent)
			throws NameNotFoundException {
		return basePackageManager.getActivityBanner(intent);
	}

	/**
	 * @see android.content.pm.PackageManager#getApplicationBanner(android.content.pm.ApplicationInfo)
	 */
	@Override
	public Drawable getApplicationBanner(ApplicationInfo info) {
		return basePackageManager.getApplicationBanner(info);
	}

	/**
	 * @see android.content.pm.PackageManager#getApplicationBanner(java.lang.String)
	 */
	@Override
	public Drawable getApplicationBanner(String packageName)
			throws NameNotFoundException {
		return basePackageManager.getApplicationBanner(packageName);
	}

	/**
	 * @see android.content.pm.PackageManager#getLeanbackLaunchIntentForPackage(java.lang.String)
	 */
	@Override
	public Intent getLeanbackLaunchIntentForPackage(String packageName) {
		// Leanback launch intents, like getLaunchIntentForPackage, come from the system alone.
		return basePackageManager.getLeanbackLaunchIntentForPackage(packageName);
	}

	/**
	 * @see android.content.pm.PackageManager#getPackageInstaller()
	 */
	@Override
	public PackageInstaller getPackageInstaller() {
		return basePackageManager.getPackageInstaller();
	}

	/**
	 * @see android.content.pm.PackageManager#getUserBadgedDrawableForDensity(android.graphics.drawable.Drawable,
	 *      android.os.UserHandle, android.graphics.Rect, int)
	 */
	@Override
	public Drawable getUserBadgedDrawableForDensity(Drawable icon,
			UserHandle user, Rect badgeLocation, int badgeDensity) {
		// The badge methods take the drawable or label and the user handle directly and forward
		// them unchanged, with no package lookup in this wrapper.
		return basePackageManager.getUserBadgedDrawableForDensity(icon, user, badgeLocation, badgeDensity);
	}

	/**
	 * @see android.content.pm.PackageManager#getUserBadgedIcon(android.graphics.drawable.Drawable,
	 *      android.os.UserHandle)
	 */
	@Override
	public Drawable getUserBadgedIcon(Drawable drawable, UserHandle user) {
		return basePackageManager.getUserBadgedIcon(drawable, user);
	}

	/**
	 * @see android.content.pm.PackageManager#getUserBadgedLabel(java.lang.CharSequence,
	 *      android.os.UserHandle)
	 */
	@Override
	public CharSequence getUserBadgedLabel(CharSequence label, UserHandle user) {
		return basePackageManager.getUserBadgedLabel(label, user);
	}
	
}
