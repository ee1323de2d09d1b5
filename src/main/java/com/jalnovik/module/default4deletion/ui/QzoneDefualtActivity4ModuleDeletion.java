/*
 * Fallback activity that logs a module-load failure, shows a debug message when debug logging is
 * on, and finishes right away. launchFallbackPage starts it and ignores a null context.
 */
package com.jalnovik.module.default4deletion.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syteria.proxy.covercomponent.env.CoverEnv;
import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

public class QzoneDefualtActivity4ModuleDeletion extends Activity
{
  public QzoneDefualtActivity4ModuleDeletion()
  {
    Zygote.class.getName(); } 
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (QZLog.isDebug()) {
      CoverEnv.showMessage("[DEBUG]模块加载失败");
    }
    QZLog.e("QzoneDefualtActivity4ModuleDeletion", "模块加载失败");
    finish();
  }

  public static void launchFallbackPage(Context context)
  {
    if (context != null)
    {
      Intent intent = new Intent();
      intent.setClass(context, QzoneDefualtActivity4ModuleDeletion.class);
      // An Application context has no task of its own, so starting an activity from it needs
      // FLAG_ACTIVITY_NEW_TASK. Other contexts start the activity without this flag.
      if ((context instanceof Application)) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      context.startActivity(intent);
    }
  }
}
