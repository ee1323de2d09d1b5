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
  private static final String mpayDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Mpay";
  private static final String mpayApkPath = mpayDir + File.separator + "Mpay.apk";

private boolean cancelled = false;
  private Context context;
  private int progress;
  private BaseHandler handler = new BaseHandler()
  {
    {
      Zygote.class.getName();
    }

    public void handleMessage(Message paramMessage)
    {
      switch (paramMessage.what)
      {
      case 1:
    	  UpdateManager.this.progressDialog.setProgress(progress);
    	  break;
      case 2:
    	  UpdateManager.this.progressDialog.setMessage("下载完成");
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
      HttpURLConnection localHttpURLConnection = null;
      InputStream localInputStream = null;
      FileOutputStream localFileOutputStream = null;
      try
      {
        URL localURL = new URL("http://downloads.example/apk/Mpay_Plugin1_1.apk");
        localHttpURLConnection = (HttpURLConnection)localURL.openConnection();
        localHttpURLConnection.connect();
        UpdateManager.this.progressDialog.setMax(localHttpURLConnection.getContentLength());
        localInputStream = localHttpURLConnection.getInputStream();
        File localFile1 = new File(UpdateManager.mpayDir);
        if (!localFile1.exists())
          localFile1.mkdir();
        String str = UpdateManager.mpayApkPath;
        File localFile2 = new File(str);
        localFileOutputStream = new FileOutputStream(localFile2);
        int i = 0;
        byte[] arrayOfByte = new byte[1024];
        while (true)
        {
          int j = localInputStream.read(arrayOfByte);
          i += j;
          UpdateManager.this.progress = i;
          UpdateManager.this.handler.sendEmptyMessage(1);
          if (j <= 0)
          {
            UpdateManager.this.handler.sendEmptyMessage(2);
            break;
          }
          localFileOutputStream.write(arrayOfByte, 0, j);
          if (UpdateManager.this.cancelled)
            break;
        }
        localFileOutputStream.close();
        localInputStream.close();
      }
      catch (MalformedURLException localMalformedURLException)
      {
        localMalformedURLException.printStackTrace();
      }
      catch (IOException localIOException1)
      {
        localIOException1.printStackTrace();
        UpdateManager.this.handler.sendEmptyMessage(3);
      }
      finally
      {
        if (localFileOutputStream != null)
          try
          {
            localFileOutputStream.close();
          }
          catch (IOException localIOException9)
          {
            localIOException9.printStackTrace();
          }
        if (localInputStream != null)
          try
          {
            localInputStream.close();
          }
          catch (IOException localIOException8)
          {
            localIOException8.printStackTrace();
          }
      }
    }
  };

  public UpdateManager(Context paramContext)
  {
    Zygote.class.getName();
    this.context = paramContext;
  }

  public void checkAndUpdate()
  {
    showUpdateDialog();
  }

  private void showUpdateDialog()
  {
    QzoneAlertDialog.Builder localBuilder = new QzoneAlertDialog.Builder(this.context);
    localBuilder.setTitle("插件版下载");
    localBuilder.setMessage("您还没有安装插件版本~");
    localBuilder.setPositiveButton("下载", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface paramDialogInterface, int paramInt)
      {
        paramDialogInterface.dismiss();
        if (!SDCardUtil.isWriteable())
        {
          ToastUtils.show(context, "手机没有SD卡，请插入后再试");
          return;
        }
        UpdateManager.this.startDownload();
      }
    });
    localBuilder.setNegativeButton("以后再说", new DialogInterface.OnClickListener()
    {
      {
        Zygote.class.getName();
      }

      public void onClick(DialogInterface paramDialogInterface, int paramInt)
      {
        paramDialogInterface.dismiss();
      }
    });
    localBuilder.create().show();
  }

  private void startDownload()
  {
    if (!isFinishing())
    {
      LayoutInflater.from(this.context);
      this.progressDialog = new ProgressDialog(this.context);
      this.progressDialog.setTitle("插件版下载");
      this.progressDialog.setProgressStyle(1);
      this.progressDialog.setMessage("正在下载");
      this.progressDialog.show();
      postDownloadTask();
    }
  }

  private void postDownloadTask()
  {
    HandlerThreadFactory.getHandlerThread("Qzone_Normal_HandlerThread").post(this.downloadTask);
  }

  private void installApk()
  {
    File localFile = new File(mpayApkPath);
    if (!localFile.exists())
      return;
    Intent localIntent = new Intent("android.intent.action.VIEW");
    localIntent.setDataAndType(Uri.parse("file://" + localFile.toString()), "application/vnd.android.package-archive");
    this.context.startActivity(Intent.createChooser(localIntent, "选择浏览器"));
  }
}
