/*
 * Service calls of the friends module. There are direct lookups of one Friend by uin and of all
 * friend names. The request, refresh and search calls take a QZoneServiceCallback for their
 * outcome and return nothing themselves, with flags that choose refresh and force behaviour.
 */
package com.jalnovik.proxy.friends;

import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.proxy.friends.model.Friend;

import java.util.List;

public abstract interface IFriendsService
{
  public abstract Friend getFriend(long uin);

  public abstract List<String> getFriendNames();

  public abstract void requestFriends(long uin, QZoneServiceCallback callback);

  public abstract void refreshUserInfo(long uin, QZoneServiceCallback callback, boolean fromMobileQQ, boolean forceRefresh);

  public abstract void searchFriends(long uin, int start, int count, String keyword, String extra, QZoneServiceCallback callback);

  public abstract void requestFriendsWithFlags(long uin, QZoneServiceCallback callback, boolean refresh, boolean force);
}
