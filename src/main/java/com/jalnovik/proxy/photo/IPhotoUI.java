package com.jalnovik.proxy.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Activities and launch entry points exposed by the photo module.
 */
public abstract interface IPhotoUI
{
  public abstract Class<? extends Activity> getMainActivityClass();

  public abstract Class<? extends Activity> getDetailActivityClass();

  public abstract Class<? extends Activity> getEditActivityClass();

  public abstract void launch(int from, Context context, Object... params);

  public abstract void handleResult(Activity activity, int action, Intent data);
}
