/*
 * Declares the single UI callback, which forwards an activity's result to the album module.
 */
package com.jalnovik.proxy.localalbum;

import android.app.Activity;
import android.content.Intent;

public abstract interface ILocalAlbumUI
{
  public abstract void onActivityResult(Activity activity, int requestCode, Intent data);
}
