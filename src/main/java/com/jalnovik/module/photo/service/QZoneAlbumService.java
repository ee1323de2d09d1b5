/*
 * Caches a user's photo, album and feed data in three SmartFileDB tables, and turns album-service
 * responses into QZoneResult objects for their callers. onTransFinished sends each finished
 * WnsRequest, by its what code, to a handler that builds the result and, for album and feed lists,
 * rewrites the matching table. onEventPostThread applies local write events (comment counts, newly
 * uploaded photos, deletions) to the same tables. The tables exist only between onInit and
 * onClosed, each guarded by its own lock object. Video key refresh goes through the request engine
 * in the main process, and through QzoneApi with its own reply decoding elsewhere.
 */
package com.jalnovik.module.photo.service;

import NS_MOBILE_FEEDS.mobile_applist_rsp;
import NS_MOBILE_FEEDS.single_feed;

import NS_MOBILE_PHOTO.get_album_rsp;
import NS_MOBILE_PHOTO.get_photo_list_2_rsp;
import NS_MOBILE_PHOTO.get_photo_list_ex_rsp;

import NS_MOBILE_VIDEO.UrlRsp;
import NS_MOBILE_VIDEO.change_vkey_req;
import NS_MOBILE_VIDEO.change_vkey_rsp;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.qq.jce.wup.UniAttribute;
import com.syteria.proxy.feedcomponent.model.BusinessFeedData;
import com.jalnovik.app.QzoneApi;
import com.jalnovik.component.business.dataservice.QzoneBaseDataService;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.business.global.QZoneServiceCallback;
import com.jalnovik.component.protocol.request.photo.QZoneChangeVideoVkeyRequest;
import com.jalnovik.component.requestengine.RequestEngine;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.component.wns.login.LoginManager;
import com.syteria.proxy.albumcomponent.model.AlbumCacheData;
import com.syteria.proxy.albumcomponent.model.PhotoCacheData;
import com.jalnovik.utils.log.QZLog;
import com.tencent.component.Ext;
import com.tencent.component.app.common.ParcelableWrapper;
import com.tencent.component.app.common.SmartFileDB;
import com.tencent.component.cache.smartdb.SmartDBInterface;
import com.tencent.component.cache.smartdb.SmartDBManager;
import com.tencent.component.utils.ProcessUtils;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.IObserver;
import com.tencent.component.utils.handler.BaseHandler;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.component.utils.image.LocalImageInfo;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * There is one instance per process, obtained through getInstance; it is both the data service
 * that receives finished requests and an event observer.
 */
public class QZoneAlbumService extends QzoneBaseDataService implements IObserver.post
{
    private ArrayList<PhotoCacheData> pendingPhotos = new ArrayList();

    private long userUin = 0L;
    /**
     * Created lazily by getInstance and never reset, so the work thread and the event registration
     * from the first construction last for the process.
     */
    private static QZoneAlbumService instance;
    /**
     * Guards photoCacheDb. deletePhotoAsync holds this lock while taking albumDbLock, so any other
     * code that holds both has to take them in that order to avoid deadlock.
     */
    private final Object photoDbLock = new Object();

    /**
     * Guards albumCacheDb; cacheLocalPhotos and onAlbumListResponse take it on its own, without
     * photoDbLock held.
     */
    private Object albumDbLock = new Object();

    /**
     * Guards feedCacheDb; only onInit, onClosed and onGetFeedListResponse take it.
     */
    private final Object feedDbLock = new Object();

    private Object extraLock = new Object();

    /**
     * The three tables are null before onInit and after onClosed, and the methods below test for
     * null before using them.
     */
    private SmartDBInterface<PhotoCacheData> photoCacheDb;
    private SmartDBInterface<AlbumCacheData> albumCacheDb;
    private SmartDBInterface<BusinessFeedData> feedCacheDb;
    private String lastClientKey = "";

    private String lastAlbumKey = "";

    private boolean dataReady = false;
    /**
     * Looked up by name from HandlerThreadFactory; workHandler runs deletePhotoAsync's database
     * work on this thread rather than on the event thread.
     */
    HandlerThread workThread;
    BaseHandler workHandler;

    public QZoneAlbumService()
    {
        super("album");
        Zygote.class.getName();

        // workHandler is bound to this thread's looper, so every Runnable posted through it runs
        // on that thread in the order it was posted.
        this.workThread = HandlerThreadFactory.getHandlerThread("Qzone_BackGround_HandlerThread");
        this.workHandler = new BaseHandler(this.workThread.getLooper());
        // Subscribes to events whose source name is writeOperation with what codes 5, 3, 9, 10 and
        // 17; onEventPostThread switches on exactly these codes, so a new code has to be added in
        // both places.
        EventCenter.getInstance().addObserver(this, "writeOperation", new int[] { 5, 3, 9, 10, 17 });

        initDataService();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; construction looks up
     * the work thread and registers the observer.
     */
    public static synchronized QZoneAlbumService getInstance() {
        if (instance == null) {
            instance = new QZoneAlbumService();
        }
        return instance;
    }

    /**
     * Quotes a value for use in a SQL condition: sqlEscapeString wraps it in single quotes and
     * doubles any embedded quote, so a'b becomes 'a''b'. A null becomes the text 'null' through
     * String.valueOf, so it matches rows holding that text and not rows that are SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @Override
    public void onInit(long uin)
    {
        // The album, photo and feed databases are opened once until onClosed; a later onInit with
        // another uin before then updates userUin but keeps the first tables.
        synchronized (albumDbLock) {
            userUin = uin;
            if (this.albumCacheDb == null) {
                // Each table is keyed to the uin given here. setAsyncMode(false) is applied only
                // to SmartDBManager instances; any other implementation is used as returned.
                albumCacheDb = SmartFileDB.getCacheManager(AlbumCacheData.class, uin, "TABLE_ALBUMLIST");
                if ((albumCacheDb instanceof SmartDBManager)) {
                    albumCacheDb.setAsyncMode(false);
                }

            }
        }
        synchronized (photoDbLock) {
            if (this.photoCacheDb == null) {
                photoCacheDb = SmartFileDB.getCacheManager(PhotoCacheData.class, uin, "TABLE_PHOTO");
                if ((photoCacheDb instanceof SmartDBManager)) {
                    photoCacheDb.setAsyncMode(false);
                }
            }
        }
        synchronized (feedDbLock) {
            if (this.feedCacheDb == null) {
                feedCacheDb = SmartFileDB.getCacheManager(BusinessFeedData.class, uin, "TABLE_FEEDLIST");
                if ((feedCacheDb instanceof SmartDBManager)) {
                    feedCacheDb.setAsyncMode(false);
                }
            }
        }

    }

    @Override
    public void onClosed(long uin)
    {
        // The uin argument is not used, so every open table is closed whichever user is closing.
        // Each table is closed and set to null under its own lock, so a method already holding
        // that lock finishes before the close.
        synchronized (albumDbLock) {
            if (albumCacheDb != null) {
                albumCacheDb.close();
                albumCacheDb = null;
            }
        }
        synchronized (photoDbLock) {
            if (photoCacheDb != null) {
                photoCacheDb.close();
                photoCacheDb = null;
            }
        }
        synchronized (feedDbLock) {
            if (feedCacheDb != null) {
                feedCacheDb.close();
                feedCacheDb = null;
            }
        }
    }

    private void onRefreshServerTimeResponse(WnsRequest task)
    {
    }

    private void onGetAlbumSvrTime(WnsRequest task) {
        // The result data is the album's svrtime boxed as a Long; without a parsed response the
        // result stays as createResult built it.
        QZoneResult result = task.getResponse().createResult(1000029);

        get_album_rsp response = (get_album_rsp)task.getResponse().getJceStruct();

        if (response != null) {
            result.setData(Long.valueOf(response.album.svrtime));
            result.setSucceed(true);
        }
    }

    private void onGetAlbum(WnsRequest task) {
        // Builds an AlbumCacheData from the response's album struct and adds largeCoverUrl, which
        // comes from the top level of the response. The object is returned only in the result;
        // albumCacheDb is not written.
        QZoneResult result = task.getResponse().createResult(999969);
        get_album_rsp response = (get_album_rsp)task.getResponse().getJceStruct();

        if (response != null) {
            QZLog.d("QZoneAlbumService", "onGetAlbum response.album.birth_time " + response.album.birth_time + "; albumname=" + response.album.name);

            AlbumCacheData album_cache = AlbumCacheData.createFromResponse(response.album);
            album_cache.largeCoverUrl = response.largeCoverUrl;
            result.setData(album_cache);
            result.setSucceed(true);
        }
    }

    private void onDeletePhotoResponse(WnsRequest task)
    {
        // Only creates the result; no cached row is changed here.
        task.getResponse().createResult(999977);
    }

    private void onBatchMoveResponse(WnsRequest task)
    {
        QZoneResult result = task.getResponse().createResult(999978);

        // Only a successful move that carries extraData drops the cached photo rows of the
        // destination album named by BATCH_MOVE_DEST_ALBUM; rows of the source album are kept.
        if ((result != null) && (result.isSucceed()) && (task.extraData != null)) {
            String dest_album_id = (String)task.extraData.get("BATCH_MOVE_DEST_ALBUM");
            deleteAlbumCache(dest_album_id);
        }
    }

    private void onUpdatePhotoNoteResponse(WnsRequest task)
    {
        // Only creates the result; no cached row is changed here.
        task.getResponse().createResult(999979);
    }

    public void refreshVideoKey(String videoUrl, final QZoneServiceCallback callback)
    {
        // In the main process the request goes through RequestEngine with this service as the
        // finish listener, and its what code 28 selects onChangeVideoVkeyResponse when
        // onTransFinished runs for it.
        if (ProcessUtils.isMainProcess(Ext.getContext())) {
            QZoneChangeVideoVkeyRequest req = new QZoneChangeVideoVkeyRequest(videoUrl);
            req.setWhat(28);
            req.setTransFinishListener(this);
            req.setOnResponseMainThread(callback);
            RequestEngine.getInstance().addRequest(req);
            QZLog.i("QZoneAlbumService", "refreshVideoKey main process QZoneTask=" + req + " QzoneRequest=" + req.getResponse());
        } else {
            // In any other process the request is sent through QzoneApi, and the TransferCallback
            // below decodes the reply itself and calls callback.onResult directly. The request
            // holds exactly one URL, so the reply map is looked up by that same URL.
            change_vkey_req req = new change_vkey_req();
            req.video_urls = new ArrayList();
            req.video_urls.add(videoUrl);

            final WnsRequest request = new WnsRequest("asy_photo.changeVideoVkey", req, 0, this, callback);
            request.setWhat(28);
            // Stored as a parameter so that the success handler can read the old URL back and
            // match it against the reply map.
            request.addParameter("url", videoUrl);
            request.setRequester(QzoneApi.getUin());

            // buildRequestArgs packs the change_vkey_req under the sub-request command, the same
            // key the success handler reads the reply from.
            QzoneApi.sendRequest(buildRequestArgs(request), new QzoneApi.TransferCallback()
            {
                {
                    Zygote.class.getName();
                }

                @Override
                public void onTransferSuccess(QzoneApi.ResponseArgs responseArgs, int resultCode)
                {
                    // Decodes the raw reply with the same utf8 encoding that buildRequestArgs used
                    // for the request.
                    UniAttribute uniattr = new UniAttribute();
                    uniattr.setEncodeName("utf8");
                    uniattr.decode(responseArgs.data);

                    QZLog.i("QZoneAlbumService", "onrefreshVideoKeyResponse() QZoneTask=" + request + " QzoneResponse=" + request.getResponse());

                    QZoneResult result = request.getResponse().createResult(1000326);
                    String oldUrl = (String)request.getParameter("url");

                    Bundle data = new Bundle();
                    data.putString("oldUrl", oldUrl);

                    // A decode failure is swallowed and leaves rsp2 null, which gives a failed
                    // result whose bundle holds only oldUrl.
                    change_vkey_rsp rsp2 = null;
                    try {
                        rsp2 = (change_vkey_rsp)uniattr.get(request.getSubRequestCmd(), false, change_vkey_rsp.class.getClassLoader());
                    }
                    catch (Exception e) {
                    }
                    // Failure is the default. Success needs ret 0, a reply map, and an entry for
                    // oldUrl with code 0 and a non-empty url.
                    result.setSucceed(false);

                    if (rsp2 != null) {
                        result.setSucceed((rsp2.ret == 0) && (rsp2.video_urls != null));

                        if (rsp2.video_urls != null) {
                            String resetUrl = null;
                            // Example: ret 0 and a map without oldUrl give tmp null, so the result
                            // fails, no retryUrl is set, and the error log has no resultCode.
                            UrlRsp tmp = rsp2.video_urls.get(oldUrl);
                            if ((tmp != null) && (tmp.code == 0) && (!TextUtils.isEmpty(tmp.url)))
                            {
                                resetUrl = tmp.url;
                                QZLog.i("QZoneAlbumService", "change vkey succ oldUrl=" + oldUrl + " newUrl=" + resetUrl);

                                data.putString("retryUrl", resetUrl);
                            } else {
                                QZLog.e("QZoneAlbumService", "change vkey error! old url=" + oldUrl + (tmp == null ? "" : new StringBuilder().append(" resultCode=").append(tmp.code).toString()));

                                result.setSucceed(false);
                            }
                        }
                    }

                    // The bundle is attached in every outcome, so oldUrl is always readable.
                    // retryUrl is present whenever the entry for oldUrl was valid, even if ret was
                    // nonzero and the result failed.
                    result.setData(data);
                    callback.onResult(result);
                }

                @Override
                public void onTransferFailed(int resultCode, String reason)
                {
                    QZLog.i("QZoneAlbumService", "refreshVideoKey on onTransferFailed resultCode=" + resultCode + "; failMessage=" + reason);

                    // A transport failure gets its own result code and carries the transfer
                    // resultCode and reason, with no bundle of URLs.
                    QZoneResult result = request.getResponse().createResult(1000403);
                    result.setReturnCode(resultCode);
                    result.setFailMessage(reason);
                    callback.onResult(result);
                }
            });
        }
    }

    /**
     * Deletes every cached photo row whose albumid matches; album rows and their albumnum counts
     * are left unchanged.
     */
    public void deleteAlbumCache(String albumId)
    {
        if (this.photoCacheDb == null) {
            return;
        }
        synchronized (this.photoDbLock) {
            this.photoCacheDb.delete("albumid=" + sqlLiteral(albumId));
        }
    }

    public void increaseCommentCount(String lloc)
    {
        // The read, the increment and the update all happen under photoDbLock, so two increments
        // through this method cannot both read the same cmtnum. Only the first row matching lloc
        // is read, and nothing happens when no row matches.
        if (this.photoCacheDb != null)
            synchronized (this.photoDbLock) {
                PhotoCacheData photo = this.photoCacheDb.queryFirstData("lloc=" + sqlLiteral(lloc), null);
                if (photo != null) {
                    photo.cmtnum += 1;
                    this.photoCacheDb.update(photo, "lloc=" + sqlLiteral(lloc));
                }
            }
    }

    /**
     * Handles write event 9. It raises the album's count by photoList.size(), which also counts
     * entries that are null or fail to convert. It then inserts one placeholder PhotoCacheData per
     * converted image, tagged with clientKey and with the image path as photoKey; deletePhotoAsync
     * later matches on these two values.
     */
    protected void cacheLocalPhotos(String clientKey, List<LocalImageInfo> photoList, String albumid, String albumName, String albumAuth, long defaultUploadTime, int picTotal)
    {
        if ((this.photoCacheDb == null) || (photoList == null)) {
            return;
        }

        // If albumCacheDb is null nothing is cached, yet notify(1) below still fires.
        if ((this.albumCacheDb != null) && (this.photoCacheDb != null)) {
            synchronized (this.albumDbLock) {
                AlbumCacheData cache = this.albumCacheDb.queryFirstData("albumid=" + sqlLiteral(albumid), null);
                if (cache != null) {
                    cache.albumnum += photoList.size();
                    this.albumCacheDb.update(cache, "albumid=" + sqlLiteral(albumid));
                }
            }

            ArrayList fakeData = new ArrayList();
            // Without a default upload time, the photos get consecutive one-second timestamps that
            // end just before now. Example: now at 1000 s with 3 photos gives fakeTime 996 and
            // upload times 997, 998 and 999. Entries that are null or fail to convert use up no
            // timestamp.
            long fakeTime = System.currentTimeMillis() / 1000L - photoList.size() - 1L;
            int i = 0;
            for (int size = photoList.size(); i < size; i++) {
                LocalImageInfo tmp = photoList.get(i);

                if (tmp != null) {
                    PhotoCacheData cache = PhotoCacheData.createFromLocalImageInfo(tmp);

                    if (cache != null) {
                        cache.albumid = albumid;
                        // A positive defaultUploadTime gives every photo that same time instead.
                        cache.uploadtime = (defaultUploadTime > 0L ? defaultUploadTime : ++fakeTime);
                        cache.fakeType = 0;
                        cache.clientKey = clientKey;
                        cache.photoKey = tmp.getPath();
                        fakeData.add(cache);
                    }
                }
            }

            synchronized (this.photoDbLock) {
                // Inserted in one call after the loop, so the photo lock is held only for the
                // insert and not while images are converted.
                this.photoCacheDb.insert(fakeData);
            }
        }

        // Listeners are notified whenever the list and the photo table exist, even when no row was
        // added.
        notify(1);
    }

    /**
     * Handles write event 17. When ret is true and photoKey is non-empty, it removes the cached
     * placeholder rows matching clientKey and photoKey on the work thread, and lowers that album's
     * count by the number of rows deleted. ret has to be non-null because it is unboxed.
     */
    protected void deletePhotoAsync(final String clientKey, Boolean ret, final String photoKey)
    {
        if ((!TextUtils.isEmpty(photoKey)) && (ret.booleanValue()) && (this.albumCacheDb != null) && (this.photoCacheDb != null))
        {
            this.workHandler.post(new Runnable()
            {
                {
                    Zygote.class.getName();
                }

                @Override
                public void run() {
                    QZLog.d("async_fun", "onDeleteQueueAsync");
                    // Checked again on the work thread because onClosed may null the tables
                    // between posting and running.
                    if ((QZoneAlbumService.this.albumCacheDb != null) && (QZoneAlbumService.this.photoCacheDb != null)) {
                        String condition = "client_key=" + sqlLiteral(clientKey) + " AND " + "photo_key" + "=" + sqlLiteral(photoKey);

                        synchronized (QZoneAlbumService.this.photoDbLock) {
                            PhotoCacheData data = QZoneAlbumService.this.photoCacheDb.queryFirstData(condition, null);
                            if (data != null) {
                                // The count subtracted is the number of rows actually deleted, so
                                // two matching rows take albumnum from 10 to 8. The album updated
                                // is the one named by the first matching row.
                                int cut = (int)QZoneAlbumService.this.photoCacheDb.delete(condition);
                                synchronized (QZoneAlbumService.this.albumDbLock) {
                                    AlbumCacheData cache = QZoneAlbumService.this.albumCacheDb.queryFirstData("albumid=" + sqlLiteral(data.albumid), null);
                                    if (cache != null) {
                                        cache.albumnum -= cut;
                                        QZoneAlbumService.this.albumCacheDb.update(cache, "albumid=" + sqlLiteral(data.albumid));
                                    }
                                }

                            }

                        }
                    }

                    // Runs after every posted deletion, even when no row matched.
                    QZoneAlbumService.this.notify(1);
                }
            });
        }
    }

    @Override
    protected void onTransFinished(Request task)
    {
        // Dispatches on the request's what code, and codes not listed are ignored. For codes 0 and
        // 1 the code itself is passed on as the attach type. These codes belong to requests and
        // are separate from the event codes in onEventPostThread.
        switch (task.getWhat()) {
        case 12:
        case 13:
            onGetFeedListResponse((WnsRequest)task);
            break;
        case 3:
            onLibraryListResponse((WnsRequest)task);
            break;
        case 0:
            onAlbumListResponse((WnsRequest)task, 0);
            break;
        case 1:
            onAlbumListResponse((WnsRequest)task, 1);
            break;
        case 7:
            onGetPhotoList2Response((WnsRequest)task);
            break;
        case 9:
            onDeletePhotoResponse((WnsRequest)task);
            break;
        case 15:
            onGetAlbum((WnsRequest)task);
            break;
        case 16:
            onGetAlbumSvrTime((WnsRequest)task);
            break;
        case 10:
            onBatchMoveResponse((WnsRequest)task);
            break;
        case 8:
            onRefreshServerTimeResponse((WnsRequest)task);
            break;
        case 11:
            onUpdatePhotoNoteResponse((WnsRequest)task);
            break;
        case 4:
        case 5:
        case 6:
            onGetPhotoListExResponse((WnsRequest)task);
            break;
        case 28:
            onChangeVideoVkeyResponse((WnsRequest)task);
        }
    }

    private void onAlbumListResponse(WnsRequest task, int attachType)
    {
        int msgType = task.getWhat();
        QZoneResult result = task.getResponse().createResult(999914);

        // owner_uin has to be set on the request as a Long; a missing value fails on unboxing, and
        // another type fails on the cast.
        long attachUin = ((Long)task.getParameter("owner_uin")).longValue();

        mobile_applist_rsp response = (mobile_applist_rsp)task.getResponse().getJceStruct();

        if (response != null) {
            if (this.albumCacheDb != null) {
                String albumsAttachInfo = response.attach_info;
                int hasmore = response.hasmore;
                boolean lossyServiceFlag = isLossyService(response.lossy_service);
                ArrayList albums = response.all_applist_data;

                if (albums != null) {
                    QZLog.i(getClass().getName(), String.format("uin:%d server rsp album size:%d hasmore:%d attach_info:%s", new Object[] { Long.valueOf(attachUin), Integer.valueOf(albums.size()), Integer.valueOf(hasmore), albumsAttachInfo }));

                    ArrayList cacheList = new ArrayList();

                    if (cacheList != null) {
                        int i = 0; for (int size = albums.size(); i < size; i++) {
                            Map fid = ((single_feed)albums.get(i)).singlefeed;

                            if (fid != null) {
                                AlbumCacheData cache = AlbumCacheData.createFromResponse(fid);

                                if (cache != null) {
                                    cache.ownerUin = attachUin;
                                    cache.attach_info = albumsAttachInfo;

                                    // For what code 1, each incoming album's old row, of any
                                    // owner, is deleted by albumid before the batch insert below,
                                    // so a repeated album replaces its earlier row instead of
                                    // being stored twice.
                                    if (msgType == 1) {
                                        synchronized (this.albumDbLock) {
                                            this.albumCacheDb.delete("albumid=" + sqlLiteral(cache.albumid));
                                        }

                                    }

                                    // Albums of type 10 with zero photos are left out of both the
                                    // table and the returned list; a type 10 album with 3 photos
                                    // is kept.
                                    if ((cache.albumtype != 10) || (cache.albumnum != 0))
                                        cacheList.add(cache);
                                }
                            }
                        }
                    }
                    synchronized (this.albumDbLock) {
                        // What code 0 first removes every row for this owner and the current login
                        // uin, so for that pair the table then holds only this reply's albums;
                        // code 1 appends instead.
                        if (msgType == 0) {
                            this.albumCacheDb.delete("ownerUin='" + attachUin + "' and " + "loginUin" + "='" + LoginManager.getInstance().getUin() + "'");

                            this.albumCacheDb.insert(cacheList);
                        } else {
                            this.albumCacheDb.insert(cacheList);
                        }

                    }

                    // Paging state and the converted albums go back in the bundle. This happens
                    // only when albumCacheDb and the album list are both non-null; otherwise the
                    // result keeps createResult's state and gets no data.
                    Bundle data = new Bundle();
                    data.putInt("ALBUM_HASMORE", hasmore);
                    data.putString("ALBUM_ATTACH_INFO", albumsAttachInfo);
                    data.putInt("ALBUM_ATTACH_TYPE", attachType);
                    data.putLong("ALBUM_ATTACH_UIN", attachUin);
                    data.putBoolean("PARAM_LOSSY_SERVICE_STATE", lossyServiceFlag);
                    ParcelableWrapper.putArrayListToBundle(data, "ALBUM_ATTACH_LIST", cacheList);

                    result.setData(data);
                }
            }
        }
        else {
            // Without a parsed response the bundle still carries the attach type and owner, and
            // the result is marked failed.
            Bundle data = new Bundle();
            data.putInt("ALBUM_ATTACH_TYPE", attachType);
            data.putLong("ALBUM_ATTACH_UIN", attachUin);

            result.setData(data);
            result.setSucceed(false);
        }
    }

    private void onGetPhotoList2Response(WnsRequest task) {
        QZoneResult result = task.getResponse().createResult(999964);

        get_photo_list_2_rsp response = (get_photo_list_2_rsp)task.getResponse().getJceStruct();

        // Only a missing response is handled: the result is marked failed, and no data is attached
        // in either case.
        if (response == null)
            result.setSucceed(false);
    }

    /**
     * Only the value 1 counts as lossy; 0, 2 or any other value gives false.
     */
    private boolean isLossyService(int lossyService)
    {
        return lossyService == 1;
    }

    private void onLibraryListResponse(WnsRequest task)
    {
    }

    /**
     * Main-process counterpart of the decoding in refreshVideoKey's TransferCallback. It uses the
     * same success rule and bundle keys, but reads the already parsed struct and does not call any
     * callback here.
     */
    private void onChangeVideoVkeyResponse(WnsRequest task) {
        QZoneResult result = task.getResponse().createResult(1000326);
        String oldUrl = (String)task.getParameter("url");
        Bundle data = new Bundle();
        data.putString("oldUrl", oldUrl);

        change_vkey_rsp rsp = (change_vkey_rsp)task.getResponse().getJceStruct();
        result.setSucceed(false);

        if (rsp != null) {
            result.setSucceed((rsp.ret == 0) && (rsp.video_urls != null));

            if (rsp.video_urls != null) {
                String resetUrl = null;
                UrlRsp tmp = rsp.video_urls.get(oldUrl);
                // retryUrl is set whenever the entry for oldUrl has code 0 and a non-empty url,
                // even when ret was nonzero and the result stays failed.
                if ((tmp != null) && (tmp.code == 0) && (!TextUtils.isEmpty(tmp.url))) {
                    resetUrl = tmp.url;
                    QZLog.i("QZoneAlbumService", "onChangeVkeyResponse change vkey succ oldUrl=" + oldUrl + " newUrl=" + resetUrl);
                    data.putString("retryUrl", resetUrl);
                } else {
                    QZLog.e("QZoneAlbumService", "change vkey error! old url=" + oldUrl + (tmp == null ? "" : new StringBuilder().append(" resultCode=").append(tmp.code).toString()));

                    result.setSucceed(false);
                }
            }
        }
        result.setData(data);
    }

    private void onGetPhotoListExResponse(WnsRequest task) {
        QZoneResult result = task.getResponse().createResult(999962);

        get_photo_list_ex_rsp response = (get_photo_list_ex_rsp)task.getResponse().getJceStruct();

        if (response != null) {
            // The raw response and the what code (4, 5 or 6) are put on the result for the caller
            // to parse; only the lossy flag is read out here, and no cache is written.
            result.put("type", task.getWhat());
            result.put("response", response);
            Bundle data = new Bundle();
            data.putBoolean("PARAM_LOSSY_SERVICE_STATE", isLossyService(response.lossy_service));
            result.setData(data);
        } else {
            result.setSucceed(false);
        }
    }

    @Override
    public void onEventPostThread(Event e)
    {
        // Only events from the writeOperation source are handled. params is an Object array whose
        // positions differ per code, and a wrong type at a position throws ClassCastException.
        if ("writeOperation".equals(e.source.getName()))
            switch (e.what) {
            case 5: {
                Object[] objs = (Object[])e.params;
                break;
            }
            case 3: {
                Object[] objs = (Object[])e.params;
                // Code 3 carries the photo's lloc at index 4.
                increaseCommentCount((String)objs[4]);
                break;
            }
            case 9: {
                Object[] objs = (Object[])e.params;
                // Code 9 layout: clientKey, image list, albumid, album name, album auth, Long
                // default upload time, Integer picture total.
                cacheLocalPhotos((String)objs[0], (List)objs[1], (String)objs[2], (String)objs[3], (String)objs[4], ((Long)objs[5]).longValue(), ((Integer)objs[6]).intValue());
                break;
            }
            case 10:
                // Code 10 changes no table and only notifies listeners with 2.
                notify(2);
                break;
            case 17: {
                Object[] objs = (Object[])e.params;
                // Code 17 layout: clientKey, Boolean result, photoKey.
                deletePhotoAsync((String)objs[0], (Boolean)objs[1], (String)objs[2]);
                break;
            }
            }
    }

    private void onGetFeedListResponse(WnsRequest task)
    {
        int msgType = task.getWhat();
        QZoneResult result = task.getResponse().createResult(999914);

        // Same owner_uin requirement as in onAlbumListResponse.
        long attachUin = ((Long)task.getParameter("owner_uin")).longValue();

        mobile_applist_rsp response = (mobile_applist_rsp)task.getResponse().getJceStruct();

        if (response != null) {
            if (this.feedCacheDb != null) {
                String feedAttachInfo = response.attach_info;
                int hasmore = response.hasmore;
                boolean lossyServiceFlag = isLossyService(response.lossy_service);
                ArrayList feeds = response.all_applist_data;
                if (feeds != null) {
                    List cacheList = new ArrayList();

                    if (cacheList != null) {
                        int i = 0; for (int size = feeds.size(); i < size; i++) {
                            // Each single_feed is converted and tagged with the owner; feeds that
                            // fail to convert are dropped.
                            BusinessFeedData cache = 
                                    BusinessFeedData.createFrom((single_feed)feeds.get(i), 0);
                            if (cache != null) {
                                cache.owner_uin = attachUin;
                                cacheList.add(cache);
                            }
                        }
                    }
                    synchronized (this.feedDbLock) {
                        // What code 12 replaces all cached feeds of this owner; code 13 appends to
                        // them.
                        if (msgType == 12) {
                            this.feedCacheDb.delete("owner_uin" + "='" + attachUin + "'");

                            this.feedCacheDb.insert(cacheList);
                        } else {
                            this.feedCacheDb.insert(cacheList);
                        }

                    }

                }

                // The bundle is set whenever feedCacheDb exists, even if the reply had no feed
                // list; with a null table the result gets no data.
                Bundle data = new Bundle();
                data.putInt("ALBUM_HASMORE", hasmore);
                data.putString("ALBUM_ATTACH_INFO", feedAttachInfo);
                data.putBoolean("PARAM_LOSSY_SERVICE_STATE", lossyServiceFlag);
                result.setData(data);
            }
        }
        else {
            // A missing response gives an empty bundle and a failed result.
            result.setData(new Bundle());
            result.setSucceed(false);
        }
    }

    /**
     * Packs a WnsRequest into QzoneApi arguments. The command is the prefix plus the request
     * command, and the body holds hostuin plus the request's Jce struct under the sub-request
     * command, the key that refreshVideoKey's success handler reads back. isRetryable maps to 1 or
     * 0, and the other fields pass through unchanged.
     */
    public QzoneApi.RequestArgs buildRequestArgs(WnsRequest task) {
        String cmd = task.getCommandPrefix() + task.getRequestCmd();
        UniAttribute uniattr = new UniAttribute();
        uniattr.setEncodeName("utf8");
        uniattr.put("hostuin", QzoneApi.getUin());
        uniattr.put(task.getSubRequestCmd(), task.getJceStruct());
        return new QzoneApi.RequestArgs(
                task.getRequester(), 
                uniattr.encode(), 
                cmd, 
                true, 
                task.getRetryInfoRetryCount(), 
                task.isRetryable() ? 1 : 0, 
                task.getPackageId(), 
                task.getTimout(), 
                task.isSupportPiece());
    }
}
