/*
 * Declares the UI side of the browser module: opening a url in several page styles, building a web
 * Intent, setup, cache protection and file path mapping. Only getMappedFilePath and newWebIntent
 * return a value. The rest are void, so those calls report nothing back to the caller.
 */
package com.jalnovik.proxy.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract interface IBrowserUI
{
  public abstract String getMappedFilePath(String bid, String url);

  public abstract void toNormalWeb(Context context, String url, boolean fromQQBrowser, Bundle bundle, int flag);

  public abstract void toNormalOfflineWeb(Context context, String url, boolean showMoreButton, Bundle extra, int requestCode);

  public abstract void toTransparentWeb(Context context, String url, boolean showMoreButton, Bundle extra, int requestCode);

  public abstract void toGameWeb(Context context, String url, boolean showMoreButton, Bundle extra, int requestCode);

  public abstract void browse(Context context, String url, String title, boolean fromQQBrowser, boolean addShortcut, Bundle bundle, int flag);

  public abstract void initiate(Context context);

  public abstract Intent newWebIntent(Context context);

  public abstract void protectWebviewFromCache();
}
