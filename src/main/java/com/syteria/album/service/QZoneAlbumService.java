/*
 * Turns named album requests into WnsRequest objects, each tagged with a numeric what code, and
 * sends them through RequestEngine. Each reply comes back to transFinished, which picks a handler
 * by that code. Most handlers build a QZoneResult with a fixed result code and pass it, with the
 * task and JCE response, to the shared requestCallback. A few handlers instead notify the caller's
 * handler through TaskWrapper, and the create and modify handlers also write album rows into
 * SmartDb caches and post EventCenter events. Each TableCache lazily binds a cache manager to the
 * current login uin, and async "writeOperation" events delete cached rows by client key.
 */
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

public class QZoneAlbumService
  implements IAlbumManager, ITransFinished, IObserver.async
{
  /**
   * Lazily creates the single instance on first get; the Void argument is unused by create, which
   * is why getInstance passes null.
   */
  private static final Singleton<QZoneAlbumService, Void> SINGLETON = new Singleton<QZoneAlbumService, Void>()
  {
    {
      Zygote.class.getName();
    }

    @Override
    protected QZoneAlbumService create(Void unused)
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
   * Each TableCache pairs a table name with the DbCacheData class stored in it; the manager is
   * only opened on first access through getDbForTable, not here.
   */
  private final TableCache albumListTable = new TableCache("TABLE_ALBUMLIST", AlbumCacheData.class);
  private final TableCache albumSocialTable = new TableCache("TABLE_ALBUM_SOCIAL_INFO", AlbumSocialInfoCacheData.class);
  private final TableCache photoTable = new TableCache("TABLE_PHOTO", PhotoCacheData.class);
  private final TableCache recentTable = new TableCache("TABLE_RECENTLIST", RecentPhotoCacheData.class);
  private final TableCache materialCateTable = new TableCache("TABLE_MATERIAL_CATE", MaterialCateCacheData.class);
  /**
   * The two fake tables are keyed by a client key and are cleared together by deleteFeedCache.
   */
  private final TableCache fakePhotoTable = new TableCache("TABLE_FAKE_PHOTO", PhotoCacheData.class);
  private final TableCache fakeRecentTable = new TableCache("TABLE_FAKE_RECENTLIST", RecentPhotoCacheData.class);
  private Object dataLock = new Object();
  private final Object dbLock = new Object();

  private QZoneAlbumService()
  {
    Zygote.class.getName();
  }

  /**
   * Every caller shares this one instance, and with it the requestCallback field and the table
   * caches.
   */
  public static QZoneAlbumService getInstance()
  {
    return SINGLETON.get(null);
  }

  /**
   * The source name "QzoneAlbum" is the same one onCreateAlbumResult and postAlbumEvent post to,
   * so observers of this source receive those album events.
   */
  public EventSource createEventSource()
  {
    return new EventSource("QzoneAlbum");
  }

  /**
   * Runs for each finished request built in request(), because `this` is passed to WnsRequest as
   * the finish listener.
   */
  @Override
  public void transFinished(Request request)
  {
    // Restoring the callback stored with this request sends the reply to its own caller, even if a
    // later request() call has already replaced the field; a missing or wrongly typed parameter
    // leaves the field unchanged.
    Object callback = request.getParameter("REQUEST_CALLBACK_KEY");
    if (callback instanceof IAlbumManager.RequestCallback)
      this.requestCallback = (IAlbumManager.RequestCallback)callback;
    // request() produces only codes 0-3, 8, 10, 11, 21 and 53-61; the other codes are still
    // handled here, and any code not listed is ignored without a callback.
    switch (request.mWhat)
    {
    case 0:
    case 1:
      onPersonAlbumRefresh((WnsRequest)request);
      return;
    case 2:
      onPhotoListMore((WnsRequest)request);
      return;
    case 3:
      onPhotoList((WnsRequest)request);
      return;
    case 4:
    case 5:
    case 6:
      onPhotoListExResult((WnsRequest)request);
      return;
    case 7:
      onPhotoList2Result((WnsRequest)request);
      return;
    case 8:
    case 21:
      onQueryAlbum((WnsRequest)request);
      return;
    case 9:
      onAlbumListRefresh((WnsRequest)request);
      return;
    case 10:
    case 11:
      onRecentAlbumRefresh((WnsRequest)request);
      return;
    case 12:
      onCreateAlbumResult((WnsRequest)request);
      return;
    case 13:
      onModifyAlbumResult((WnsRequest)request);
      return;
    case 14:
      onWriteOperationResult((WnsRequest)request);
      return;
    case 15:
      onSocialInfoRefresh((WnsRequest)request);
      return;
    case 16:
      onMaterialListMore((WnsRequest)request);
      return;
    case 17:
      onSocialInfoMore((WnsRequest)request);
      return;
    case 18:
      onRecentListMore((WnsRequest)request);
      return;
    case 19:
      onSetCoverResult((WnsRequest)request);
      return;
    case 20:
      onSetAlbumResult((WnsRequest)request);
      return;
    case 22:
      onResultWithTrue((WnsRequest)request);
      return;
    case 23:
      onResultWithTrueE((WnsRequest)request);
      return;
    case 25:
      onCacheKeyResult(request);
      // falls through to case 24
    case 24:
      onResultWithTrueD((WnsRequest)request);
      return;
    case 26:
      onResultWithTrueC((WnsRequest)request);
      return;
    case 27:
      onNoopResult((WnsRequest)request);
      return;
    case 28:
      onLabelResult((WnsRequest)request);
      return;
    case 29:
      onFaceResult((WnsRequest)request);
      return;
    case 30:
      onOperationAResult((WnsRequest)request);
      return;
    case 31:
      onCategoryConfirmResult((WnsRequest)request);
      return;
    case 32:
      onOperationBResult((WnsRequest)request);
      return;
    case 53:
      onListCategoryRefresh((WnsRequest)request);
      return;
    case 54:
      onListCategoryMore((WnsRequest)request);
      return;
    case 55:
    case 56:
      onCategoryDetailResult((WnsRequest)request);
      return;
    case 57:
    case 58:
    case 59:
    case 60:
    case 61:
      onCategoryOperationResult((WnsRequest)request);
      return;
    default:
      return;
    }
  }

  // (re)opens the table's cache manager when the login uin changed or the old one was closed
  private void openTable(TableCache table)
  {
    // A null table is ignored, and the caller then reads a null manager only if it passed a null
    // table, which getDbForTable would not survive.
    if (table != null)
    {
      long loginUin = LoginManager.getInstance().getUin();
      // Example: the manager was opened for uin 100 and the user now logs in as 200, so 200 != 100
      // and a new manager is fetched for uin 200. After a close, the listener resets uin to 0 and
      // manager to null, which forces a reopen on the next access.
      if ((loginUin != table.uin) || (table.manager == null) || (table.manager.isClosed()))
      {
        table.uin = loginUin;
        table.manager = SmartDbCacheService.getInstance(Qzone.getContext()).getCacheManager(table.cacheClass, loginUin, table.tableName);
        // Registering the listener ties each manager to its TableCache, so a close anywhere clears
        // the stale reference.
        if (table.manager != null)
          table.manager.addCloseListener(table.closeListener);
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
   * Returns null when SmartDbCacheService yields no manager; every caller in this class checks for
   * null before writing or reading.
   */
  private IDBManagerWrapper getDbForTable(TableCache table)
  {
    openTable(table);
    return table.manager;
  }

  /**
   * Stamps the owner uin and forces sortorder to Integer.MIN_VALUE on each single-album save, then
   * inserts with mode 1; a null album or an unavailable db makes this a no-op.
   */
  public void saveAlbumCache(AlbumCacheData albumData, long ownerUin)
  {
    if (albumData != null)
    {
      IDBManagerWrapper db = getAlbumListDb();
      if (db != null)
      {
        albumData.ownerUin = ownerUin;
        albumData.sortorder = Integer.MIN_VALUE;
        db.dbInsertData(albumData, 1);
      }
    }
  }

  /**
   * The owner is always the current login uin, so this only caches albums as belonging to the
   * logged-in user.
   */
  public void saveAlbum(Album album)
  {
    if (album != null)
      saveAlbumCache(AlbumCacheData.createFromResponse(album), LoginManager.getInstance().getUin());
  }

  /**
   * A null socialInfo or an unavailable db does nothing, so callers may pass a failed lookup
   * straight through.
   */
  public void saveAlbumSocialInfo(AlbumSocialInfoCacheData socialInfo)
  {
    if (socialInfo != null)
    {
      IDBManagerWrapper db = getAlbumSocialDb();
      if (db != null)
        db.dbInsertData(socialInfo, 1);
    }
  }

  /**
   * Single quotes in the id are doubled so the id stays inside the SQL string literal;
   * String.valueOf turns a null id into "null", giving the clause albumid='null'. Returns the
   * first match, or null when nothing matches or the db is unavailable.
   */
  public AlbumSocialInfoCacheData queryAlbumSocialInfo(String albumId)
  {
    IDBManagerWrapper db = getAlbumSocialDb();
    if (db != null)
      return (AlbumSocialInfoCacheData)db.dbQueryFirstData("albumid='" + String.valueOf(albumId).replace("'", "''") + "'", null);
    return null;
  }

  /**
   * The only handler that checks for a null request or callback; in that case it logs which one
   * was missing and delivers nothing.
   */
  private void onQueryAlbum(WnsRequest request)
  {
    if ((request != null) && (this.requestCallback != null))
    {
      QZoneResult result = request.getResponse().createResult(999969);
      this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.getWhat());
    }
    else
    {
      QZLog.e("QZoneAlbumService", "onQueryAlbum " + (request == null ? "task == null" : "requestCallback == null"));
    }
  }

  /**
   * Success and the server time are set only when the response parsed as get_album_rsp; otherwise
   * the result keeps whatever createResult produced and is still delivered.
   */
  private void onAlbumListRefresh(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(1000029);
    get_album_rsp albumRsp = (get_album_rsp)request.getResponse().getJceStruct();
    if (albumRsp != null)
    {
      result.setData(Long.valueOf(albumRsp.album.svrtime));
      result.setSucceed(true);
    }
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  /**
   * Refresh (what 0) gets 999914 and get-more (what 1) gets 999916; onRecentAlbumRefresh uses the
   * same pair for what 10 and 11.
   */
  private void onPersonAlbumRefresh(WnsRequest request)
  {
    int what = request.mWhat;
    int resultCode = what == 0 ? 999914 : 999916;
    QZoneResult result = request.getResponse().createResult(resultCode);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), what);
    PerfTracer.printf("Perf.Album.PersonRefreshEnd", "QZonePersonAlbumActivity-refresh-end!!");
  }

  private void saveAlbumList(int saveMode, long ownerUin, ArrayList<AlbumCacheData> albumList)
  {
    IDBManagerWrapper db = getAlbumListDb();
    if (db != null)
    {
      // Example: owner 123 with login 456 gives ownerUin='123' and loginUin='456', so the write is
      // scoped to rows of that owner seen by that login.
      String where = "ownerUin=" + "'" + ownerUin + "'" + " and " + "loginUin" + "=" + "'" + LoginManager.getInstance().getUin() + "'";
      // A refresh (saveMode 0) writes with insert mode 2 within the where-clause scope. Any other
      // value uses mode 1.
      if (saveMode == 0)
        db.dbInsertData(albumList, 2, where);
      else
        db.dbInsertData(albumList, 1, where);
    }
  }

  /**
   * Passes the raw JCE response through unchanged; the receiver decodes it and tells the cases
   * apart by the what code.
   */
  private void onPhotoList(WnsRequest request)
  {
    int what = request.mWhat;
    QZoneResult result = request.getResponse().createResult(999961);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), what);
  }

  /**
   * Photo get-more, material get-more and recent get-more all use result code 999926, so only the
   * what argument separates them.
   */
  private void onPhotoListMore(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(999926);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  private void onMaterialListMore(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(999926);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  /**
   * Social refresh, social get-more and onPhotoList share result code 999961.
   */
  private void onSocialInfoRefresh(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(999961);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  private void onSocialInfoMore(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(999961);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  private void onRecentListMore(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(999926);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  /**
   * Codes 4, 5 and 6 share this handler, so the what code is copied into the bundle under "type"
   * for the receiver to tell them apart. The bundle is filled only when the response parsed.
   */
  private void onPhotoListExResult(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(999962);
    get_photo_list_ex_rsp photoListRsp = (get_photo_list_ex_rsp)request.getResponse().getJceStruct();
    if (photoListRsp != null)
    {
      Bundle bundle = result.getBundle();
      bundle.putInt("type", request.getWhat());
      bundle.putSerializable("response", photoListRsp);
      result.setData(bundle);
    }
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  /**
   * Unlike most handlers, this one reports through the handler stored under HANDLER_KEY rather
   * than requestCallback, and marks failure when the response is not a get_photo_list_2_rsp.
   */
  private void onPhotoList2Result(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(999964);
    get_photo_list_2_rsp photoListRsp = (get_photo_list_2_rsp)request.getResponse().getJceStruct();
    if (photoListRsp == null)
      result.setSucceed(false);
    TaskWrapper.wrap(request).notifyHandler(ResultWrapper.wrap(result));
  }

  /**
   * Example: what 10 (refreshRecentList) gives 999914, and anything else, here 11 from
   * getMoreRecentList, gives 999916.
   */
  private void onRecentAlbumRefresh(WnsRequest request)
  {
    int resultCode = request.getWhat() == 10 ? 999914 : 999916;
    QZoneResult result = request.getResponse().createResult(resultCode);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
    PerfTracer.printf("Perf.Album.RecentRefreshEnd", "QZoneRecentAlbumActivity-refresh-end!!");
  }

  /**
   * Fails when the response is missing or carries an empty album id. On success the new id goes
   * into the result bundle and, if the caller supplied an Album, into the cache and a "QzoneAlbum"
   * event with what 8. The handler is notified in every case.
   */
  private void onCreateAlbumResult(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(999942);
    create_album_rsp createRsp = (create_album_rsp)request.getResponse().getJceStruct();
    if (createRsp == null)
    {
      result.setSucceed(false);
    }
    else
    {
      String albumId = createRsp.albumid;
      if (TextUtils.isEmpty(albumId))
      {
        result.setSucceed(false);
      }
      else
      {
        Bundle bundle = new Bundle();
        bundle.putString("albumid", albumId);
        result.setData(bundle);
        // The "album" parameter exists only if the caller put it in extraParams; without it the
        // result still reports the id, but nothing is cached and no event is posted.
        Album album = (Album)request.getParameter("album");
        if (album != null)
        {
          // The id is written into the caller's Album object before conversion, so both the cached
          // row and the posted event carry the server-assigned id.
          album.albumid = albumId;
          ArrayList<AlbumCacheData> albumList = new ArrayList<AlbumCacheData>();
          AlbumCacheData albumData = AlbumCacheData.createFromResponse(album);
          if (albumData != null)
          {
            albumList.add(albumData);
            // saveMode 1 selects insert mode 1, and the login uin is used as owner, matching
            // saveAlbum.
            saveAlbumList(1, LoginManager.getInstance().getUin(), albumList);
            EventCenter.getInstance().post("QzoneAlbum", 8, new Object[] { album });
          }
        }
      }
    }
    TaskWrapper.wrap(request).notifyHandler(ResultWrapper.wrap(result));
  }

  /**
   * Any nonzero return code fails without touching caches. On success the album row is rewritten,
   * the cached social info gets the new name and description, and a what-1 album event is posted.
   */
  private void onModifyAlbumResult(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(999944);
    if (result.getReturnCode() != 0)
    {
      result.setSucceed(false);
    }
    else
    {
      Album album = (Album)request.getParameter("album");
      if (album != null)
      {
        saveAlbum(album);
        AlbumSocialInfoCacheData socialInfo = queryAlbumSocialInfo(album.albumid);
        if (socialInfo != null)
        {
          socialInfo.albumdesc = album.desc;
          socialInfo.albumname = album.name;
        }
        // When no social row exists, socialInfo is null and this call does nothing, so the modify
        // never creates a new social row.
        saveAlbumSocialInfo(socialInfo);
        postAlbumEvent(new Object[] { album });
      }
    }
    TaskWrapper.wrap(request).notifyHandler(ResultWrapper.wrap(result));
  }

  /**
   * On return code 0 it posts what 47 on the "writeOperation" source; onEventAsync in this class
   * reacts only to what 9 and 10 on that source, so this post is for other observers.
   */
  private void onWriteOperationResult(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(2016111421);
    if (result.getReturnCode() != 0)
    {
      result.setSucceed(false);
    }
    else
    {
      result.setSucceed(true);
      EventCenter.getInstance().post("writeOperation", 47);
    }
    TaskWrapper.wrap(request).notifyHandler(ResultWrapper.wrap(result));
  }

  /**
   * Category list refresh (what 53) and get-more (what 54) map to 1000464 and 1000465.
   */
  private void onListCategoryRefresh(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(1000464);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  private void onListCategoryMore(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(1000465);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  /**
   * Example: what 55 (refresh) gives 1000466, and 56 (get-more) gives 1000467.
   */
  private void onCategoryDetailResult(WnsRequest request)
  {
    int what = request.mWhat;
    int resultCode = what == 55 ? 1000466 : 1000467;
    QZoneResult result = request.getResponse().createResult(resultCode);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), what);
  }

  /**
   * All five category operations (what 57-61) share result code 1000468, so the receiver tells
   * them apart only by the what argument.
   */
  private void onCategoryOperationResult(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(1000468);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  /**
   * Posts what 1 on "QzoneAlbum"; the create path posts what 8 directly instead of using this
   * helper.
   */
  private void postAlbumEvent(Object... params)
  {
    EventCenter.getInstance().post("QzoneAlbum", 1, params);
  }

  /**
   * Success is simply return code 0, and the outcome goes to the stored handler rather than
   * requestCallback.
   */
  private void onCategoryConfirmResult(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(28361726);
    if (result.getReturnCode() != 0)
      result.setSucceed(false);
    else
      result.setSucceed(true);
    TaskWrapper.wrap(request).notifyHandler(ResultWrapper.wrap(result));
  }

  /**
   * Success is forced to true whatever the return code, so the receiver must inspect the response
   * or return code itself.
   */
  private void onSetCoverResult(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(999977);
    result.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  private void onSetAlbumResult(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(999978);
    result.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  /**
   * Code 27 replies end here, so neither requestCallback nor the handler hears about them.
   */
  private void onNoopResult(WnsRequest request)
  {
  }

  /**
   * Like the other setSucceed(true) handlers, this marks success without checking the return code.
   */
  private void onLabelResult(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(2016110619);
    result.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  private void onFaceResult(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(2016110620);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  private void onOperationAResult(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(-1234);
    result.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  private void onOperationBResult(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(-12344);
    result.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  private void onCacheKeyResult(Request request)
  {
    request.getResponse().getResult();
    String cacheKey = (String)request.getParameter("cacheKey");
  }

  private void onResultWithTrueC(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(1000324);
    result.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  private void onResultWithTrueD(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(1000321);
    result.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  private void onResultWithTrueE(WnsRequest request)
  {
    QZoneResult result = request.getResponse().createResult(2016110601);
    result.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  /**
   * Uses the response's existing result instead of createResult, so no fixed result code is
   * attached; success is still forced to true.
   */
  private void onResultWithTrue(WnsRequest request)
  {
    QZoneResult result = request.getResponse().getResult();
    result.setSucceed(true);
    this.requestCallback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.mWhat);
  }

  /**
   * Only events from the "writeOperation" source are handled. For what 9 the params array must
   * hold clientKey, image list, text, a Long, album info and an extras map in that order, and
   * typeFlag is fixed at 4097. For what 10 it must hold clientKey and feed data, and any other
   * layout fails at the casts.
   */
  @Override
  public void onEventAsync(Event event)
  {
    if ("writeOperation".equals(event.source.getName()))
    {
      Object[] params = (Object[])event.params;
      switch (event.what)
      {
      case 9:
        onWriteAlbum((String)params[0], (List)params[1], (String)params[2], ((Long)params[3]).longValue(), (BusinessAlbumInfo)params[4], 4097, (Map)params[5]);
        return;
      case 10:
        deleteFeedCache((String)params[0], (BusinessFeedData)params[1]);
        return;
      default:
        return;
      }
    }
  }

  /**
   * The fake photo rows are deleted first and the fake recent rows second; both deletes are driven
   * by clientKey alone.
   */
  public void deleteFeedCache(String clientKey, BusinessFeedData feedData)
  {
    deleteClientKeyCache(clientKey);
    deleteFakeRecentCache(clientKey);
  }

  private IDBManagerWrapper getClientKeyDb()
  {
    return getDbForTable(this.fakePhotoTable);
  }

  /**
   * A null or empty key is a no-op. The delete is limited to the current login, e.g.
   * owner_uin='456' and client_key='k', with quotes in the key doubled.
   */
  public void deleteClientKeyCache(String clientKey)
  {
    if (!TextUtils.isEmpty(clientKey))
    {
      IDBManagerWrapper db = getClientKeyDb();
      if (db != null)
        db.dbDeleteData("owner_uin=" + "'" + LoginManager.getInstance().getUin() + "' and " + "client_key" + "=" + "'" + clientKey.replace("'", "''") + "'");
    }
  }

  private IDBManagerWrapper getFakeRecentDb()
  {
    return getDbForTable(this.fakeRecentTable);
  }

  /**
   * Same pattern as deleteClientKeyCache, but this table names its owner column ownerUin instead
   * of owner_uin.
   */
  public void deleteFakeRecentCache(String clientKey)
  {
    if (!TextUtils.isEmpty(clientKey))
    {
      IDBManagerWrapper db = getFakeRecentDb();
      if (db != null)
        db.dbDeleteData("ownerUin=" + "'" + LoginManager.getInstance().getUin() + "' and " + "client_key" + "=" + "'" + clientKey.replace("'", "''") + "'");
    }
  }

  public void onWriteAlbum(String clientKey, List<LocalImageInfo> imageList, String text, long value, BusinessAlbumInfo albumInfo, int typeFlag, Map<String, String> extras)
  {
  }

  /**
   * Maps requestName to a server command, the JCE struct it expects and a what code, then submits
   * the request; transFinished later routes the reply by that code. An unrecognised name leaves
   * wnsRequest null, so no parameters are attached to it.
   */
  @Override
  public void request(String requestName, JceStruct jceRequest, Map<Object, Object> extraParams, String cmd, ServiceCallbackWrapper serviceCallbackWrapper, IAlbumManager.RequestCallback callback)
  {
    // The field is set before sending, and transFinished later restores it from the
    // REQUEST_CALLBACK_KEY parameter.
    this.requestCallback = callback;
    WnsRequest wnsRequest;
    if (requestName.equals("getPhotoList2"))
    {
      // Each branch casts jceRequest to the struct its command needs; passing a different
      // JceStruct type throws ClassCastException here.
      get_photo_list_2_req photoListReq = (get_photo_list_2_req)jceRequest;
      // The same command serves refresh (what 3, handled by onPhotoList) and get-more (what 2,
      // handled by onPhotoListMore).
      wnsRequest = new WnsRequest("getPhotoList2", photoListReq, 3, this, serviceCallbackWrapper.getCallback());
    }
    else if (requestName.equals("queryAlbum"))
    {
      get_album_req albumReq = (get_album_req)jceRequest;
      // "queryAlbum" uses code 21 and "queryAlbum2" code 8; both are answered by onQueryAlbum.
      wnsRequest = new WnsRequest("queryAlbum", albumReq, 21, this, serviceCallbackWrapper.getCallback());
    }
    else if (requestName.equals("queryAlbum2"))
    {
      get_album_req albumReq = (get_album_req)jceRequest;
      wnsRequest = new WnsRequest("queryAlbum", albumReq, 8, this, serviceCallbackWrapper.getCallback());
    }
    else if (requestName.equals("refreshAlbumList"))
    {
      PerfTracer.printf("Perf.Album.PersonRefreshStart", "QZonePersonAlbumActivity-refresh start!!");
      mobile_applist_req applistReq = (mobile_applist_req)jceRequest;
      // Refresh sends getApplist with what 0 and get-more with what 1; both replies go to
      // onPersonAlbumRefresh.
      wnsRequest = new WnsRequest("getApplist", applistReq, 0, this, serviceCallbackWrapper.getCallback());
    }
    else if (requestName.equals("getPhotoList2_getmore"))
    {
      get_photo_list_2_req photoListReq = (get_photo_list_2_req)jceRequest;
      wnsRequest = new WnsRequest("getPhotoList2", photoListReq, 2, this, serviceCallbackWrapper.getCallback());
    }
    else if (requestName.equals("refreshAlbumList_getmore"))
    {
      mobile_applist_req applistReq = (mobile_applist_req)jceRequest;
      wnsRequest = new WnsRequest("getApplist", applistReq, 1, this, serviceCallbackWrapper.getCallback());
    }
    else if (requestName.equals("getMoreRecentList"))
    {
      get_all_feedsphoto_ex_req feedsPhotoReq = (get_all_feedsphoto_ex_req)jceRequest;
      // Get-more uses what 11 and refresh what 10, and both reach onRecentAlbumRefresh.
      wnsRequest = new WnsRequest("get_all_feedsphoto_ex", feedsPhotoReq, 11, this, serviceCallbackWrapper.getCallback());
    }
    else if (requestName.equals("refreshRecentList"))
    {
      PerfTracer.printf("Perf.Album.RecentRefreshStart", "QZoneRecentAlbumActivity-refresh start!!");
      get_all_feedsphoto_ex_req feedsPhotoReq = (get_all_feedsphoto_ex_req)jceRequest;
      wnsRequest = new WnsRequest("get_all_feedsphoto_ex", feedsPhotoReq, 10, this, serviceCallbackWrapper.getCallback());
    }
    else if (requestName.equals("listAllCategoryRefresh"))
    {
      ListAllCategoryReq categoryReq = (ListAllCategoryReq)jceRequest;
      wnsRequest = new WnsRequest("asy_photo.ListAllCategory", categoryReq, 53, this, serviceCallbackWrapper.getCallback());
    }
    else if (requestName.equals("listAllCategoryMore"))
    {
      ListAllCategoryReq categoryReq = (ListAllCategoryReq)jceRequest;
      wnsRequest = new WnsRequest("asy_photo.ListAllCategory", categoryReq, 54, this, serviceCallbackWrapper.getCallback());
    }
    else if (requestName.equals("getCategoryDetail_refresh"))
    {
      GetCategoryDetailReq detailReq = (GetCategoryDetailReq)jceRequest;
      wnsRequest = new WnsRequest("asy_photo.GetCategoryDetail", detailReq, 55, this, serviceCallbackWrapper.getCallback());
    }
    else if (requestName.equals("getCategoryDetail_getmore"))
    {
      GetCategoryDetailReq detailReq = (GetCategoryDetailReq)jceRequest;
      wnsRequest = new WnsRequest("asy_photo.GetCategoryDetail", detailReq, 56, this, serviceCallbackWrapper.getCallback());
    }
    else if (requestName.equals("categoryOperation_confirmLabel"))
    {
      CategoryOpReq opReq = (CategoryOpReq)jceRequest;
      // confirmLabel is what 58 and confirmUin is 57, but every CategoryOperator code ends in
      // onCategoryOperationResult, so only the what value passed on differs.
      wnsRequest = new WnsRequest("asy_photo.CategoryOperator", opReq, 58, this, serviceCallbackWrapper.getCallback());
    }
    else if (requestName.equals("categoryOperation_confirmUin"))
    {
      CategoryOpReq opReq = (CategoryOpReq)jceRequest;
      wnsRequest = new WnsRequest("asy_photo.CategoryOperator", opReq, 57, this, serviceCallbackWrapper.getCallback());
    }
    else if (requestName.equals("categoryOperation_facedel"))
    {
      CategoryOpReq opReq = (CategoryOpReq)jceRequest;
      wnsRequest = new WnsRequest("asy_photo.CategoryOperator", opReq, 59, this, serviceCallbackWrapper.getCallback());
    }
    else if (requestName.equals("categoryOperation_labeldel"))
    {
      CategoryOpReq opReq = (CategoryOpReq)jceRequest;
      wnsRequest = new WnsRequest("asy_photo.CategoryOperator", opReq, 60, this, serviceCallbackWrapper.getCallback());
    }
    else if (requestName.equals("categoryOperation_groupdel"))
    {
      CategoryOpReq opReq = (CategoryOpReq)jceRequest;
      wnsRequest = new WnsRequest("asy_photo.CategoryOperator", opReq, 61, this, serviceCallbackWrapper.getCallback());
    }
    else
    {
      wnsRequest = null;
    }
    if (wnsRequest != null)
    {
      // The handler reference is stored so that TaskWrapper.notifyHandler can later reach the
      // caller. Entries from extraParams are added after it, so the map can override this key.
      wnsRequest.addParameter("HANDLER_KEY", serviceCallbackWrapper.getHandlerRef());
      // Storing the callback with the request lets transFinished hand each reply to its own
      // caller.
      wnsRequest.addParameter("REQUEST_CALLBACK_KEY", callback);
      if (extraParams != null)
      {
        for (Map.Entry<Object, Object> entry : extraParams.entrySet())
          wnsRequest.addParameter(entry.getKey(), entry.getValue());
      }
    }
    // Every call reaches addRequest, including one with an unrecognised requestName.
    RequestEngine.getInstance().addRequest(wnsRequest);
  }

  /**
   * Mutable per-table state: manager and uin change when openTable reopens the table or when the
   * close listener runs.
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
      public void onClosed(IDBManagerWrapper closedManager)
      {
        QZLog.d("QZoneAlbumService", "IDBManagerWrapper onClosed QZoneAlbumService table:" + QZoneAlbumService.TableCache.this.tableName);
        QZoneAlbumService.TableCache.this.uin = 0L;
        QZoneAlbumService.TableCache.this.manager = null;
      }
    };

    final String tableName;

    public TableCache(String tableName, Class<? extends DbCacheData> cacheClass)
    {
      Zygote.class.getName();
      this.tableName = tableName;
      this.cacheClass = cacheClass;
    }
  }
}
