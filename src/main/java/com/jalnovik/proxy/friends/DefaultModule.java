/*
 * Stands in for the friends module. Every UI and service method except getActivityClass opens the
 * fallback page of QzoneDefualtActivity4ModuleDeletion. Lookups then return placeholders: an empty
 * title, a new default Friend, or null for the names. The request methods never invoke their
 * callbacks. getName reports "DefaultModule" and getVersion reports 0.
 */
package com.jalnovik.proxy.friends;

import android.content.Context;

import com.syteria.module.Module;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.module.default4deletion.ui.QzoneDefualtActivity4ModuleDeletion;
import com.jalnovik.proxy.friends.model.Friend;

import dalvik.system.Zygote;

import java.util.List;

public class DefaultModule extends Module<IFriendsUI, IFriendsService>
{
  IFriendsUI iUi = new IFriendsUI()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public Class<?> getActivityClass(Context context)
    {
      // Unlike the other methods, this one launches nothing and only returns the fallback activity
      // class.
      return QzoneDefualtActivity4ModuleDeletion.class;
    }

    @Override
    public String getEntryTitle()
    {
      QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
      return "";
    }
  };
  IFriendsService iService = new IFriendsService()
  {
    {
      Zygote.class.getName();
    }

    @Override
    public Friend getFriend(long uin)
    {
      QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
      // The returned Friend has only default fields, so mUin is -1, vipLevel is -1 and the strings
      // are empty.
      return new Friend();
    }

    @Override
    public List<String> getFriendNames()
    {
      QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
      // Callers get null, not an empty list, and must check for it.
      return null;
    }

    @Override
    public void requestFriends(long uin, QZoneServiceCallback callback)
    {
      // The callback is never called, here or in the other request methods below, so a caller
      // waiting on it gets no result.
      QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
    }

    @Override
    public void refreshUserInfo(long uin, QZoneServiceCallback callback, boolean fromMobileQQ, boolean forceRefresh)
    {
      QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
    }

    @Override
    public void searchFriends(long uin, int start, int count, String keyword, String extra, QZoneServiceCallback callback)
    {
      QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
    }

    @Override
    public void requestFriendsWithFlags(long uin, QZoneServiceCallback callback, boolean refresh, boolean force)
    {
      QzoneDefualtActivity4ModuleDeletion.launchFallbackPage(Qzone.getContext());
    }
  };

  public DefaultModule()
  {
    Zygote.class.getName();
  }

  @Override
  public String getName()
  {
    return "DefaultModule";
  }

  @Override
  public int getVersion()
  {
    return 0;
  }

  @Override
  public IFriendsUI getUiInterface()
  {
    return this.iUi;
  }

  @Override
  public IFriendsService getServiceInterface()
  {
    return this.iService;
  }
}
