/*
 * Opens a target app either through a view intent for a non-web URI bound to a package, or through
 * the package's launcher intent. openDeepLink reads the package and URI from the feed's operation
 * info and hands them to tryStartDeepLink. That method first asks canResolveDeepLink whether some
 * activity in that package accepts the intent. Both checks and the actual start build their intent
 * through buildViewIntent, so they test and launch the same intent.
 */
package com.syteria.Gdt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syteria.proxy.feedcomponent.model.BusinessFeedData;
import com.jalnovik.utils.log.QZLog;

import dalvik.system.Zygote;

public class DeepLinkService
{
  private static String logTag = "DeepLinkService";
  
  public DeepLinkService()
  {
    Zygote.class.getName();
  }
  
  public static boolean canResolveDeepLink(Context context, String packageName, String schemaUrl)
  {
    boolean resolved = false;
    if (!TextUtils.isEmpty(schemaUrl))
    {
      Uri uri = Uri.parse(schemaUrl);
      if ((!"http".equalsIgnoreCase(uri.getScheme())) && (!"https".equalsIgnoreCase(uri.getScheme())))
      {
        Intent intent = buildViewIntent(packageName, uri);
        if (context.getPackageManager().resolveActivity(intent, 65536) != null) {
          resolved = true;
        }
      }
    }
    return resolved;
  }
  
  private static Intent getLaunchIntent(Context context, String packageName)
  {
    return context.getPackageManager().getLaunchIntentForPackage(packageName);
  }
  
  public static boolean launchApp(Context context, String packageName)
  {
    boolean launched = false;
    if ((context != null) && (!TextUtils.isEmpty(packageName)))
    {
      Intent intent = getLaunchIntent(context, packageName);
      // getLaunchIntentForPackage returns null when the package is not installed or has no
      // launcher activity; then this returns false without starting anything.
      if (intent != null) {
        try
        {
          context.startActivity(intent);
          launched = true;
        }
        catch (Exception e)
        {
          QZLog.e(logTag, "launchApp failed", e);
        }
      }
    }
    return launched;
  }
  
  public static boolean openDeepLink(Context context, BusinessFeedData feedData)
  {
    return tryStartDeepLink(context, feedData.getOperationInfo().appid, feedData.getOperationInfo().schemaPageUrl);
  }
  
  private static boolean tryStartDeepLink(Context context, String packageName, String schemaUrl)
  {
    if ((context != null) && (!TextUtils.isEmpty(schemaUrl)) && (!TextUtils.isEmpty(packageName)) && (canResolveDeepLink(context, packageName, schemaUrl)))
    {
      Intent intent = buildViewIntent(packageName, Uri.parse(schemaUrl));
      if (intent != null)
      {
        // Unlike launchApp, an exception from startActivity here is not caught and reaches the
        // caller.
        context.startActivity(intent);
        return true;
      }
    }
    return false;
  }
  
  private static Intent buildViewIntent(String packageName, Uri uri)
  {
    Intent intent = null;
    if (uri != null)
    {
      intent = new Intent();
      intent.setData(uri);
      // NEW_TASK is required to start an activity from a non-Activity context, such as the one a
      // broadcast receiver gets.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction("android.intent.action.VIEW");
      if (!TextUtils.isEmpty(packageName)) {
        intent.setPackage(packageName);
      }
    }
    return intent;
  }
}
