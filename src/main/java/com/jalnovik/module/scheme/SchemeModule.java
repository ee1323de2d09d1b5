package com.jalnovik.module.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syteria.module.Module;
import com.jalnovik.module.scheme.countsync.QzoneSyncAccountActivity;
import com.jalnovik.module.scheme.ui.SchemeActivity;
import com.jalnovik.module.scheme.ui.SchemeDispaterActivity;
import com.jalnovik.module.scheme.utils.SchemeDispaterUtil;
import com.jalnovik.proxy.scheme.ISchemeService;
import com.jalnovik.proxy.scheme.ISchemeUI;

import dalvik.system.Zygote;

public class SchemeModule extends Module<ISchemeUI, ISchemeService>
{
  ISchemeService schemeService = new ISchemeService()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public void analyIntent(Context paramAnonymousContext, Intent paramAnonymousIntent)
    {
      analyIntent(paramAnonymousContext, paramAnonymousIntent, 0);
    }

    @Override
    public void analyIntent(Context paramAnonymousContext, Intent paramAnonymousIntent, int paramAnonymousInt)
    {
      SchemeDispaterUtil.dispatchIntentWithFlag(paramAnonymousContext, paramAnonymousIntent, paramAnonymousInt);
    }

    @Override
    public void analyUri(Context paramAnonymousContext, Uri paramAnonymousUri, int paramAnonymousInt)
    {
      SchemeDispaterUtil.dispatchUri(paramAnonymousContext, paramAnonymousUri, paramAnonymousInt, null);
    }

    @Override
    public void analyUrl(Context paramAnonymousContext, String paramAnonymousString, int paramAnonymousInt)
    {
      SchemeDispaterUtil.dispatchUrlString(paramAnonymousContext, paramAnonymousString, paramAnonymousInt);
    }

    @Override
    public void analyUrl(Context paramAnonymousContext, String paramAnonymousString, int paramAnonymousInt, Bundle paramAnonymousBundle)
    {
      SchemeDispaterUtil.dispatchUrlWithBundle(paramAnonymousContext, paramAnonymousString, paramAnonymousInt, paramAnonymousBundle);
    }

    @Override
    public String getSchema(Intent paramAnonymousIntent)
    {
      return SchemeDispaterUtil.getSchemaUri(paramAnonymousIntent);
    }

    @Override
    public boolean isFromOpenPlatform(Intent paramAnonymousIntent)
    {
      return SchemeDispaterUtil.isFromPartnerSource(paramAnonymousIntent);
    }

    @Override
    public boolean isFromSchema(Intent paramAnonymousIntent)
    {
      return SchemeDispaterUtil.isSchemeIntent(paramAnonymousIntent);
    }

    @Override
    public boolean isFromScheme(Intent paramAnonymousIntent)
    {
      return SchemeDispaterUtil.isSchemeIntent(paramAnonymousIntent);
    }

    @Override
    public boolean isNeedOpenVipPageBeforeOpenPayDialog(Intent paramAnonymousIntent)
    {
      return SchemeDispaterUtil.isDiamondPage(paramAnonymousIntent);
    }

    @Override
    public boolean isSchemaUrl(Uri paramAnonymousUri)
    {
      return SchemeDispaterUtil.isQzoneSchemeUri(paramAnonymousUri);
    }
  };
  ISchemeUI schemeUI = new ISchemeUI()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public String getInputConfirmString()
    {
      return SchemeActivity.inputConfirmExtra;
    }

    @Override
    public Intent getSchemeActivityIntent(Context paramAnonymousContext)
    {
      return new Intent(paramAnonymousContext, SchemeActivity.class);
    }

    @Override
    public Intent getSchemeDispatcherActivityIntent(Context paramAnonymousContext)
    {
      return new Intent(paramAnonymousContext, SchemeDispaterActivity.class);
    }

    @Override
    public Intent getSchemeDispatcherActivityNewintent(Activity paramAnonymousActivity)
    {
      if ((paramAnonymousActivity instanceof SchemeDispaterActivity))
        return ((SchemeDispaterActivity)paramAnonymousActivity).getDispatchIntent();
      return null;
    }

    @Override
    public boolean gotoSyncAccountActivity(Context paramAnonymousContext, Intent paramAnonymousIntent, String paramAnonymousString)
    {
      return SchemeDispaterUtil.startSyncAccountIfNeeded(paramAnonymousContext, paramAnonymousIntent, paramAnonymousString);
    }

    @Override
    public boolean isInstanceQzoneSyncAccountActivity(Activity paramAnonymousActivity)
    {
      return paramAnonymousActivity instanceof QzoneSyncAccountActivity;
    }

    @Override
    public void schemeDispatchActivitySetReported(Activity paramAnonymousActivity)
    {
      if ((paramAnonymousActivity instanceof SchemeDispaterActivity))
        ((SchemeDispaterActivity)paramAnonymousActivity).setLoginCompleted();
    }
  };

  public SchemeModule()
  {
    Zygote.class.getName();
  }

  @Override
  public String getName()
  {
    return "SchemeModule";
  }

  @Override
  public ISchemeService getServiceInterface()
  {
    return this.schemeService;
  }

  @Override
  public ISchemeUI getUiInterface()
  {
    return this.schemeUI;
  }

  @Override
  public int getVersion()
  {
    return 0;
  }
}
