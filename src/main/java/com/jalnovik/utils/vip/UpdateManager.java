/*
 * Offers to download and install the plugin APK. checkAndUpdate shows a confirmation dialog. On
 * confirm, and only with writable storage, startDownload shows a horizontal progress dialog and
 * posts downloadTask to a background handler thread. The task streams the file to Mpay/Mpay.apk on
 * external storage, storing a running byte count in progress. It sends what 1 after each read, 2
 * at end of stream and 3 on an I/O error. handler reacts by updating the bar, by launching the
 * installer through a chooser and closing the dialog, or by closing the dialog and showing a
 * failure toast. isFinishing is asked of this object itself, not of context.
 */
package com.jalnovik.utils.vip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;

import com.jalnovik.app.activity.BusinessBaseActivity;
import com.jalnovik.widget.QzoneAlertDialog;
import com.tencent.component.utils.SDCardUtil;
import com.tencent.component.utils.ToastUtils;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;

import dalvik.system.Zygote;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager extends BusinessBaseActivity
{
  /**
   * Resolved once at class load. The APK path is fixed, so each download overwrites the previous
   * file.
   */
  private static final String mpayDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Mpay";
  private static final String mpayApkPath = mpayDir + File.separator + "Mpay.apk";

private boolean cancelled = false;
  private Context context;
  /**
   * Written by the download thread and read when message 1 is handled. The bar shows whatever
   * value is current at that moment, not necessarily the count at the time the message was sent.
   */
  private int progress;
  private BaseHandler handler = new BaseHandler()
  {
    {
      Zygote.class.getName();
    }

    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case 1:
    	  UpdateManager.this.progressDialog.setProgress(progress);
    	  break;
      case 2:
    	  UpdateManager.this.progressDialog.setMessage("下载完成");
    	  // Installation starts before the progress dialog is cancelled. installApk returns
    	  // quietly if the file is missing.
    	  UpdateManager.this.installApk();
    	  UpdateManager.this.progressDialog.cancel();
    	  break;
      case 3:
    	  UpdateManager.this.progressDialog.cancel();
    	  ToastUtils.show(context, "下载失败，请稍后再试");
    	  break;
      }
    }
  };
  ProgressDialog progressDialog;
  private Runnable downloadTask = new Runnable()
  {
    {
      Zygote.class.getName();
    }

    public void run()
    {
      HttpURLConnection connection = null;
      InputStream input = null;
      FileOutputStream output = null;
      try
      {
        URL url = new URL("http://downloads.example/apk/Mpay_Plugin1_1.apk");
        connection = (HttpURLConnection)url.openConnection();
        connection.connect();
        // The bar's maximum is the byte length the server reports, so the byte counts in progress
        // line up with it.
        UpdateManager.this.progressDialog.setMax(connection.getContentLength());
        input = connection.getInputStream();
        File dir = new File(UpdateManager.mpayDir);
        if (!dir.exists())
          dir.mkdir();
        File apkFile = new File(UpdateManager.mpayApkPath);
        output = new FileOutputStream(apkFile);
        int i = 0;
        byte[] buffer = new byte[1024];
        while (true)
        {
          // read returns -1 at end of stream, and that value is added before the check. For a
          // 2048-byte body, progress goes 1024, 2048, then 2047 together with message 2.
          int j = input.read(buffer);
          i += j;
          UpdateManager.this.progress = i;
          UpdateManager.this.handler.sendEmptyMessage(1);
          if (j <= 0)
          {
            UpdateManager.this.handler.sendEmptyMessage(2);
            break;
          }
          output.write(buffer, 0, j);
          // The flag is checked only after each chunk is written. Stopping here ends the task with
          // neither message 2 nor 3 and leaves the partial file on disk.
          if (UpdateManager.this.cancelled)
            break;
        }
        output.close();
        input.close();
      }
      catch (MalformedURLException e)
      {
        // A malformed URL is only logged and sends no message 3.
        e.printStackTrace();
      }
      catch (IOException e)
      {
        e.printStackTrace();
        // Any read, connect or write failure, including a full or removed storage card, ends the
        // download with message 3.
        UpdateManager.this.handler.sendEmptyMessage(3);
      }
      finally
      {
        if (output != null)
          try
          {
            output.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        if (input != null)
          try
          {
            input.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
      }
    }
  };

  public UpdateManager(Context context)
  {
    Zygote.class.getName();
    this.context = context;
  }

  public void checkAndUpdate()
  {
    showUpdateDialog();
  }

  private void showUpdateDialog()
  {
    QzoneAlertDialog.Builder builder = new QzoneAlertDialog.Builder(this.context);
    builder.setTitle("插件版下载");
    builder.setMessage("您还没有安装插件版本~");
    builder.setPositiveButton("下载", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
        // Storage is checked before any dialog or download starts, so without a writable card
        // nothing is written.
        if (!SDCardUtil.isWriteable())
        {
          ToastUtils.show(context, "手机没有SD卡，请插入后再试");
          return;
        }
        UpdateManager.this.startDownload();
      }
    });
    builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

  private void startDownload()
  {
    if (!isFinishing())
    {
      LayoutInflater.from(this.context);
      this.progressDialog = new ProgressDialog(this.context);
      this.progressDialog.setTitle("插件版下载");
      this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      this.progressDialog.setMessage("正在下载");
      this.progressDialog.show();
      // The progress dialog is created before the task is posted, because the task calls setMax on
      // it as soon as it connects.
      postDownloadTask();
    }
  }

  private void postDownloadTask()
  {
    HandlerThreadFactory.getHandlerThread("Qzone_Normal_HandlerThread").post(this.downloadTask);
  }

  private void installApk()
  {
    File apkFile = new File(mpayApkPath);
    if (!apkFile.exists())
      return;
    Intent intent = new Intent("android.intent.action.VIEW");
    // A file URI with the APK MIME type asks the system to install the package, and the chooser
    // lets the user pick the handling app.
    intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
    this.context.startActivity(Intent.createChooser(intent, "选择浏览器"));
  }
}
