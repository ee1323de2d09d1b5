/*
 * Keeps a per-user local cache of video entries and forwards network replies to one callback. A
 * caller registers the callback through request, and transFinished later routes each finished
 * request by its what code to onVideoResponse or onAlbumResponse, which wrap the request, result
 * and JCE body for that callback. Once registerWriteObserver has run, write events arrive on the
 * post thread: code 1 builds an entry, puts it first in the stored list, saves the list and posts
 * it under the "QzoneVideo" source, while code 2 reloads the list and posts it. Database access
 * goes through TableCache, which holds an open manager for one table and the uin it was opened
 * for.
 */
package com.syteria.album.service;

import com.qq.taf.jce.JceStruct;
import com.syteria.adapter.album.BaseResponseWrapper;
import com.syteria.adapter.album.IAlbumManager;
import com.syteria.adapter.album.ResultWrapper;
import com.syteria.adapter.album.ServiceCallbackWrapper;
import com.syteria.adapter.album.TaskWrapper;
import com.syteria.adapter.album.common.AlbumEnvCommon;
import com.syteria.lib.wrapper.db.IDBManagerWrapper;
import com.syteria.proxy.albumcomponent.model.AlbumCacheData;
import com.syteria.proxy.albumcomponent.model.VideoCacheData;
import com.syteria.proxy.feedcomponent.model.BusinessFeedData;
import com.syteria.proxy.feedcomponent.model.VideoInfo;
import com.jalnovik.app.Qzone;
import com.jalnovik.component.business.global.QZoneResult;
import com.jalnovik.component.requestengine.callbacks.ITransFinished;
import com.jalnovik.component.requestengine.request.Request;
import com.jalnovik.component.requestengine.request.WnsRequest;
import com.jalnovik.component.wns.login.LoginManager;
import com.tencent.component.cache.smartdb.DbCacheData;
import com.tencent.component.cache.smartdb.SmartDbCacheService;
import com.tencent.component.utils.event.Event;
import com.tencent.component.utils.event.EventCenter;
import com.tencent.component.utils.event.EventSource;
import com.tencent.component.utils.event.IObserver;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QZoneVideoService implements IAlbumManager, ITransFinished, IObserver.main, IObserver.post {
    private static final String TAG = QZoneVideoService.class.getName();
    private final TableCache albumCache;
    /**
     * Holds only the most recent callback passed to request, so replies to earlier calls also go
     * to this one.
     */
    private IAlbumManager.RequestCallback callback;
    private long lastUpdateTime = 0;
    private String tableName;

    private final TableCache videoCache;

    /**
     * Pairs a table name and row class with the manager opened for them; ownerUin 0 with a null
     * dbManager marks it as not open, and ensureTable fills both in on demand.
     */
    static final class TableCache {
        long ownerUin;
        IDBManagerWrapper dbManager;
        /**
         * Built once per TableCache and attached to each manager that ensureTable opens; when that
         * manager closes it resets ownerUin and dbManager, so the next ensureTable call opens a
         * fresh one.
         */
        IDBManagerWrapper.OnCloseListener closeListener;
        Class<? extends DbCacheData> dataClass;
        String tableName;

        public TableCache(String tableName, Class<? extends DbCacheData> dataClass) {
            Zygote.class.getName();
            this.closeListener = new IDBManagerWrapper.OnCloseListener() {
                {
                    Zygote.class.getName();
                }

                @Override 
                public void onClosed(IDBManagerWrapper iDBManagerWrapper) {
                    AlbumEnvCommon.getInstance().logVerbose(QZoneVideoService.TAG, "IDBManagerWrapper onClosed QZoneAlbumService table:" + TableCache.this.tableName);
                    TableCache.this.ownerUin = 0;
                    TableCache.this.dbManager = null;
                }
            };
            this.tableName = tableName;
            this.dataClass = dataClass;
        }
    }

    public QZoneVideoService() {
        Zygote.class.getName();
        this.videoCache = new TableCache("TABLE_VIDEO_LIST", VideoCacheData.class);
        this.albumCache = new TableCache("TABLE_ALBUMLIST", AlbumCacheData.class);
    }

    public void registerWriteObserver() {
        // Subscribes to the "writeOperation" source for codes 1, 2 and 17; onEventPostThread acts
        // only on 1 and 2, so code 17 events arrive and are ignored. Until this runs, no write
        // event reaches addVideoToCache or onFeedDataWritten.
        EventCenter.getInstance().addObserver(this, "writeOperation", 1, 2, 17);
    }
    
    public EventSource createEventSource() {
        return new EventSource("QzoneVideo");
    }

    @Override // com.syteria.adapter.album.IAlbumManager
    public void request(String userId, JceStruct request, Map<Object, Object> hashMap, String processName, ServiceCallbackWrapper serviceCallbackWrapper, IAlbumManager.RequestCallback accessAgent) {
        this.callback = accessAgent;
    }

    /**
     * Reopens the table when the login uin no longer matches ownerUin, when there is no manager, or
     * when it is closed. A null tableCache is ignored.
     */
    private void ensureTable(TableCache tableCache) {
        if (tableCache != null) {
            long uin = LoginManager.getInstance().getUin();
            if (uin != tableCache.ownerUin || tableCache.dbManager == null || tableCache.dbManager.isClosed()) {
                tableCache.ownerUin = uin;
                tableCache.dbManager = SmartDbCacheService.getInstance(Qzone.getContext()).getCacheManager(tableCache.dataClass, uin, tableCache.tableName);
                if (tableCache.dbManager != null) {
                    // Registering on each newly obtained manager keeps the close listener tied to
                    // whichever manager the cache currently holds.
                    tableCache.dbManager.addCloseListener(tableCache.closeListener);
                }
            }
        }
    }

    /**
     * May return null when the cache service hands back no manager, and every caller checks for
     * that before use.
     */
    private IDBManagerWrapper getVideoDb() {
        return getDbManager(this.videoCache);
    }

    private IDBManagerWrapper getDbManager(TableCache tableCache) {
        ensureTable(tableCache);
        return tableCache.dbManager;
    }

    // com.jalnovik.component.requestengine.callbacks.ITransFinished
    @Override 
    public void transFinished(Request request) {
        AlbumEnvCommon.getInstance().logVerbose(TAG, "\t onTaskResponse() task.mType:" + request.mWhat);
        // Codes 50 and 51 share the video path and 52 takes the album path; any other code is
        // ignored, so such a request never reaches the callback. The casts assume these three
        // codes come only from WnsRequest instances.
        switch (request.getWhat()) {
            case 50:
            case 51:
                onVideoResponse((WnsRequest) request);
                return;
            case 52:
                onAlbumResponse((WnsRequest) request);
                return;
            default:
                return;
        }
    }

    private void onAlbumResponse(WnsRequest request) {
        QZoneResult result = request.getResponse().getResult();
        // callback is set by request, and the result is dropped while it is unset.
        if (this.callback != null) {
            this.callback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), request.getWhat());
        }
    }

    private void onVideoResponse(WnsRequest request) {
        int errorCode;
        int what = request.getWhat();
        // Code 50 maps to 1000178 and code 51 to 1000179; createResult turns that code into the
        // result, whereas the album path passes on the response's own result.
        if (what == 50) {
            errorCode = 1000178;
        } else {
            errorCode = 1000179;
        }
        QZoneResult result = request.getResponse().createResult(errorCode);
        if (this.callback != null) {
            this.callback.onResult(TaskWrapper.wrap(request), ResultWrapper.wrap(result), BaseResponseWrapper.wrap(request.getResponse().getJceStruct(), true), what);
        }
    }

    public void saveVideoList(int what, long uin, List<VideoCacheData> list) {
        IDBManagerWrapper videoDb = getVideoDb();
        if (videoDb != null) {
            // Code 50 writes with mode 2 and every other code with mode 1, both scoped to rows of
            // that uin, e.g. uin 12345 gives the clause "uin=12345".
            if (what == 50) {
                videoDb.dbInsertData(list, 2, "uin=" + uin);
            } else {
                videoDb.dbInsertData(list, 1, "uin=" + uin);
            }
        }
    }

    /**
     * Reads the stored list afresh, so stale fake entries are removed first, then posts it with
     * the flag boxed as a Boolean; listeners get the list as the first argument and the flag as
     * the second.
     */
    public void postVideoListChanged(long uin, boolean isFeedUpdate) {
        ArrayList<VideoCacheData> loadVideoList = loadVideoList(uin);
        postEvent(loadVideoList, Boolean.valueOf(isFeedUpdate));
    }

    /**
     * Returns null when no manager is available and an empty list when the table has no rows for
     * the uin, so callers must tell these two cases apart.
     */
    public ArrayList<VideoCacheData> loadVideoList(long uin) {
        ArrayList<VideoCacheData> videoList = null;
        IDBManagerWrapper videoDb = getVideoDb();
        if (videoDb != null) {
            ArrayList dbQueryData = (ArrayList) videoDb.dbQueryData("uin=" + uin, this.tableName);
            videoList = new ArrayList();
            for (int i = 0; i < dbQueryData.size(); i++) {
                videoList.add((VideoCacheData) dbQueryData.get(i));
            }
        }
        if (videoList != null) {
            long currentTimeMillis = System.currentTimeMillis();
            Iterator<VideoCacheData> it = videoList.iterator();
            while (it.hasNext()) {
                VideoCacheData next = it.next();
                // Fake entries older than an hour are dropped from the cache
                if (next.isFake() && (currentTimeMillis / 1000) - next.timestamp >= 60 * 60) {
                    deleteVideo(next.client_key);
                    it.remove();
                }
            }
        }
        return videoList;
    }

    private void postEvent(Object... args) {
        // Posts what code 1 under the "QzoneVideo" source, the same name createEventSource uses.
        EventCenter.getInstance().post("QzoneVideo", 1, args);
    }

    // com.tencent.component.utils.event.IObserver.main
    @Override 
    public void onEventUIThread(Event event) {
    }

    // com.tencent.component.utils.event.IObserver.post
    @Override 
    public void onEventPostThread(Event event) {
        if ("writeOperation".equals(event.source.getName())) {
            // Parameters are positional: code 1 expects seven values in the order addVideoToCache
            // takes them, and code 2 expects the source name and then the feed data; a shorter
            // array or other types will throw here.
            Object[] params = (Object[]) event.params;
            switch (event.what) {
                case 1:
                    addVideoToCache((String) params[0], (String) params[1], (List) params[2], (VideoInfo) params[3], (String) params[4], (Integer) params[5], (Map) params[6]);
                    break;
                case 2:
                    onFeedDataWritten((String) params[0], (BusinessFeedData) params[1]);
                default:
                    break;
            }
        }
    }

    public void onFeedDataWritten(String source, BusinessFeedData businessFeedData) {
        // The feed data is only checked for null and its contents are not read; the current login
        // uin decides which list is posted.
        if (businessFeedData != null) {
            postVideoListChanged(LoginManager.getInstance().getUin(), true);
        }
    }

    public void addVideoToCache(String clientKey, String desc, List<String> list, VideoInfo videoInfo, String poiAddress, Integer type, Map<String, String> extras) {
        VideoCacheData buildVideoCacheData = buildVideoCacheData(clientKey, desc, videoInfo, poiAddress);
        // The new entry goes to index 0 so it comes first in the saved and posted list; without a
        // manager, the one-entry list is still posted even though saveVideoList then writes
        // nothing.
        ArrayList<VideoCacheData> loadVideoList = loadVideoList(LoginManager.getInstance().getUin());
        if (loadVideoList != null) {
            loadVideoList.add(0, buildVideoCacheData);
        } else {
            loadVideoList = new ArrayList<>();
            loadVideoList.add(buildVideoCacheData);
        }
        // Saved with code 50 whatever the event, so this path always writes with mode 2, and the
        // list is posted with isFeedUpdate false.
        saveVideoList(50, LoginManager.getInstance().getUin(), loadVideoList);
        postEvent(loadVideoList, false);
    }

    public void deleteVideo(String clientKey) {
        IDBManagerWrapper videoDb = getVideoDb();
        if (videoDb != null) {
            // Doubling single quotes keeps the key inside the SQL string literal, e.g. a'b becomes
            // client_key='a''b'.
            String escapedKey = clientKey == null ? null : clientKey.replace("'", "''");
            videoDb.dbDeleteData("client_key='" + escapedKey + "'");
        }
    }

    public VideoCacheData buildVideoCacheData(String clientKey, String desc, VideoInfo videoInfo, String poiAddress) {
        VideoCacheData videoCacheData;
        String url = null;
        // Returns null before reading the clock or the login uin when videoInfo is missing.
        if (videoInfo == null) {
            return null;
        }
        VideoCacheData cacheData = new VideoCacheData();
        cacheData.client_key = clientKey;
        cacheData.poiAddress = poiAddress;
        cacheData.desc = desc;
        cacheData.vid = clientKey;
        // videoTime is divided by 1000, and timestamp is the current time in seconds, which
        // matches the seconds arithmetic in loadVideoList.
        cacheData.play_time = videoInfo.videoTime / 1000;
        cacheData.timestamp = System.currentTimeMillis() / 1000;
        cacheData.uin = LoginManager.getInstance().getUin();
        // The cover falls back to the video URL when coverUrl is null; videoUrl is read in either
        // case, so it must be non-null. vid is set to the same value as client_key.
        if (videoInfo.coverUrl == null) {
            videoCacheData = cacheData;
            url = videoInfo.videoUrl.url;
        } else {
            videoCacheData = cacheData;
            url = videoInfo.coverUrl.url;
        }
        videoCacheData.setCoverUrl(url, url);
        cacheData.setVideoUrl(videoInfo.videoUrl.url, videoInfo.videoUrl.url);
        return cacheData;
    }
}
