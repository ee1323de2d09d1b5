/*
 * UI hooks of the friends module: the entry title and the activity class to open.
 */
package com.jalnovik.proxy.friends;

import android.content.Context;

public abstract interface IFriendsUI
{
  public abstract String getEntryTitle();

  public abstract Class<?> getActivityClass(Context context);
}
