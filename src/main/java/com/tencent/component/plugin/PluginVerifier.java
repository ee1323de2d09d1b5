/*
 * Checks that an updated plugin is signed by the same certificates as the plugin it replaces, and
 * is shared through getInstance as one instance per process. verifySignature decides whether a
 * check is needed. When the previous plugin is internal and carries no signatures, it falls back
 * to the host application's own signatures, and it compares signature sets with compareSignature.
 * The host's package info and APK certificates are looked up lazily and cached in volatile fields
 * with double-checked locking. A failed lookup leaves its field null, so a later call tries again.
 */
package com.tencent.component.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;

import com.tencent.component.utils.ApkUtils;

import dalvik.system.Zygote;

import java.util.HashSet;

@SuppressWarnings("deprecation")
public class PluginVerifier {
    private static final String TAG = "PluginVerifier";

    /**
     * Result codes of compareSignature. Only SIGNATURE_MATCH counts as success, and the negative
     * codes tell which side had no signatures.
     */
    private static final int SIGNATURE_MATCH = 0;
    private static final int SIGNATURE_NOT_MATCH = 1;
    private static final int SIGNATURE_FIRST_NOT_SIGNED = -1;
    private static final int SIGNATURE_SECOND_NOT_SIGNED = -2;
    private static final int SIGNATURE_NEITHER_SIGNED = -3;

    public static class VerifyException extends Exception {
        public VerifyException(String msg) {
            super(msg);
            Zygote.class.getName();
        }
    }

    private static volatile PluginVerifier sInstance;

    private final Context mContext;

    private volatile PackageInfo mPlatformPackageInfo = null;
    private volatile Signature[] mPlatformArchiveSignature = null;

    private PluginVerifier(Context context) {
        Zygote.class.getName();
        // Keeps the application context rather than the caller's, so the process-wide instance
        // does not hold a shorter-lived context.
        mContext = context.getApplicationContext();
    }

    public void verifyValidity(PluginInfo plugin) throws VerifyException {
        verifyValidity(plugin, false);
    }

    public void verifyValidity(PluginInfo plugin, boolean quickVerify) throws VerifyException {
    }

    public void verifySignature(PluginInfo previousPlugin, PluginInfo currentPlugin) throws VerifyException {
        // The config switch is checked first, so when checking is off the method returns even for
        // null plugins.
        if (!PluginConfig.shouldCheckPreviousSignature(mContext)) {
            return;
        } else if (previousPlugin == null || currentPlugin == null) {
            throw new VerifyException("invalid parameter: " + previousPlugin + " " + currentPlugin);
        }

        // Only a non-internal current plugin is compared. An internal current plugin passes
        // without any check.
        if (!currentPlugin.isInternal()) {
            // An internal plugin without its own signatures is checked against the platform package signatures
            Signature[] oldSignatures = previousPlugin.signatures;
            // Stays null unless the fallback below applies. While it is null, ret2 is never
            // SIGNATURE_MATCH, so only ret1 can accept the plugin.
            Signature[] oldArchiveSignatures = null;
            if (previousPlugin.isInternal() && oldSignatures == null) {
                oldSignatures = getPlatformSignature();
                oldArchiveSignatures = getPlatformArchiveSignature();
            }
            // Either source may match. For example, if the previous plugin is internal with no
            // signatures and the current one is signed with {A}, it passes if the host package
            // reports {A} or the host APK's manifest certificates are {A}.
            int ret1 = compareSignature(oldSignatures, currentPlugin.signatures);
            int ret2 = compareSignature(oldArchiveSignatures, currentPlugin.signatures);
            if (ret1 == SIGNATURE_MATCH || ret2 == SIGNATURE_MATCH) {
                return;
            }

            // dumpSignature yields null for missing or empty arrays, and concatenation prints that
            // as the text null.
            throw new VerifyException("plugin " + currentPlugin + " has mismatched signatures against original one " + previousPlugin + ","
                    + "\n current(" + dumpSignature(currentPlugin.signatures) + ")"
                    + "\n previous(" + dumpSignature(oldSignatures) + ")"
                    + "\n alternate(" + dumpSignature(oldArchiveSignatures) + ")");
        }
    }

    private int getPlatformVersion() {
        PackageInfo pi = getPlatformPackageInfo();
        return pi == null ? 0 : pi.versionCode;
    }

    private Signature[] getPlatformSignature() {
        PackageInfo pi = getPlatformPackageInfo();
        return pi == null ? null : pi.signatures;
    }

    @SuppressLint("InlinedApi")
    private Signature[] getPlatformArchiveSignature() {
        // Unlocked fast path. The field is volatile, so a value published inside the synchronized
        // block is seen here.
        if (mPlatformArchiveSignature != null) {
            return mPlatformArchiveSignature;
        }

        synchronized (this) {
            if (mPlatformArchiveSignature != null) {
                return mPlatformArchiveSignature;
            }

            try {
                String apkPath;

                // From FROYO on, the path comes straight from the context. Older releases read the
                // source directory from the package info and leave apkPath null if that is
                // unavailable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    apkPath = mContext.getPackageCodePath();
                } else {
                    PackageInfo pi = getPlatformPackageInfo();
                    if (pi != null && pi.applicationInfo != null) {
                        apkPath = pi.applicationInfo.sourceDir;
                    } else {
                        apkPath = null;
                    }
                }

                if (apkPath != null) {
                    // Certificates are collected from the APK at apkPath using the manifest entry.
                    // The field is only assigned when that call returns normally, so any failure
                    // returns null and the next call repeats the lookup.
                    mPlatformArchiveSignature = ApkUtils.Certificates.collectCertificates(apkPath, ApkUtils.Certificates.MANIFEST_ENTRY);
                }
            } catch (Throwable e) {
                // ignored, signatures stay unknown
            }

            return mPlatformArchiveSignature;
        }
    }

    private PackageInfo getPlatformPackageInfo() {
        if (mPlatformPackageInfo != null) {
            return mPlatformPackageInfo;
        }

        synchronized (this) {
            if (mPlatformPackageInfo != null) {
                return mPlatformPackageInfo;
            }

            try {
                // Looks up the host application's own package with flags 0. On any failure the
                // field stays null.
                mPlatformPackageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            } catch (Throwable e) {
                // ignored, package info stays unknown
            }
            return mPlatformPackageInfo;
        }
    }

    /**
     * 返回两个签名文件是否一致。
     *
     * @param one 第一个签名
     * @param two 第二个签名
     * @return {@link #SIGNATURE_MATCH}
     * {@link #SIGNATURE_NOT_MATCH}
     * {@link #SIGNATURE_FIRST_NOT_SIGNED}
     * {@link #SIGNATURE_SECOND_NOT_SIGNED}
     * {@link #SIGNATURE_NEITHER_SIGNED}.
     */
    private static int compareSignature(Signature[] one, Signature[] two) {
        // A null array counts as unsigned, and which side is null picks among the three negative
        // codes.
        if (one == null) {
            return (two == null) ? SIGNATURE_NEITHER_SIGNED : SIGNATURE_FIRST_NOT_SIGNED;
        } else if (two == null) {
            return SIGNATURE_SECOND_NOT_SIGNED;
        } else {
            // Arrays become sets, so order and duplicates are ignored. {A, B, A} against {B, A}
            // gives SIGNATURE_MATCH, {A} against {A, B} gives SIGNATURE_NOT_MATCH, and two empty
            // arrays also match.
            HashSet<Signature> signaturesOne = new HashSet<Signature>();
            for (Signature sig : one) {
                signaturesOne.add(sig);
            }

            HashSet<Signature> signaturesTwo = new HashSet<Signature>();
            for (Signature sig : two) {
                signaturesTwo.add(sig);
            }

            return signaturesOne.equals(signaturesTwo) ? SIGNATURE_MATCH : SIGNATURE_NOT_MATCH;
        }
    }

    private static String dumpSignature(Signature[] sigs) {
        if (sigs == null || sigs.length == 0) {
            return null;
        }

        // Null entries are skipped and each signature's character form is followed by a space, so
        // a non-empty result ends with a space.
        StringBuilder sb = new StringBuilder();
        for (Signature si : sigs) {
            if (si == null) {
                continue;
            }

            sb.append(si.toCharsString()).append(' ');
        }
        return sb.toString();
    }

    /**
     * Double-checked lazy creation. The context only matters on the first call; later calls return
     * the existing instance and ignore their argument.
     */
    public static PluginVerifier getInstance(Context context) {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (PluginVerifier.class) {
            if (sInstance != null) {
                return sInstance;
            }

            sInstance = new PluginVerifier(context);
            return sInstance;
        }
    }
}
