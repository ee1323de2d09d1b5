/*
 * Connects the scheme module to the module framework through two stateless anonymous
 * implementations. The service side forwards intent, Uri and URL dispatch and the scheme checks to
 * SchemeDispaterUtil. The UI side builds intents for the scheme activities. It acts on a passed
 * activity only after an instanceof check against SchemeDispaterActivity or
 * QzoneSyncAccountActivity.
 */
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
    public void analyIntent(Context context, Intent intent)
    {
      // The two-argument form dispatches with from set to 0, the same as calling the
      // three-argument overload with 0.
      analyIntent(context, intent, 0);
    }

    @Override
    public void analyIntent(Context context, Intent intent, int from)
    {
      SchemeDispaterUtil.dispatchIntentWithFlag(context, intent, from);
    }

    @Override
    public void analyUri(Context context, Uri uri, int from)
    {
      // A Uri dispatch carries no extra Bundle; the fourth argument is null.
      SchemeDispaterUtil.dispatchUri(context, uri, from, null);
    }

    @Override
    public void analyUrl(Context context, String url, int from)
    {
      SchemeDispaterUtil.dispatchUrlString(context, url, from);
    }

    @Override
    public void analyUrl(Context context, String url, int from, Bundle bundle)
    {
      // Only this overload passes a Bundle on to the dispatcher.
      SchemeDispaterUtil.dispatchUrlWithBundle(context, url, from, bundle);
    }

    @Override
    public String getSchema(Intent intent)
    {
      return SchemeDispaterUtil.getSchemaUri(intent);
    }

    @Override
    public boolean isFromOpenPlatform(Intent intent)
    {
      // Open-platform origin is decided by the partner-source check.
      return SchemeDispaterUtil.isFromPartnerSource(intent);
    }

    @Override
    public boolean isFromSchema(Intent intent)
    {
      // isFromSchema and isFromScheme share one check, so both give the same answer for any
      // intent.
      return SchemeDispaterUtil.isSchemeIntent(intent);
    }

    @Override
    public boolean isFromScheme(Intent intent)
    {
      return SchemeDispaterUtil.isSchemeIntent(intent);
    }

    @Override
    public boolean isNeedOpenVipPageBeforeOpenPayDialog(Intent paramAnonymousIntent)
    {
      // The answer depends only on whether the intent targets a diamond page.
      return SchemeDispaterUtil.isDiamondPage(paramAnonymousIntent);
    }

    @Override
    public boolean isSchemaUrl(Uri uri)
    {
      return SchemeDispaterUtil.isQzoneSchemeUri(uri);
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
      // Returns the extra key that SchemeActivity defines for input confirmation.
      return SchemeActivity.inputConfirmExtra;
    }

    @Override
    public Intent getSchemeActivityIntent(Context context)
    {
      return new Intent(context, SchemeActivity.class);
    }

    @Override
    public Intent getSchemeDispatcherActivityIntent(Context context)
    {
      return new Intent(context, SchemeDispaterActivity.class);
    }

    @Override
    public Intent getSchemeDispatcherActivityNewintent(Activity activity)
    {
      // Any other activity type yields null, so callers must handle a missing dispatch intent.
      if ((activity instanceof SchemeDispaterActivity))
        return ((SchemeDispaterActivity)activity).getDispatchIntent();
      return null;
    }

    @Override
    public boolean gotoSyncAccountActivity(Context context, Intent intent, String actionName)
    {
      // The boolean comes straight from startSyncAccountIfNeeded.
      return SchemeDispaterUtil.startSyncAccountIfNeeded(context, intent, actionName);
    }

    @Override
    public boolean isInstanceQzoneSyncAccountActivity(Activity activity)
    {
      return activity instanceof QzoneSyncAccountActivity;
    }

    @Override
    public void schemeDispatchActivitySetReported(Activity activity)
    {
      // Activities of other types are ignored.
      if ((activity instanceof SchemeDispaterActivity))
        ((SchemeDispaterActivity)activity).setLoginCompleted();
    }
  };

  public SchemeModule()
  {
    Zygote.class.getName();
  }

  @Override
  public String getName()
  {
    // Name and version 0 are constants.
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
