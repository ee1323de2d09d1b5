/*
 * Describes one plugin as a parcelable record: its identity, version and platform range, the
 * location of an external APK, its signatures, dependencies and launch options. Label and icon
 * resource ids are resolved through the package manager against the APK's ApplicationInfo, which
 * is loaded on first use and cached per instance. When targetPath is empty, the ids are resolved
 * against the caller's own context resources instead. Writing to a parcel and the private parcel
 * constructor must keep the same field order for instances to cross process boundaries intact.
 */
package com.tencent.component.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.component.utils.ApkUtils;

public class PluginInfo implements Parcelable {

    /**
     * Package name
     */
    public String packageName;

    /**
     * Plugin id
     */
    public String id;

    /**
     * Plugin theme resource
     */
    public int theme;

    /**
     * Plugin label
     */
    public int labelRes;

    /**
     * Plugin icon
     */
    public int icon;

    /**
     * Plugin version
     */
    public int version;

    /**
     * Minimum supported platform version.
     */
    public int minPlatformVersion;

    /**
     * Maximum supported platform version.
     */
    public int maxPlatformVersion;

    /**
     * Target APK path; empty for internal plugins
     */
    public String targetPath;

    /**
     * Target plugin name
     */
    public String targetPlugin;

    /**
     * The directory where the native libraries are stored.
     */
    public String nativeLibraryDir;

    /**
     * Dex optimization path
     */
    public String dexOptimizeDir;

    /**
     * The certificate used to sign the plug-in.
     */
    public Signature[] signatures;

    /**
     * Plugin classification
     */
    public String[] categories;

    /**
     * The names of the plug-ins that are depended on.
     */
    public String[] requirePlugins;

    /**
     * Plugin URI
     */
    public Uri uri;

    /**
     * Start options
     */
    public final Options options;

    /**
     * Constructor
     */
    public PluginInfo() {
        // options is final, so every constructor must create its own instance; other options are
        // copied into it by value through setTo rather than shared.
        options = new Options();
    }

    /**
     * Constructed from the target plug-in information
     */
    public PluginInfo(PluginInfo info) {
        // The arrays (categories, requirePlugins, signatures) and the Uri are assigned by
        // reference, so both objects share them. The cached applicationInfo is not copied and is
        // loaded again on first need.
        options = new Options();
        this.targetPath = info.targetPath;
        this.targetPlugin = info.targetPlugin;
        this.nativeLibraryDir = info.nativeLibraryDir;
        this.dexOptimizeDir = info.dexOptimizeDir;
        this.categories = info.categories;
        this.requirePlugins = info.requirePlugins;
        this.minPlatformVersion = info.minPlatformVersion;
        this.maxPlatformVersion = info.maxPlatformVersion;
        this.id = info.id;
        this.packageName = info.packageName;
        this.uri = info.uri;
        this.version = info.version;
        this.labelRes = info.labelRes;
        this.icon = info.icon;
        this.theme = info.theme;
        this.signatures = info.signatures;
        this.options.setTo(info.options);
    }

    /**
     * Plugin label
     */
    public CharSequence getLabel(Context context) {
        final int labelRes = this.labelRes;
        // A zero resource id means no label, so null is returned before any package lookup
        // happens.
        if (labelRes == 0) {
            return null;
        }
        final ApplicationInfo info = obtainApplicationInfo(context);
        if (info == null) {
            // Internal plugin: the id is looked up in the host context's own resources.
            return context.getResources().getText(labelRes);
        } else {
            // External plugin: the package manager reads the text from the APK's resources, using
            // the cached ApplicationInfo to locate them.
            return context.getPackageManager().getText(info.packageName, labelRes, info);
        }
    }

    /**
     * Plugin icon
     */
    public Drawable getIcon(Context context) {
        final int icon = this.icon;
        if (icon == 0) {
            return null;
        }
        final ApplicationInfo info = obtainApplicationInfo(context);
        if (info == null) {
            return context.getResources().getDrawable(icon);
        } else {
            final PackageManager packageManager = context.getPackageManager();
            Drawable ret = packageManager.getDrawable(info.packageName, icon, info);
            if (ret == null) {
                // Falls back to the system's default activity icon when the APK yields no drawable
                // for that id.
                ret = packageManager.getDefaultActivityIcon();
            }
            return ret;
        }
    }

    /**
     * Lazily filled by obtainApplicationInfo and reused once non-null; it is neither parcelled nor
     * copied by the copy constructor.
     */
    private ApplicationInfo applicationInfo;
    private ApplicationInfo obtainApplicationInfo(Context context) {
        final String targetPath = this.targetPath;
        // No target APK means nothing to load, and the null result steers callers to the host
        // resources.
        if (isEmpty(targetPath)) {
            return null;

        } else {
            if (applicationInfo != null) {
                return applicationInfo;

            } else {
                // The first check avoids locking on later calls, and the re-check inside the lock
                // stops concurrent first callers from loading twice. If ApkUtils returns null, the
                // cache stays empty and the next call tries again.
                synchronized (this) {
                    // post check
                    if (applicationInfo != null) {
                        return applicationInfo;
                    } else {
                        return (applicationInfo = ApkUtils.getApplicationInfo(context, targetPath));
                    }
                }
            }
        }
    }

    /**
     * Both a null and an empty targetPath count as internal.
     */
    public boolean isInternal() {
        return isEmpty(targetPath);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // For id "a", packageName "p", version 3 and all paths null, this yields "PluginInfo{a p
        // 3}【null、null、null 、null】".
        builder.append("PluginInfo{")
                .append(id).append(" ")
                .append(packageName).append(" ")
                .append(version).append("}")
                .append("【")
                .append(targetPath).append("、")
                .append(targetPlugin).append("、")
                .append(nativeLibraryDir).append(" 、")
                .append(dexOptimizeDir)
                .append("】");
        return builder.toString();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Start up options
     */
    public static final class Options implements Parcelable {
        /**
         * singleTop starts at 0, so a fresh Options holds SINGLE_TOP_NONE until set.
         */
        public static final int SINGLE_TOP_NONE = 0;
        public static final int SINGLE_TOP_STANDARD = 1;
        public static final int SINGLE_TOP_EXACTLY = 2;

        public boolean singleProcess;
        /**
         * Boxed so that null can mean "not specified", which is distinct from an explicit false;
         * the parcel encoding keeps this third state.
         */
        public Boolean liveUpdate;
        public boolean extendResources;
        public int singleTop;

        public Options() {}

        /**
         * A null argument leaves every field unchanged, which lets the parcel constructor pass
         * along a possibly null read result.
         */
        public void setTo(Options other) {
            if (other != null) {
                singleTop = other.singleTop;
                singleProcess = other.singleProcess;
                liveUpdate = other.liveUpdate;
                extendResources = other.extendResources;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // The four ints are written in the same order that the Parcel constructor below reads
            // them.
            dest.writeInt(singleTop);
            dest.writeInt(singleProcess ? 1 : 0);
            // -1 marks an unset liveUpdate
            dest.writeInt(liveUpdate == null ? -1 : (liveUpdate ? 1 : 0));
            dest.writeInt(extendResources ? 1 : 0);
        }

        private Options(final Parcel in) {
            singleTop = in.readInt();
            singleProcess = in.readInt() != 0;
            int value = in.readInt();
            // -1 decodes to null, 0 to false, and 1 or any other nonzero value to true.
            liveUpdate = value == -1 ? null : (value != 0);
            extendResources = in.readInt() != 0;
        }

        public static final Creator<Options> CREATOR = new Creator<Options>() {
            @Override
            public Options createFromParcel(final Parcel source) {
                return new Options(source);
            }

            @Override
            public Options[] newArray(final int size) {
                return new Options[size];
            }
        };
    }

    // ---------------- Parcelable Support ----------------
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This order must match the Parcel constructor exactly; moving a line on one side shifts
        // every later read and corrupts the rebuilt object.
        dest.writeString(this.targetPath);
        dest.writeString(this.targetPlugin);
        dest.writeString(this.nativeLibraryDir);
        dest.writeString(this.dexOptimizeDir);
        dest.writeStringArray(this.categories);
        dest.writeStringArray(this.requirePlugins);
        dest.writeInt(this.minPlatformVersion);
        dest.writeInt(this.maxPlatformVersion);
        dest.writeString(this.id);
        dest.writeString(this.packageName);
        // writeParcelable also records the class name, which is why the read side supplies a class
        // loader.
        dest.writeParcelable(this.uri, flags);
        dest.writeInt(this.version);
        dest.writeInt(this.labelRes);
        dest.writeInt(this.icon);
        dest.writeInt(this.theme);
        // Parcel writes a null array as length -1, and createTypedArray turns that back into null.
        dest.writeTypedArray(this.signatures, flags);
        dest.writeParcelable(this.options, flags);
    }

    private PluginInfo(final Parcel in) {
        options = new Options();
        this.targetPath = in.readString();
        this.targetPlugin = in.readString();
        this.nativeLibraryDir = in.readString();
        this.dexOptimizeDir = in.readString();
        this.categories = in.createStringArray();
        this.requirePlugins = in.createStringArray();
        this.minPlatformVersion = in.readInt();
        this.maxPlatformVersion = in.readInt();
        this.id = in.readString();
        this.packageName = in.readString();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.version = in.readInt();
        this.labelRes = in.readInt();
        this.icon = in.readInt();
        this.theme = in.readInt();
        this.signatures = in.createTypedArray(Signature.CREATOR);
        // Values are copied into the final options field rather than assigned; if the parcel held
        // a null Options, setTo leaves the defaults in place.
        this.options.setTo((Options) in.readParcelable(Options.class.getClassLoader()));
    }

    /**
     * The Parcelable framework uses this CREATOR to rebuild PluginInfo objects and arrays from a
     * parcel through the private constructor.
     */
    public static final Creator<PluginInfo> CREATOR = new Creator<PluginInfo>() {
        @Override
        public PluginInfo createFromParcel(final Parcel source) {
            return new PluginInfo(source);
        }

        @Override
        public PluginInfo[] newArray(final int size) {
            return new PluginInfo[size];
        }
    };
}
