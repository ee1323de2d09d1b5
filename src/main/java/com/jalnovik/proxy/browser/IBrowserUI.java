package com.jalnovik.proxy.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract interface IBrowserUI
{
  public abstract String getMappedFilePath(String paramString1, String paramString2);

  public abstract void toNormalWeb(Context paramContext, String paramString, boolean paramBoolean, Bundle paramBundle, int paramInt);

  public abstract void toNormalOfflineWeb(Context context, String url, boolean showMoreButton, Bundle extra, int requestCode);

  public abstract void toTransparentWeb(Context context, String url, boolean showMoreButton, Bundle extra, int requestCode);

  public abstract void toGameWeb(Context context, String url, boolean showMoreButton, Bundle extra, int requestCode);

  public abstract void browse(Context paramContext, String paramString1, String paramString2, boolean paramBoolean1, boolean paramBoolean2, Bundle paramBundle, int paramInt);

  public abstract void initiate(Context paramContext);

  public abstract Intent newWebIntent(Context paramContext);

  public abstract void protectWebviewFromCache();
}
