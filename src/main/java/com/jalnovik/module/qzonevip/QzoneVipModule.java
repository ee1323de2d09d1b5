/*
 * Supplies the VIP module's UI and service interfaces to the module framework. Opening the VIP
 * activity builds an H5 URL from the intent with getH5DetailUrl. It may post a VIP page to the
 * main thread, then launches the browser on that URL. The service interface overrides nothing, and
 * the module reports name QzoneVipModule and version 0.
 */
package com.jalnovik.module.qzonevip;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.preference.QzoneConfig;
import com.jalnovik.module.global.ForwardUtil;
import com.jalnovik.proxy.qzonevip.IQzoneVipService;
import com.jalnovik.proxy.qzonevip.IQzoneVipUI;
import com.jalnovik.proxy.scheme.SchemeProxy;
import com.jalnovik.proxy.vip.VipProxy;

import dalvik.system.Zygote;

public class QzoneVipModule extends Module<IQzoneVipUI, IQzoneVipService>
{
  IQzoneVipService serviceInterface = new IQzoneVipService()
  {
    {
      Zygote.class.getName();
    }
  };
  IQzoneVipUI uiInterface = new IQzoneVipUI()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public void openVipActivity(Context paramAnonymousContext, Intent paramAnonymousIntent)
    {
      String str = QzoneVipModule.this.getH5DetailUrl(paramAnonymousIntent);
      // Scheduling comes before the browser launch, so when the scheme check passes the VIP page
      // opens about three seconds after the browser.
      QzoneVipModule.this.delayPayDialog(paramAnonymousContext, paramAnonymousIntent);
      ForwardUtil.toBrowser(paramAnonymousContext, str, true, null, -1);
    }
  };

  public QzoneVipModule()
  {
    Zygote.class.getName();
  }

  public void delayPayDialog(final Context paramContext, final Intent paramIntent)
  {
    // Nothing is posted unless the scheme service says the intent needs the VIP page before the
    // pay dialog.
    if (SchemeProxy.INSTANCE.getServiceInterface().isNeedOpenVipPageBeforeOpenPayDialog(paramIntent))
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
      {
        {
          Zygote.class.getName();
        }

        @Override
        public void run()
        {
          VipProxy.impl.getUiInterface().openVipPage(0, paramContext, paramIntent);
        }
      }
      , 3000L);
  }

  public String getH5DetailUrl(Intent paramIntent)
  {
    // diamond_type is 0 for a null intent or a missing extra; only 5 selects the StarVipUrl
    // config, and any other value selects VipProfile.
    int i = 0;
    if (paramIntent != null)
      i = paramIntent.getIntExtra("diamond_type", 0);
    String str3;
    if (i == 5)
      str3 = QzoneConfig.getInstance().getConfig("H5Url", "StarVipUrl", "https://star.example/?aid={aid}&qua={qua}&_wv=1");
    else
      str3 = QzoneConfig.getInstance().getConfig("H5Url", "VipProfile", "https://vipinfo.example/vipinfo/index?_wv=3&_bid=368&qua={qua}&source={aid}");
    String str4 = "";
    if (paramIntent != null)
      str4 = paramIntent.getStringExtra("aid");
    // A null or empty aid falls back to an-qzone, so the aid placeholder is never replaced with an
    // empty value.
    if (TextUtils.isEmpty(str4))
      str4 = "an-qzone";
    // Replacement runs only when the placeholder appears after index 0; with the default
    // VipProfile template and no aid extra, source={aid} becomes source=an-qzone and {qua} takes
    // Qzone.getQua().
    if (str3.indexOf("{aid}") > 0)
      str3 = str3.replaceAll("\\{aid\\}", str4);
    if (str3.indexOf("{qua}") > 0)
      str3 = str3.replaceAll("\\{qua\\}", Qzone.getQua());
    return str3;
  }

  @Override
  public String getName()
  {
    return "QzoneVipModule";
  }

  @Override
  public IQzoneVipService getServiceInterface()
  {
    return this.serviceInterface;
  }

  @Override
  public IQzoneVipUI getUiInterface()
  {
    return this.uiInterface;
  }

  @Override
  public int getVersion()
  {
    return 0;
  }
}
