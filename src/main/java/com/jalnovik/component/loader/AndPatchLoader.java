/*
 * Applies a patch archive through one shared PatchManager and returns a status code: 0 when the
 * patch at the given path loaded fully, 1 on failure, and 3 when that same path is already set.
 * The manager is created lazily on the first call and kept in a static field, so later calls and
 * clear() act on the same instance. After a successful load, the crash reporter is given the
 * product version.
 */
package com.jalnovik.component.loader;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.jalnovik.app.ReportProductVersionHook;
import com.jalnovik.component.patchfix.patch.PatchManager;
import com.jalnovik.utils.log.QZLog;
import com.tencent.feedback.eup.CrashReport;

import java.io.IOException;

public class AndPatchLoader
{
  public static final String TAG = "AndPatchLoader";
  private static final String APATCH_PATH = "/out.jar";
  private static PatchManager mPatchManager = null;

  public static void loadPatches(Context context)
  {
    loadPatches(context, Environment.getExternalStorageDirectory().getAbsolutePath() + "/out.jar");
  }

  public static int loadPatches(Context context, String filePath)
  {
    // Starts as the failure code, and an IOException from addPatch returns it unchanged.
    int resultCode = 1;

    if (mPatchManager == null) {
      mPatchManager = new PatchManager(context);
    }

    // Comparing against the manager's current path makes a repeat call with the same file return 3
    // without loading, while a different path re-initialises and loads again.
    if ((mPatchManager.getPatchPath() != null) && (mPatchManager.getPatchPath().equals(filePath))) {
      QZLog.d("AndPatchLoader", "has loaded the patch :" + filePath);
      resultCode = 3;
    }
    else {
      mPatchManager.setPatchPath(filePath);
      mPatchManager.init("1.0");
      QZLog.d("AndPatchLoader", "inited.");
      mPatchManager.loadPatch();
      QZLog.d("AndPatchLoader", "apatch loaded.");
      boolean ret = false;
      try {
        ret = mPatchManager.addPatch(filePath);
        QZLog.d("AndPatchLoader", "apatch:" + filePath + " added.");
      } catch (IOException e) {
        QZLog.e("AndPatchLoader", "addPath fail" + e);
        return resultCode; }
      // success only when every patch was loaded and there was at least one
      if ((!ret) || (PatchManager.totalCount != PatchManager.loadedCount) || (PatchManager.totalCount == 0))
      {
        QZLog.e("AndPatchLoader", "load path fail: " + PatchManager.loadedCount + "  total: " + PatchManager.totalCount);
      } else {
        // Pre-set so the log line shows "null" if the version lookup throws.
        String productVersion = "null";
        try {
          productVersion = ReportProductVersionHook.getProductVersion();
          // An empty version is logged but not passed to the crash reporter, and any Throwable
          // here is only logged, so the result still becomes 0.
          if (!TextUtils.isEmpty(productVersion)) {
            CrashReport.setProductVersion(context, productVersion);
          }
          QZLog.i("AndPatchLoader", "productVersion :" + productVersion);
        } catch (Throwable e) {
          QZLog.e("AndPatchLoader", "initCrashReport get exception !" + e.toString());
        }

        resultCode = 0;
      }
    }
    return resultCode;
  }

  /**
   * Does nothing before the first loadPatches call, since the manager is created there.
   */
  public static void clear() {
    if (mPatchManager != null)
      mPatchManager.removeAllPatch();
  }
}
