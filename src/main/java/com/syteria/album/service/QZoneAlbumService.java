package com.syteria.album.service;

import NS_MOBILE_FEEDS.mobile_applist_req;

import NS_MOBILE_PHOTO.Album;
import NS_MOBILE_PHOTO.CategoryOpReq;
import NS_MOBILE_PHOTO.GetCategoryDetailReq;
import NS_MOBILE_PHOTO.ListAllCategoryReq;
import NS_MOBILE_PHOTO.create_album_rsp;
import NS_MOBILE_PHOTO.get_album_req;
import NS_MOBILE_PHOTO.get_album_rsp;
import NS_MOBILE_PHOTO.get_all_feedsphoto_ex_req;
import NS_MOBILE_PHOTO.get_photo_list_2_req;
import NS_MOBILE_PHOTO.get_photo_list_2_rsp;
import NS_MOBILE_PHOTO.get_photo_list_ex_rsp;

import android.os.Bundle;
import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.syteria.adapter.album.BaseResponseWrapper;
import com.syteria.adapter.album.IAlbumManager;
import com.syteria.adapter.album.ResultWrapper;
import com.syteria.adapter.album.ServiceCallbackWrapper;
import com.syteria.adapter.album.TaskWrapper;
import com.syteria.adapter.album.common.AlbumEnvCommon;
import com.syteria.lib.wrapper.db.IDBManagerWrapper;
import com.syteria.proxy.albumcomponent.model.AlbumCacheData;
import com.syteria.proxy.albumcomponent.model.AlbumSocialInfoCacheData;
import com.syteria.proxy.albumcomponent.model.BusinessAlbumInfo;
import com.syteria.proxy.albumcomponent.model.MaterialCateCacheData;
import com.syteria.proxy.albumcomponent.model.PhotoCacheData;
import com.syteria.proxy.albumcomponent.model.RecentPhotoCacheData;
import com.syteria.proxy.feedcomponent.model.BusinessFeedData;
import com.tencent.component.utils.image.LocalImageInfo;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.callbacks.ITransFinished;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.component.wns.login.LoginManager;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.cache.smartdb.DbCacheData;
import com.tencent.component.cache.smartdb.SmartDbCacheService;
import com.tencent.component.debug.PerfTracer;
import com.tencent.component.utils.Singleton;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;
import com.tencent.component.utils.event.IObserver;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Album service singleton. It builds WNS requests from a string request name, sends replies back
 * through IAlbumManager callbacks or task handlers, and keeps per-login SmartDb tables for album,
 * photo and recent-list caches.
 */
public class QZoneAlbumService
  implements IAlbumManager, ITransFinished, IObserver.async
{
  /**
   * Lazily created process-wide instance, so every caller shares the same table caches and the
   * same requestCallback field.
   */
  private static final Singleton<QZoneAlbumService, Void> SINGLETON = new Singleton<QZoneAlbumService, Void>()
  {
    {
      Zygote.class.getName();
    }

    @Override
    protected QZoneAlbumService create(Void paramVoid)
    {
      return new QZoneAlbumService();
    }
  };
  /**
   * Holds the callback of the most recent request() call until a reply arrives, when transFinished
   * sets it back to the callback stored with that reply's request.
   */
  IAlbumManager.RequestCallback requestCallback;
  private long lastUin = 0L;
  private String sessionKey = null;
  private String sessionValue = null;
  /**
   * Each TableCache remembers the uin it was opened for, so switching login reopens that table for
   * the new account.
   */
  private final TableCache albumListTable = new TableCache("TABLE_ALBUMLIST", AlbumCacheData.class);
  private final TableCache albumSocialTable = new TableCache("TABLE_ALBUM_SOCIAL_INFO", AlbumSocialInfoCacheData.class);
  private final TableCache photoTable = new TableCache("TABLE_PHOTO", PhotoCacheData.class);
  private final TableCache recentTable = new TableCache("TABLE_RECENTLIST", RecentPhotoCacheData.class);
  private final TableCache materialCateTable = new TableCache("TABLE_MATERIAL_CATE", MaterialCateCacheData.class);
  private final TableCache fakePhotoTable = new TableCache("TABLE_FAKE_PHOTO", PhotoCacheData.class);
  private final TableCache fakeRecentTable = new TableCache("TABLE_FAKE_RECENTLIST", RecentPhotoCacheData.class);
  private Object dataLock = new Object();
  private final Object dbLock = new Object();

  private QZoneAlbumService()
  {
    Zygote.class.getName();
  }

  public static QZoneAlbumService getInstance()
  {
    return SINGLETON.get(null);
  }

  public EventSource createEventSource()
  {
    return new EventSource("QzoneAlbum");
  }

  @Override
  public void transFinished(Request paramRequest)
  {
    Object localCallback = paramRequest.getParameter("REQUEST_CALLBACK_KEY");
    if (localCallback instanceof IAlbumManager.RequestCallback)
      this.requestCallback = (IAlbumManager.RequestCallback)localCallback;
    // mWhat is the request code set in request(). Several codes share a handler, and that handler
    // then uses the code to choose the refresh or get-more result.
    switch (paramRequest.mWhat)
    {
    case 0:
    case 1:
      onPersonAlbumRefresh((WnsRequest)paramRequest);
      return;
    case 2:
      onPhotoListMore((WnsRequest)paramRequest);
      return;
    case 3:
      onPhotoList((WnsRequest)paramRequest);
      return;
    case 4:
    case 5:
    case 6:
      onPhotoListExResult((WnsRequest)paramRequest);
      return;
    case 7:
      onPhotoList2Result((WnsRequest)paramRequest);
      return;
    case 8:
    case 21:
      onQueryAlbum((WnsRequest)paramRequest);
      return;
    case 9:
      onAlbumListRefresh((WnsRequest)paramRequest);
      return;
    case 10:
    case 11:
      onRecentAlbumRefresh((WnsRequest)paramRequest);
      return;
    case 12:
      onCreateAlbumResult((WnsRequest)paramRequest);
      return;
    case 13:
      onModifyAlbumResult((WnsRequest)paramRequest);
      return;
    case 14:
      onWriteOperationResult((WnsRequest)paramRequest);
      return;
    case 15:
      onSocialInfoRefresh((WnsRequest)paramRequest);
      return;
    case 16:
      onMaterialListMore((WnsRequest)paramRequest);
      return;
    case 17:
      onSocialInfoMore((WnsRequest)paramRequest);
      return;
    case 18:
      onRecentListMore((WnsRequest)paramRequest);
      return;
    case 19:
      onSetCoverResult((WnsRequest)paramRequest);
      return;
    case 20:
      onSetAlbumResult((WnsRequest)paramRequest);
      return;
    case 22:
      onResultWithTrue((WnsRequest)paramRequest);
      return;
    case 23:
      onResultWithTrueE((WnsRequest)paramRequest);
      return;
    case 25:
      onCacheKeyResult(paramRequest);
      // falls through to case 24
    case 24:
      onResultWithTrueD((WnsRequest)paramRequest);
      return;
    case 26:
      onResultWithTrueC((WnsRequest)paramRequest);
      return;
    case 27:
      onNoopResult((WnsRequest)paramRequest);
      return;
    case 28:
      onLabelResult((WnsRequest)paramRequest);
      return;
    case 29:
      onFaceResult((WnsRequest)paramRequest);
      return;
    case 30:
      onOperationAResult((WnsRequest)paramRequest);
      return;
    case 31:
      onCategoryConfirmResult((WnsRequest)paramRequest);
      return;
    case 32:
      onOperationBResult((WnsRequest)paramRequest);
      return;
    case 53:
      onListCategoryRefresh((WnsRequest)paramRequest);
      return;
    case 54:
      onListCategoryMore((WnsRequest)paramRequest);
      return;
    case 55:
    case 56:
      onCategoryDetailResult((WnsRequest)paramRequest);
      return;
    case 57:
    case 58:
    case 59:
    case 60:
    case 61:
      onCategoryOperationResult((WnsRequest)paramRequest);
      return;
    default:
      return;
    }
  }

  // (re)opens the table's cache manager when the login uin changed or the old one was closed
  private void openTable(TableCache paramTableCache)
  {
    if (paramTableCache != null)
    {
      long l = LoginManager.getInstance().getUin();
      if ((l != paramTableCache.uin) || (paramTableCache.manager == null) || (paramTableCache.manager.isClosed()))
      {
        // Record the uin before reopening, so the next call with the same login and an open
        // manager reuses it.
        paramTableCache.uin = l;
        paramTableCache.manager = SmartDbCacheService.getInstance(Qzone.getContext()).getCacheManager(paramTableCache.cacheClass, l, paramTableCache.tableName);
        // The close listener clears uin and manager, which forces the next openTable call to
        // reopen the table instead of using a closed handle.
        if (paramTableCache.manager != null)
          paramTableCache.manager.addCloseListener(paramTableCache.closeListener);
      }
    }
  }

  private IDBManagerWrapper getAlbumListDb()
  {
    return getDbForTable(this.albumListTable);
  }

  private IDBManagerWrapper getAlbumSocialDb()
  {
    return getDbForTable(this.albumSocialTable);
  }

  /**
   * May return null if the cache service gives no manager, and callers check for that. The manager
   * can also be replaced by a later call, so do not keep it across a login change.
   */
  private IDBManagerWrapper getDbForTable(TableCache paramTableCache)
  {
    openTable(paramTableCache);
    return paramTableCache.manager;
  }

  /**
   * A null entry, or a table that cannot be opened, is silently ignored.
   */
  public void saveAlbumCache(AlbumCacheData paramAlbumCacheData, long paramLong)
  {
    if (paramAlbumCacheData != null)
    {
      IDBManagerWrapper localIDBManagerWrapper = getAlbumListDb();
      if (localIDBManagerWrapper != null)
      {
        paramAlbumCacheData.ownerUin = paramLong;
        // Every single-album save gets the minimum sort order, so these entries share one fixed
        // value rather than keeping a server-supplied order.
        paramAlbumCacheData.sortorder = Integer.MIN_VALUE;
        // Insert mode 1 is the same mode saveAlbumList uses for non-refresh writes.
        localIDBManagerWrapper.dbInsertData(paramAlbumCacheData, 1);
      }
    }
  }

  public void saveAlbum(Album paramAlbum)
  {
    if (paramAlbum != null)
      saveAlbumCache(AlbumCacheData.createFromResponse(paramAlbum), LoginManager.getInstance().getUin());
  }

  public void saveAlbumSocialInfo(AlbumSocialInfoCacheData paramAlbumSocialInfoCacheData)
  {
    if (paramAlbumSocialInfoCacheData != null)
    {
      IDBManagerWrapper localIDBManagerWrapper = getAlbumSocialDb();
      if (localIDBManagerWrapper != null)
        localIDBManagerWrapper.dbInsertData(paramAlbumSocialInfoCacheData, 1);
    }
  }

  /**
   * Returns the first cached social-info row for the album, or null if there is none or the table
   * is unavailable.
   */
  public AlbumSocialInfoCacheData queryAlbumSocialInfo(String paramString)
  {
    IDBManagerWrapper localIDBManagerWrapper = getAlbumSocialDb();
    // Single quotes are doubled so the id stays inside the SQL string literal. A null id becomes
    // the text "null" through String.valueOf, so it matches no normal album.
    if (localIDBManagerWrapper != null)
      return (AlbumSocialInfoCacheData)localIDBManagerWrapper.dbQueryFirstData("albumid='" + String.valueOf(paramString).replace("'", "''") + "'", null);
    return null;
  }

  private void onQueryAlbum(WnsRequest paramWnsRequest)
  {
    // Unlike most handlers, this one checks for a null task or callback and logs instead of
    // throwing.
    if ((paramWnsRequest != null) && (this.requestCallback != null))
    {
      QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(999969);
      this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.getWhat());
    }
    else
    {
      QZLog.e("QZoneAlbumService", "onQueryAlbum " + (paramWnsRequest == null ? "task == null" : "requestCallback == null"));
    }
  }

  private void onAlbumListRefresh(WnsRequest paramWnsRequest)
  {
    // Succeed is forced to true only when a get_album_rsp is present. Its album field is
    // dereferenced without a null check.
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(1000029);
    get_album_rsp localget_album_rsp = (get_album_rsp)paramWnsRequest.getResponse().getJceStruct();
    if (localget_album_rsp != null)
    {
      localQZoneResult.setData(Long.valueOf(localget_album_rsp.album.svrtime));
      localQZoneResult.setSucceed(true);
    }
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void onPersonAlbumRefresh(WnsRequest paramWnsRequest)
  {
    int i = paramWnsRequest.mWhat;
    // Code 0 is the refresh request and code 1 is get-more; each gets its own result code.
    int j = i == 0 ? 999914 : 999916;
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(j);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), i);
    PerfTracer.printf("Perf.Album.PersonRefreshEnd", "QZonePersonAlbumActivity-refresh-end!!");
  }

  private void saveAlbumList(int paramInt, long paramLong, ArrayList<AlbumCacheData> paramArrayList)
  {
    IDBManagerWrapper localIDBManagerWrapper = getAlbumListDb();
    if (localIDBManagerWrapper != null)
    {
      String str = "ownerUin=" + "'" + paramLong + "'" + " and " + "loginUin" + "=" + "'" + LoginManager.getInstance().getUin() + "'";
      // A refresh (paramInt 0) writes with insert mode 2 within the where-clause scope. Any other
      // value uses mode 1.
      if (paramInt == 0)
        localIDBManagerWrapper.dbInsertData(paramArrayList, 2, str);
      else
        localIDBManagerWrapper.dbInsertData(paramArrayList, 1, str);
    }
  }

  private void onPhotoList(WnsRequest paramWnsRequest)
  {
    int i = paramWnsRequest.mWhat;
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(999961);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), i);
  }

  private void onPhotoListMore(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(999926);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void onMaterialListMore(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(999926);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void onSocialInfoRefresh(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(999961);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void onSocialInfoMore(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(999961);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void onRecentListMore(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(999926);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void onPhotoListExResult(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(999962);
    get_photo_list_ex_rsp localget_photo_list_ex_rsp = (get_photo_list_ex_rsp)paramWnsRequest.getResponse().getJceStruct();
    if (localget_photo_list_ex_rsp != null)
    {
      Bundle localBundle = localQZoneResult.getBundle();
      // The bundle carries the request code, because codes 4, 5 and 6 all share this handler and
      // the receiver needs it to tell them apart.
      localBundle.putInt("type", paramWnsRequest.getWhat());
      localBundle.putSerializable("response", localget_photo_list_ex_rsp);
      localQZoneResult.setData(localBundle);
    }
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void onPhotoList2Result(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(999964);
    get_photo_list_2_rsp localget_photo_list_2_rsp = (get_photo_list_2_rsp)paramWnsRequest.getResponse().getJceStruct();
    // This handler replies through the task's handler, not requestCallback. A missing response
    // struct is the only failure marked here.
    if (localget_photo_list_2_rsp == null)
      localQZoneResult.setSucceed(false);
    TaskWrapper.wrap(paramWnsRequest).notifyHandler(ResultWrapper.wrap(localQZoneResult));
  }

  private void onRecentAlbumRefresh(WnsRequest paramWnsRequest)
  {
    // Code 10 is a recent-list refresh and code 11 is get-more, which mirrors
    // onPersonAlbumRefresh.
    int i = paramWnsRequest.getWhat() == 10 ? 999914 : 999916;
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(i);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
    PerfTracer.printf("Perf.Album.RecentRefreshEnd", "QZoneRecentAlbumActivity-refresh-end!!");
  }

  private void onCreateAlbumResult(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(999942);
    create_album_rsp localcreate_album_rsp = (create_album_rsp)paramWnsRequest.getResponse().getJceStruct();
    // Creation counts as failed if the response is missing or the server returns no album id.
    if (localcreate_album_rsp == null)
    {
      localQZoneResult.setSucceed(false);
    }
    else
    {
      String str = localcreate_album_rsp.albumid;
      if (TextUtils.isEmpty(str))
      {
        localQZoneResult.setSucceed(false);
      }
      else
      {
        Bundle localBundle = new Bundle();
        localBundle.putString("albumid", str);
        localQZoneResult.setData(localBundle);
        Album localAlbum = (Album)paramWnsRequest.getParameter("album");
        if (localAlbum != null)
        {
          // The server-assigned id is copied into the request's Album before caching, so the
          // cached row and the posted event carry the real id.
          localAlbum.albumid = str;
          ArrayList<AlbumCacheData> localArrayList = new ArrayList<AlbumCacheData>();
          AlbumCacheData localAlbumCacheData = AlbumCacheData.createFromResponse(localAlbum);
          if (localAlbumCacheData != null)
          {
            localArrayList.add(localAlbumCacheData);
            saveAlbumList(1, LoginManager.getInstance().getUin(), localArrayList);
            // Event 8 is posted only when a cache entry could be built from the album, so
            // listeners never see an album that was not saved.
            EventCenter.getInstance().post("QzoneAlbum", 8, new Object[] { localAlbum });
          }
        }
      }
    }
    TaskWrapper.wrap(paramWnsRequest).notifyHandler(ResultWrapper.wrap(localQZoneResult));
  }

  private void onModifyAlbumResult(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(999944);
    // A non-zero return code means failure. In that case no cache is touched and no event is
    // posted.
    if (localQZoneResult.getReturnCode() != 0)
    {
      localQZoneResult.setSucceed(false);
    }
    else
    {
      Album localAlbum = (Album)paramWnsRequest.getParameter("album");
      if (localAlbum != null)
      {
        saveAlbum(localAlbum);
        // The social-info row is updated in memory with the new name and description, then written
        // back. If the row is missing, null is passed and the save does nothing.
        AlbumSocialInfoCacheData localAlbumSocialInfoCacheData = queryAlbumSocialInfo(localAlbum.albumid);
        if (localAlbumSocialInfoCacheData != null)
        {
          localAlbumSocialInfoCacheData.albumdesc = localAlbum.desc;
          localAlbumSocialInfoCacheData.albumname = localAlbum.name;
        }
        saveAlbumSocialInfo(localAlbumSocialInfoCacheData);
        // Listeners get event 1 on "QzoneAlbum" only after both caches have been updated.
        postAlbumEvent(new Object[] { localAlbum });
      }
    }
    TaskWrapper.wrap(paramWnsRequest).notifyHandler(ResultWrapper.wrap(localQZoneResult));
  }

  private void onWriteOperationResult(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(2016111421);
    if (localQZoneResult.getReturnCode() != 0)
    {
      localQZoneResult.setSucceed(false);
    }
    else
    {
      localQZoneResult.setSucceed(true);
      // Event 47 on "writeOperation" is posted only on success.
      EventCenter.getInstance().post("writeOperation", 47);
    }
    TaskWrapper.wrap(paramWnsRequest).notifyHandler(ResultWrapper.wrap(localQZoneResult));
  }

  private void onListCategoryRefresh(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(1000464);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void onListCategoryMore(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(1000465);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void onCategoryDetailResult(WnsRequest paramWnsRequest)
  {
    int i = paramWnsRequest.mWhat;
    // Code 55 is a detail refresh; code 56 is get-more.
    int j = i == 55 ? 1000466 : 1000467;
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(j);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), i);
  }

  private void onCategoryOperationResult(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(1000468);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void postAlbumEvent(Object... paramArrayOfObject)
  {
    EventCenter.getInstance().post("QzoneAlbum", 1, paramArrayOfObject);
  }

  private void onCategoryConfirmResult(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(28361726);
    if (localQZoneResult.getReturnCode() != 0)
      localQZoneResult.setSucceed(false);
    else
      localQZoneResult.setSucceed(true);
    TaskWrapper.wrap(paramWnsRequest).notifyHandler(ResultWrapper.wrap(localQZoneResult));
  }

  private void onSetCoverResult(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(999977);
    // Success is forced to true whatever the server returned. The same holds for the other
    // handlers below that call setSucceed(true).
    localQZoneResult.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void onSetAlbumResult(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(999978);
    localQZoneResult.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void onNoopResult(WnsRequest paramWnsRequest)
  {
  }

  private void onLabelResult(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(2016110619);
    localQZoneResult.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void onFaceResult(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(2016110620);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void onOperationAResult(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(-1234);
    localQZoneResult.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void onOperationBResult(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(-12344);
    localQZoneResult.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  /**
   * Runs only for code 25, before the case falls through to onResultWithTrueD.
   */
  private void onCacheKeyResult(Request paramRequest)
  {
    paramRequest.getResponse().getResult();
    String str = (String)paramRequest.getParameter("cacheKey");
  }

  private void onResultWithTrueC(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(1000324);
    localQZoneResult.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void onResultWithTrueD(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(1000321);
    localQZoneResult.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void onResultWithTrueE(WnsRequest paramWnsRequest)
  {
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().createResult(2016110601);
    localQZoneResult.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  private void onResultWithTrue(WnsRequest paramWnsRequest)
  {
    // Uses the response's existing result rather than creating one with its own code.
    QZoneResult localQZoneResult = paramWnsRequest.getResponse().getResult();
    localQZoneResult.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(paramWnsRequest), ResultWrapper.wrap(localQZoneResult), BaseResponseWrapper.wrap(paramWnsRequest.getResponse().getJceStruct(), true), paramWnsRequest.mWhat);
  }

  @Override
  public void onEventAsync(Event paramEvent)
  {
    // Only events from the "writeOperation" source are handled. The param array layout is fixed
    // per event code.
    if ("writeOperation".equals(paramEvent.source.getName()))
    {
      Object[] arrayOfObject = (Object[])paramEvent.params;
      switch (paramEvent.what)
      {
      case 9:
        // Param order for event 9: client key, image list, string, long, album info, then a map.
        // The type flag 4097 is always passed.
        onWriteAlbum((String)arrayOfObject[0], (List)arrayOfObject[1], (String)arrayOfObject[2], ((Long)arrayOfObject[3]).longValue(), (BusinessAlbumInfo)arrayOfObject[4], 4097, (Map)arrayOfObject[5]);
        return;
      case 10:
        deleteFeedCache((String)arrayOfObject[0], (BusinessFeedData)arrayOfObject[1]);
        return;
      default:
        return;
      }
    }
  }

  /**
   * Removes every cached entry that carries this client key, from both the fake photo table and
   * the fake recent table.
   */
  public void deleteFeedCache(String paramString, BusinessFeedData paramBusinessFeedData)
  {
    deleteClientKeyCache(paramString);
    deleteFakeRecentCache(paramString);
  }

  private IDBManagerWrapper getClientKeyDb()
  {
    return getDbForTable(this.fakePhotoTable);
  }

  public void deleteClientKeyCache(String paramString)
  {
    // An empty or null key deletes nothing. This avoids a where-clause that could match rows with
    // an empty client_key.
    if (!TextUtils.isEmpty(paramString))
    {
      IDBManagerWrapper localIDBManagerWrapper = getClientKeyDb();
      // Rows are limited to the current login's uin, and quotes in the key are doubled to keep the
      // SQL literal intact.
      if (localIDBManagerWrapper != null)
        localIDBManagerWrapper.dbDeleteData("owner_uin=" + "'" + LoginManager.getInstance().getUin() + "' and " + "client_key" + "=" + "'" + paramString.replace("'", "''") + "'");
    }
  }

  private IDBManagerWrapper getFakeRecentDb()
  {
    return getDbForTable(this.fakeRecentTable);
  }

  public void deleteFakeRecentCache(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      IDBManagerWrapper localIDBManagerWrapper = getFakeRecentDb();
      // This table uses the column name ownerUin, while the fake photo table uses owner_uin.
      if (localIDBManagerWrapper != null)
        localIDBManagerWrapper.dbDeleteData("ownerUin=" + "'" + LoginManager.getInstance().getUin() + "' and " + "client_key" + "=" + "'" + paramString.replace("'", "''") + "'");
    }
  }

  public void onWriteAlbum(String paramString1, List<LocalImageInfo> paramList, String paramString2, long paramLong, BusinessAlbumInfo paramBusinessAlbumInfo, int paramInt, Map<String, String> paramMap)
  {
  }

  @Override
  public void request(String paramString1, JceStruct paramJceStruct, Map<Object, Object> paramMap, String paramString2, ServiceCallbackWrapper paramServiceCallbackWrapper, IAlbumManager.RequestCallback paramRequestCallback)
  {
    // The callback is replaced on every call, whatever the request name.
    this.requestCallback = paramRequestCallback;
    WnsRequest localWnsRequest;
    // Each request name maps to a server command and a request code. The code picks the reply
    // handler in transFinished, so the two must stay in step.
    if (paramString1.equals("getPhotoList2"))
    {
      get_photo_list_2_req localget_photo_list_2_req1 = (get_photo_list_2_req)paramJceStruct;
      localWnsRequest = new WnsRequest("getPhotoList2", localget_photo_list_2_req1, 3, this, paramServiceCallbackWrapper.getCallback());
    }
    else if (paramString1.equals("queryAlbum"))
    {
      get_album_req localget_album_req2 = (get_album_req)paramJceStruct;
      // "queryAlbum" uses code 21 and "queryAlbum2" code 8; both are answered by onQueryAlbum.
      localWnsRequest = new WnsRequest("queryAlbum", localget_album_req2, 21, this, paramServiceCallbackWrapper.getCallback());
    }
    else if (paramString1.equals("queryAlbum2"))
    {
      get_album_req localget_album_req1 = (get_album_req)paramJceStruct;
      localWnsRequest = new WnsRequest("queryAlbum", localget_album_req1, 8, this, paramServiceCallbackWrapper.getCallback());
    }
    else if (paramString1.equals("refreshAlbumList"))
    {
      PerfTracer.printf("Perf.Album.PersonRefreshStart", "QZonePersonAlbumActivity-refresh start!!");
      mobile_applist_req localmobile_applist_req2 = (mobile_applist_req)paramJceStruct;
      localWnsRequest = new WnsRequest("getApplist", localmobile_applist_req2, 0, this, paramServiceCallbackWrapper.getCallback());
    }
    else if (paramString1.equals("getPhotoList2_getmore"))
    {
      get_photo_list_2_req localget_photo_list_2_req2 = (get_photo_list_2_req)paramJceStruct;
      localWnsRequest = new WnsRequest("getPhotoList2", localget_photo_list_2_req2, 2, this, paramServiceCallbackWrapper.getCallback());
    }
    else if (paramString1.equals("refreshAlbumList_getmore"))
    {
      mobile_applist_req localmobile_applist_req1 = (mobile_applist_req)paramJceStruct;
      localWnsRequest = new WnsRequest("getApplist", localmobile_applist_req1, 1, this, paramServiceCallbackWrapper.getCallback());
    }
    else if (paramString1.equals("getMoreRecentList"))
    {
      get_all_feedsphoto_ex_req localget_all_feedsphoto_ex_req2 = (get_all_feedsphoto_ex_req)paramJceStruct;
      localWnsRequest = new WnsRequest("get_all_feedsphoto_ex", localget_all_feedsphoto_ex_req2, 11, this, paramServiceCallbackWrapper.getCallback());
    }
    else if (paramString1.equals("refreshRecentList"))
    {
      PerfTracer.printf("Perf.Album.RecentRefreshStart", "QZoneRecentAlbumActivity-refresh start!!");
      get_all_feedsphoto_ex_req localget_all_feedsphoto_ex_req1 = (get_all_feedsphoto_ex_req)paramJceStruct;
      localWnsRequest = new WnsRequest("get_all_feedsphoto_ex", localget_all_feedsphoto_ex_req1, 10, this, paramServiceCallbackWrapper.getCallback());
    }
    else if (paramString1.equals("listAllCategoryRefresh"))
    {
      ListAllCategoryReq localListAllCategoryReq3 = (ListAllCategoryReq)paramJceStruct;
      localWnsRequest = new WnsRequest("asy_photo.ListAllCategory", localListAllCategoryReq3, 53, this, paramServiceCallbackWrapper.getCallback());
    }
    else if (paramString1.equals("listAllCategoryMore"))
    {
      ListAllCategoryReq localListAllCategoryReq2 = (ListAllCategoryReq)paramJceStruct;
      localWnsRequest = new WnsRequest("asy_photo.ListAllCategory", localListAllCategoryReq2, 54, this, paramServiceCallbackWrapper.getCallback());
    }
    else if (paramString1.equals("getCategoryDetail_refresh"))
    {
      GetCategoryDetailReq localGetCategoryDetailReq2 = (GetCategoryDetailReq)paramJceStruct;
      localWnsRequest = new WnsRequest("asy_photo.GetCategoryDetail", localGetCategoryDetailReq2, 55, this, paramServiceCallbackWrapper.getCallback());
    }
    else if (paramString1.equals("getCategoryDetail_getmore"))
    {
      GetCategoryDetailReq localGetCategoryDetailReq1 = (GetCategoryDetailReq)paramJceStruct;
      localWnsRequest = new WnsRequest("asy_photo.GetCategoryDetail", localGetCategoryDetailReq1, 56, this, paramServiceCallbackWrapper.getCallback());
    }
    else if (paramString1.equals("categoryOperation_confirmLabel"))
    {
      CategoryOpReq localCategoryOpReq1 = (CategoryOpReq)paramJceStruct;
      // Confirm-label uses code 58 and confirm-uin uses 57, the reverse of their order here. All
      // codes from 57 to 61 share onCategoryOperationResult.
      localWnsRequest = new WnsRequest("asy_photo.CategoryOperator", localCategoryOpReq1, 58, this, paramServiceCallbackWrapper.getCallback());
    }
    else if (paramString1.equals("categoryOperation_confirmUin"))
    {
      CategoryOpReq localCategoryOpReq2 = (CategoryOpReq)paramJceStruct;
      localWnsRequest = new WnsRequest("asy_photo.CategoryOperator", localCategoryOpReq2, 57, this, paramServiceCallbackWrapper.getCallback());
    }
    else if (paramString1.equals("categoryOperation_facedel"))
    {
      CategoryOpReq localCategoryOpReq3 = (CategoryOpReq)paramJceStruct;
      localWnsRequest = new WnsRequest("asy_photo.CategoryOperator", localCategoryOpReq3, 59, this, paramServiceCallbackWrapper.getCallback());
    }
    else if (paramString1.equals("categoryOperation_labeldel"))
    {
      CategoryOpReq localCategoryOpReq4 = (CategoryOpReq)paramJceStruct;
      localWnsRequest = new WnsRequest("asy_photo.CategoryOperator", localCategoryOpReq4, 60, this, paramServiceCallbackWrapper.getCallback());
    }
    else if (paramString1.equals("categoryOperation_groupdel"))
    {
      CategoryOpReq localCategoryOpReq5 = (CategoryOpReq)paramJceStruct;
      localWnsRequest = new WnsRequest("asy_photo.CategoryOperator", localCategoryOpReq5, 61, this, paramServiceCallbackWrapper.getCallback());
    }
    else
    {
      localWnsRequest = null;
    }
    if (localWnsRequest != null)
    {
      // The handler reference is stored so that TaskWrapper.notifyHandler can later reach the
      // caller. Entries from paramMap are added after it, so the map can override this key.
      localWnsRequest.addParameter("HANDLER_KEY", paramServiceCallbackWrapper.getHandlerRef());
      localWnsRequest.addParameter("REQUEST_CALLBACK_KEY", paramRequestCallback);
      if (paramMap != null)
      {
        // Caller parameters, such as "album" and "cacheKey", are read back by the reply handlers.
        for (Map.Entry<Object, Object> localEntry : paramMap.entrySet())
          localWnsRequest.addParameter(localEntry.getKey(), localEntry.getValue());
      }
    }
    RequestEngine.getInstance().addRequest(localWnsRequest);
  }

  /**
   * Holds one SmartDb table: its name, row class, current manager and the uin it was opened for.
   */
  static final class TableCache
  {
    IDBManagerWrapper manager;
    long uin;
    final Class<? extends DbCacheData> cacheClass;
    final IDBManagerWrapper.OnCloseListener closeListener = new IDBManagerWrapper.OnCloseListener()
    {
      {
        Zygote.class.getName();
      }

      @Override
      public void onClosed(IDBManagerWrapper paramIDBManagerWrapper)
      {
        QZLog.d("QZoneAlbumService", "IDBManagerWrapper onClosed QZoneAlbumService table:" + QZoneAlbumService.TableCache.this.tableName);
        // Resetting uin and manager makes openTable reopen the table on its next use.
        QZoneAlbumService.TableCache.this.uin = 0L;
        QZoneAlbumService.TableCache.this.manager = null;
      }
    };

    final String tableName;

    public TableCache(String paramString, Class<? extends DbCacheData> paramClass)
    {
      Zygote.class.getName();
      this.tableName = paramString;
      this.cacheClass = paramClass;
    }
  }
}
