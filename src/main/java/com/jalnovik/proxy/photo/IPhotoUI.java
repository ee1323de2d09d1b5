/*
 * Declares the photo module's UI contract: three getters returning activity classes for upload,
 * album and photo screens, a launch entry point taking a source code and varargs, and an activity
 * result hook.
 */
package com.jalnovik.proxy.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract interface IPhotoUI
{
  public abstract Class<? extends Activity> getUploadActivityClass();

  public abstract Class<? extends Activity> getAlbumActivityClass();

  public abstract Class<? extends Activity> getPhotoActivityClass();

  public abstract void launch(int from, Context context, Object... params);

  public abstract void onActivityResult(Activity activity, int requestCode, Intent data);
}
