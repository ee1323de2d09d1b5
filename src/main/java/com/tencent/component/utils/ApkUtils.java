/*
 * Reads information about Android package archives on disk and about installed packages. Archive
 * queries first check that the path names an existing regular file, then ask
 * PackageManager.getPackageArchiveInfo. getPackageInfo falls back to Certificates when signatures
 * were requested but not filled in. getApkInfo combines the archive metadata with Resources from
 * ResInjector to resolve a label and an icon. Certificates checks signer certificates itself: it
 * opens the archive as a JarFile, fully reads each chosen entry and requires every entry to carry
 * the same certificate set. Lookup failures are swallowed and come back as null or false rather
 * than as exceptions.
 */
package com.tencent.component.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.component.utils.resinjector.ResInjector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ApkUtils {

    /**
     * Result holder that getApkInfo fills. version carries the package's integer versionCode
     * widened to float, and name and icon may be null when the archive's resources lack them.
     */
    public static class ApkInfo {
        public PackageInfo packageInfo;
        public String name;
        public Drawable icon;
        public float version;
        public String packageName;
        public String versionName;
    }

    /**
     * Collects the signer certificates of an archive through java.util.jar verification, for use
     * when the platform reports no signatures. The three collectCertificates overloads narrow down
     * to the varargs form, where a null or empty entry list means every entry in the archive.
     */
    public static class Certificates {
        private static final String TAG = "Certificates";
        private static final boolean DEBUG_JAR = false;
        private static final String ANDROID_MANIFEST_FILENAME = "AndroidManifest.xml";
        private static final String ANDROID_DEX_FILENAME = "classes.dex";
        public static final String[] MANIFEST_ENTRY = {
            ANDROID_MANIFEST_FILENAME
        };
        /**
         * Entry set used when importantOnly is true, so only the manifest and the dex entry are
         * read and compared.
         */
        public static final String[] IMPORTANT_ENTRY = {
            ANDROID_MANIFEST_FILENAME,
            ANDROID_DEX_FILENAME
        };
        /**
         * Shared scratch buffer, held weakly so the garbage collector may reclaim it between
         * calls. It is guarded by mSync and set to null while a call is using it, so two
         * concurrent calls never read into the same array.
         */
        private static WeakReference<byte[]> mReadBuffer;

        /**
         * @param packageFilePath archive absolute path
         * @return
         *  {@link Signature}
         */
        public static Signature[] collectCertificates(String packageFilePath) {
            return collectCertificates(packageFilePath, false);
        }

        /**
         * @param packageFilePath archive absolute path
         * @param importantOnly support all entry or just manifest and dex
         * @return
         *  {@link Signature}
         */
        public static Signature[] collectCertificates(String packageFilePath, boolean importantOnly) {
            // true maps to IMPORTANT_ENTRY; false passes null, which createJarEntries treats as
            // all entries.
            return collectCertificates(packageFilePath, importantOnly == true ? IMPORTANT_ENTRY : null);
        }

        /**
         * @param packageFilePath archive absolute path
         * @param entries support some entry, default support all entry
         * @return
         *  {@link Signature}
         */
        public static Signature[] collectCertificates(String packageFilePath, String... entries) {
            // Returns null when the path is not an existing file, when any chosen entry is
            // unsigned or signed by a different set, when no certificate was found at all, or on a
            // read or encoding error. Otherwise it returns one Signature per certificate of the
            // first signed entry, in that entry's order.
            Signature[] signature = null;
            if (!isArchiveValid(packageFilePath)) {
                return signature;
            }

            byte[] readBuffer = null;
            WeakReference<byte[]> readBufferRef;

            // Borrow the cached buffer: clearing mReadBuffer hands it to this call alone. If it
            // was never set or has already been collected, a fresh 8 KB array is made and wrapped
            // so that it can be put back later.
            synchronized (mSync) {
                readBufferRef = mReadBuffer;
                if (readBufferRef != null) {
                    mReadBuffer = null;
                    readBuffer = readBufferRef.get();
                }
                if (readBuffer == null) {
                    readBuffer = new byte[8192];
                    readBufferRef = new WeakReference<byte[]>(readBuffer);
                }
            }

            Certificate[] certs = null;
            try {
                JarFile jarFile = new JarFile(packageFilePath);
                // With named entries, the enumeration yields null for names that are absent from
                // the archive, and the loop skips them.
                Enumeration<JarEntry> entryEnum = createJarEntries(jarFile, entries);
                while (entryEnum.hasMoreElements()) {
                    final JarEntry je = entryEnum.nextElement();
                    if (je == null) continue;
                    // Directory entries have no content to verify.
                    if (je.isDirectory())
                        continue;
                    final String name = je.getName();
                    // Names that contain a parent-directory step are passed over rather than
                    // verified.
                    if (name.contains("../"))
                        continue;
                    // META-INF holds the jar manifest and the signature files themselves, which no
                    // signature covers. They would otherwise come back unsigned and fail the whole
                    // check.
                    if (name.startsWith("META-INF/"))
                        continue;
                    final Certificate[] localCerts = loadCertificates(jarFile, je, readBuffer);

                    // A single unsigned entry rejects the whole archive.
                    if (localCerts == null) {
                        LogUtil.e(TAG, "File " + packageFilePath + " has no certificates at entry "
                                + name + "; ignoring!");
                        jarFile.close();
                        return null;
                    } else {
                        // Sets must match exactly. Each certificate from the first signed entry
                        // must occur in this entry's set, and the two lengths must agree. Example:
                        // a first entry signed by {A, B} and a later one by {A} fails on length,
                        // while a later {B, A} passes because order is ignored.
                        if (certs != null) {
                            boolean match = true;
                            for (int i = 0; i < certs.length; i++) {
                                match = false;
                                for (int j = 0; j < localCerts.length; j++) {
                                    if (certs[i] != null && certs[i].equals(localCerts[j])) {
                                        match = true;
                                        break;
                                    }
                                }
                                if (match && certs.length == localCerts.length) {
                                    continue;
                                } else {
                                    LogUtil.e(TAG, "File " + packageFilePath + " has mismatched certificates at entry "
                                            + name + "; ignoring!");
                                    jarFile.close();
                                    return null;
                                }
                            }
                        } else {
                            // The first signed entry defines the reference set that every later
                            // entry is compared against.
                            certs = localCerts;
                        }
                    }
                }
                jarFile.close();

                // Put the buffer back so the next call can reuse it.
                synchronized (mSync) {
                    mReadBuffer = readBufferRef;
                }

                if (certs != null && certs.length > 0) {
                    final int N = certs.length;
                    signature = new Signature[certs.length];
                    for (int i = 0; i < N; i++) {
                        // getEncoded gives the certificate's encoded bytes, which Signature wraps.
                        // An encoding failure goes to the CertificateEncodingException handler and
                        // the result is null.
                        signature[i] = new Signature(certs[i].getEncoded());
                    }
                } else {
                    LogUtil.e(TAG, "File " + packageFilePath + " has no certificates; ignoring!");
                    return null;
                }
            } catch (CertificateEncodingException e) {
                LogUtil.w(TAG, "Exception reading " + packageFilePath, e);
                signature = null;
            } catch (IOException e) {
                LogUtil.w(TAG, "Exception reading " + packageFilePath, e);
                signature = null;
            } catch (RuntimeException e) {
                LogUtil.w(TAG, "Exception reading " + packageFilePath, e);
                signature = null;
            }
            return signature;
        }

        /**
         * Returns the certificates that signed the entry, or null when the entry is unsigned or
         * cannot be read. The data read is thrown away; readBuffer serves only as scratch space.
         */
        private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
            InputStream is = null;
            Certificate[] ret = null;
            try {
                // We must read the stream for the JarEntry to retrieve its
                // certificates.
                is = new BufferedInputStream(jarFile.getInputStream(je));
                while (is.read(readBuffer, 0, readBuffer.length) != -1) {
                }
                // getCertificates gives null for an unsigned entry, and the caller treats that as
                // rejecting the archive.
                ret = (je != null) ? je.getCertificates() : null;
            } catch (IOException e) {
                LogUtil.w(TAG, "Exception reading " + je.getName() + " in "
                        + jarFile.getName(), e);
            } catch (RuntimeException e) {
                LogUtil.w(TAG, "Exception reading " + je.getName() + " in "
                        + jarFile.getName(), e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        LogUtil.w(TAG, "Close IS Exception" + je.getName() + " in "
                                + jarFile.getName(), e);
                    }
                }
            }
            return ret;
        }

        /**
         * Lock for handing mReadBuffer between threads.
         */
        private static final Object mSync = new Object();

        /**
         * True only for a non-empty path that names an existing regular file; directories and
         * missing paths fail.
         */
        private static boolean isArchiveValid(String filename) {
            boolean isValid = false;
            if (!(filename == null || filename.length() == 0)) {
                final File file = new File(filename);
                isValid = (file != null && file.exists() && file.isFile());
            }
            return isValid;
        }

        private static Enumeration<JarEntry> createJarEntries(JarFile jarFile, String... entryNames) {
            Enumeration<JarEntry> ret = null;
            if (entryNames == null || entryNames.length == 0) {
                ret = jarFile.entries();
            } else {
                ret = new JarFileEnumerator(jarFile, entryNames);
            }
            return ret;
        }

        /**
         * Yields the named entries in the order given, looking each one up only when it is
         * reached. A missing name comes back as null rather than being skipped, so hasMoreElements
         * depends only on the count of names.
         */
        static class JarFileEnumerator implements Enumeration<JarEntry> {
            private final JarFile jarFile;
            private final String[] entryNames;
            private int index = 0;

            public JarFileEnumerator(JarFile jarFile, String... entrys) {
                this.jarFile = jarFile;
                this.entryNames = entrys;
            }

            public boolean hasMoreElements() {
                return index < entryNames.length;
            }

            public JarEntry nextElement() {
                return jarFile.getJarEntry(entryNames[index++]);
            }

        }
    }

    private static final String TAG = ApkUtils.class.getSimpleName();

    /**
     * Path of the calling application's own installed package file. From API level 8 on it comes
     * from the Context method; before that it is the sourceDir of its ApplicationInfo, or null if
     * that is absent. The lint annotation covers the newer call, which the version check guards.
     */
    @SuppressLint("NewApi")
    public static String getPlatformResourcePath(Context context) {
        String resourcePath = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            resourcePath = context.getPackageResourcePath();
        } else {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            resourcePath = applicationInfo != null ? applicationInfo.sourceDir : null;
        }
        return resourcePath;
    }

    /**
     * @param context
     * @param filePath
     * @return
     *
     *  notice {@link PackageManager#getPackageArchiveInfo(String, int)}
     */
    public static PackageInfo getPackageInfo(Context context, String filePath) {
        return getPackageInfo(context, filePath, 0);
    }

    /**
     * @param context
     * @param filePath
     * @param flags
     * @return
     *
     *  notice {@link PackageManager#getPackageArchiveInfo(String, int)}
     */
    public static PackageInfo getPackageInfo(Context context, String filePath, int flags) {
        // Returns null for a path that is not an existing file or that the platform cannot parse.
        // When GET_SIGNATURES is among the flags but the parsed info has no signatures, they are
        // computed by scanning every archive entry, and they may still end up null if that check
        // fails.
        PackageInfo packageInfo = null;
        if(checkApkFile(filePath)) {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, flags);
            if(info != null) {
                if ( (flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
                    info.signatures = Certificates.collectCertificates(filePath);
                }
                packageInfo = info;
            }
        }
        return packageInfo;
    }
    /**
     * @param context 
     * @param filePath
     * @return
     * 
     *  notice {@link PackageManager#getPackageArchiveInfo(String, int)}
     */
    public static ApplicationInfo getApplicationInfo(Context context, String filePath) {
        return getApplicationInfo(context, filePath, 0);
    }
    
    /**
     * @param context 
     * @param filePath
     * @param flags
     * @return
     * 
     *  notice {@link PackageManager#getPackageArchiveInfo(String, int)}
     */
    public static ApplicationInfo getApplicationInfo(Context context, String filePath, int flags) {
        // Same parsing as getPackageInfo, but it returns only the ApplicationInfo, with its source
        // paths rewritten to the archive.
        ApplicationInfo applicationInfo = null;
        if(checkApkFile(filePath)) {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, flags);
            applicationInfo = info !=null ? info.applicationInfo : null;
            if(applicationInfo != null) {
                //将sourceDir和publicSourceDir指向该安装包文件
                applicationInfo.sourceDir = filePath;
                applicationInfo.publicSourceDir = filePath;
            }
        }
        return applicationInfo;
    }
    
    
    /**
    * @param context
    * @param filePath
    * @return
    * 
    *  notice {@link ResInjector#getResources}
    */
    public static ApkInfo getApkInfo(Context context, String filePath) {
        // Null unless the path is an existing file, the archive parses, and ResInjector yields
        // Resources for it. Any Throwable along the way is printed and also gives null.
        ApkInfo info = null;
        if(checkApkFile(filePath)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath, 0);
                Resources resources = ResInjector.getResources(context, filePath);        
                if(packageInfo != null && resources != null) {
                    ApplicationInfo applicationInfo = packageInfo.applicationInfo;                    
                    // labelRes and icon are resource ids resolved against the archive's own
                    // Resources. An id missing there gives null through getString or getDrawable
                    // rather than an exception.
                    String name = applicationInfo == null ? null : getString(resources, applicationInfo.labelRes);
                    Drawable icon = applicationInfo == null ? null : getDrawable(resources, applicationInfo.icon);
                    if(icon == null && applicationInfo != null) {
                        //icon获取仍然失败的解决办法
                        icon = context.getPackageManager().getApplicationIcon(applicationInfo);
                    }
                    
                    info = new ApkInfo();
                    info.packageInfo = packageInfo;                    
                    info.packageName = packageInfo.packageName;
                    info.name = name;
                    info.icon = icon;
                    // The int versionCode is widened to float, so 1234 becomes 1234.0; this is
                    // exact for codes up to 2^24.
                    info.version = packageInfo.versionCode;
                    info.versionName = packageInfo.versionName;
                }
            } catch(Throwable e) {
                e.printStackTrace();
            }
        }
        return info;
    }
    
    /**
     * Returns null instead of throwing when the id does not exist in these resources, such as an
     * icon id of 0.
     */
    private static Drawable getDrawable(Resources resources, int id) {
        Drawable drawable = null;
        try {
            drawable = resources.getDrawable(id);
        } catch(Resources.NotFoundException e) {
        }
        return drawable;
    }
    
    /**
     * Returns null instead of throwing when the id does not exist in these resources, such as a
     * labelRes of 0.
     */
    private static String getString(Resources resources, int id) {
        String string = null;
        try {
            string = resources.getString(id);
        } catch(Resources.NotFoundException e) {
        }
        return string;
    }
    
    /**
     * Same test as Certificates.isArchiveValid: a non-empty path to an existing regular file.
     */
    private static boolean checkApkFile(String filePath) {
        boolean isCheck = false;
        if(!(filePath == null || filePath.length() == 0)){
            File file = new File(filePath);
            if(file != null && file.exists() && file.isFile()) {
                isCheck = true;
            }
        }
        return isCheck;
    }
    
    /**
     * 检查当前包是否已安装
     * @param context
     * @param packageName
     * @return
     */
    public static boolean checkHasInstallPackage(Context context, String packageName) {
        // True only when the package manager resolves the name. NameNotFoundException means the
        // package is absent, and any other runtime failure of the lookup also reports false. A
        // null context or an empty name returns false without a lookup.
        boolean hasInstalled = false;
        
        if(context != null && !TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                if(packageInfo != null) {
                    hasInstalled = true;
                }
            } catch(PackageManager.NameNotFoundException ex) {
            } catch (RuntimeException ex) {
            }
        }
        
        return hasInstalled;
    }
}
