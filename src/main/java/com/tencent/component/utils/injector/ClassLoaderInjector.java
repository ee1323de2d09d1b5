/*
 * Makes a dex or jar available for class loading. A DexFetcher names the target file, checks any
 * copy already there and produces a new one when needed, and SystemClassLoaderInjector.inject then
 * adds that file to the app's class loader. The target directory comes from getTargetDir. In
 * debuggable builds it first tries an app-specific folder on external storage. Otherwise it uses
 * the private app directory named extradex. generateTargetPath keeps only the asset's file name,
 * so assets with the same name in different asset folders map to the same target file.
 */
package com.tencent.component.utils.injector;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.component.debug.DebugConfig;
import com.tencent.component.utils.FileUtils;
import com.tencent.component.utils.LogUtil;

import dalvik.system.Zygote;

import java.io.File;

public final class ClassLoaderInjector {
    private static final String TAG = "ClassLoaderInjector";
    private static final String PIECE_SUFFIX = ".piece.";
    private static final String LIB_SUFFIX = ".zip";
    private static final String LIBS_DIR = "extradex";
    private static final int BUFFER_SIZE = 128;

    private ClassLoaderInjector() {
        Zygote.class.getName();
    }

    /**
     * 从assets中读取dex或者jar进行以注入
     * @param className 任意一个使用它的类名
     * @param needCopy 如果对应的dex或jar文件不存在，是否需要从assets中迁移
     * @return 如果不需要copy，且dex未存在，返回false，否则返回true
     * @throws Exception
     */
    public static boolean injectWithAssets(final Context context, final String assetPath, final DexFetcher fetcher, final String className, final boolean needCopy, final boolean isCarryPatch) throws Exception {
        boolean bResult = false;
        if (TextUtils.isEmpty(assetPath)) {
            throw new RuntimeException("invalid asset path");
        }
        final String targetPath = fetcher.generateTargetPath(context, assetPath);
        if (TextUtils.isEmpty(targetPath)) {
            throw new RuntimeException("invalid target path for asset " + assetPath);
        }
        final File targetFile = new File(targetPath);
        // The do/while(false) block lets each outcome leave with break, so the single return below
        // reports the result.
        do {
            // An existing non-empty file is reused only when the fetcher accepts it. A rejected
            // file is deleted so that the fetch below writes a fresh copy.
            if (isFileValid(targetFile)) {
                // 目标文件已存在，校验通过则直接注入
                if (fetcher.verify(context, assetPath, targetPath)) {
                    SystemClassLoaderInjector.inject(context, targetPath, className, isCarryPatch);
                    fetcher.loadSuccess(context, assetPath, targetPath);
                    bResult = true;
                    LogUtil.i(TAG, "succeed to perform inject  exist dex for " + assetPath);
                    break;
                }
                LogUtil.i(TAG, targetPath + " not pass the verification for " + assetPath);
                // 之前dex不能被复用，删除
                FileUtils.delete(targetFile);
            }
            // With needCopy false, a missing or rejected file gives false instead of an exception.
            if (!needCopy) {
                bResult = false;
                break;
            }
            // A failed fetch throws rather than returning false, which keeps copy errors apart
            // from the needCopy=false case.
            if (!fetcher.fetch(context, assetPath, targetPath)) {
                throw new RuntimeException("fetal error encounter, fail to copy file " + assetPath + " to target " + targetPath);
            }
            SystemClassLoaderInjector.inject(context, targetPath, className, isCarryPatch);
            try {
                // 注入后立即加载指定类
                context.getClassLoader().loadClass(className);
            } catch (Throwable e) {
                // A failure to load className is only logged; the injection still counts as
                // successful.
                LogUtil.w(TAG, "load antilazy class failed", e);
            }
            fetcher.loadSuccess(context, assetPath, targetPath);
            bResult = true;
            LogUtil.i(TAG, "succeed to perform inject for " + assetPath);
        } while (false);
        return bResult;
    }

    /**
     * 生成asset文件在内置目录中的目标路径
     */
    public static String generateTargetPath(final Context context, String assetPath) {
        // Only the last path segment is kept: assetPath libs/a.dex gives <targetDir>/a.dex.
        File sourceFile = new File(assetPath);
        String sourceFileName = sourceFile.getName();
        File targetDir = getTargetDir(context);
        return targetDir.getAbsolutePath() + File.separator + sourceFileName;
    }

    /**
     * 判断目标文件安装完成与否
     */
    private static boolean isFileValid(File file) {
        // A file counts as installed if it is a regular file with at least one byte; its contents
        // are not examined here.
        return null != file && file.exists() && file.isFile() && file.length() > 0;
        // TODO : ugly, find a way to judge if file is complete.
    }

    /**
     * External storage is used only in debuggable builds. The code falls back to the private
     * extradex directory when the build is not debuggable or the external folder cannot be
     * created.
     */
    public static File getTargetDir(Context context) {
        File targetDir = null;
        if (DebugConfig.isDebuggable(context)) {
            targetDir = getExternalTargetDir(context);
        }
        if (targetDir == null) {
            targetDir = context.getDir(LIBS_DIR, Context.MODE_PRIVATE);
        }
        return targetDir;
    }

    private static File getExternalTargetDir(Context context) {
        // For package com.example this gives <external
        // storage>/Android/data/com.example/app_extradex/.
        String containingDir = "/Android/data/" + context.getPackageName() + "/app_" + LIBS_DIR + "/";
        File targetDir = new File(Environment.getExternalStorageDirectory().getPath() + containingDir);
        // null here, when the folder is missing and mkdirs fails, makes getTargetDir fall back to
        // the private directory.
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            return null;
        }
        return targetDir;
    }
}
