/*
 * Keeps SmartData records for one user and name in a file-backed SmartArrayCache, and serves the
 * SmartDBInterface reads and writes through that cache. getDB builds the path under the app's
 * internal cache directory and hands out one shared instance per full path from dbmap. A
 * synchronous instance writes the whole cache after every change. An async instance only marks
 * itself dirty and joins a static queue; a single shared runnable on a background handler thread
 * writes one queued instance per run and also writes and closes registered instances left idle too
 * long. Methods returning cursors, the async query methods, setAsyncMode and flushPendingCache
 * throw SmartCacheExcption.
 */
package com.tencent.component.app.common;

import android.content.ContentValues;
import android.database.Cursor;

import com.syteria.lib.wrapper.db.IDBCacheDataWrapper;
import com.tencent.component.Ext;
import com.tencent.component.cache.CacheManager;
import com.tencent.component.cache.smartdb.SmartDBInterface;
import com.tencent.component.cache.smartdb.SmartDBManager;
import com.tencent.component.cache.smartdb.base.SmartCursor;
import com.tencent.component.utils.FileUtils;
import com.tencent.component.utils.StorageUtils;
import com.tencent.component.utils.handler.HandlerThreadFactory;
import com.tencent.component.utils.handler.TaskHandlerThread;

import dalvik.system.Zygote;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SmartFileDB<T extends SmartData> implements SmartDBInterface<T>
{
    private static final String TAG = "SmartFileStorage";

    /**
     * Milliseconds between an instance's first unwritten change and its background write, and
     * between successive runs of the shared runnable while instances are still queued.
     */
    private static final int WRITE_DELAY = 5000;
    /**
     * Milliseconds an instance registered in list may go unused before the background run writes
     * and closes it.
     */
    private static final int CLOSE_DELAY = 90000;

    private static final String DIR = "smartfilestorage";
    public static final int VERSION = 5;
    /**
     * Two lazily built directory paths: slot 0 for uin 0 and slot 1 for whichever nonzero uin
     * getIndex saw last.
     */
    private static String cacheDir[] = new String[2];

    /**
     * The nonzero uin that cacheDir[1] was built for.
     */
    private static long lastuin = 0;

    /**
     * Async instances waiting for a background write; an instance is offered once each time its
     * needFlush turns from false to true.
     */
    private static ConcurrentLinkedQueue<SmartFileDB<?>> queue = new ConcurrentLinkedQueue<SmartFileDB<?>>(); 

    private static TaskHandlerThread taskThread = HandlerThreadFactory.getHandlerThread("Qzone_BackGround_HandlerThread");

    /**
     * Created on the first flushDelay call and reused; it reposts itself through taskThread.
     */
    private static Runnable flushRunnable = null;

    /**
     * Weak references to instances created with p true, which the background run scans for idle
     * ones; cleared references are dropped during that scan.
     */
    private static ConcurrentLinkedQueue<WeakReference<SmartFileDB<?>>> list = new ConcurrentLinkedQueue<WeakReference<SmartFileDB<?>>>(); 

    /**
     * Maps a full file path to its instance, so every getDB call for the same uin slot and name
     * shares one object and its lock.
     */
    private static ConcurrentHashMap<String, SmartFileDB> dbmap = new ConcurrentHashMap<String, SmartFileDB>(30);
    
    /**
     * Chooses in getCacheManager between a file-backed instance and the database service of
     * CacheManager.
     */
    public static boolean USE_FILE_DB = true;
    
    private SmartArrayCache<T> cache;

    /**
     * True defers writes to the background runnable; false writes the whole cache on every
     * successful change.
     */
    private boolean async;
    /**
     * True while cache holds changes not yet written; read and written under this instance's lock.
     */
    private boolean needFlush;
    /**
     * Time of last use in milliseconds, or -1. It is volatile because the query methods update it
     * without the instance lock while the background run reads it.
     */
    private volatile long alive;

    /**
     * Time of the previous background run, set on every run, so the idle scan only happens when
     * two consecutive runs are more than 45000 ms apart.
     */
    private static long lastTime = 0;

    /**
     * Uin 0 always maps to slot 0 and any nonzero uin to slot 1. Example: calls with 100 and then
     * 200 clear cacheDir[1] on the second call, so getDB rebuilds it as .../200.
     */
    public static synchronized int getIndex(long uin) {
        if (uin == 0) {
            return 0;
        } else {
            // lastuin and cacheDir are read and written under the class lock, which getDB also
            // holds, so getDB calls for two different nonzero uins do not interleave.
            if (lastuin != uin) {
                cacheDir[1] = null;
                lastuin = uin;
            }
            return 1;
        }
    }

    /**
     * Picks the directory slot and, on first use, builds it as <internal cache
     * dir>/smartfilestorage/<uin> and creates it on disk if missing. It then returns the instance
     * for <dir>/<dbName>; for example, uin 0 and "feed" give .../smartfilestorage/0/feed. async, p
     * and the class loader only take effect when the instance is first created, and later calls
     * for the same path get the existing object unchanged.
     */
    @SuppressWarnings("rawtypes")
    public static synchronized SmartFileDB getDB(long uin, String dbName, boolean async, boolean p, ClassLoader classCloader) {
        int index = getIndex(uin);

        if (cacheDir[index] == null) {
            String root = StorageUtils.getInternalCacheDir(Ext.getContext(), true);
            cacheDir[index] = root + File.separator + DIR + File.separator + uin;

            File file = new File(cacheDir[index]);
            if (!file.exists())
                file.mkdirs();
        }

        SmartFileDB db = null;
        String fullpath = cacheDir[index] + File.separator + dbName;
        db = dbmap.get(fullpath);

        // The get and the put run under the class lock, so only one instance is created for a path.
        if (db == null) {
            db = new SmartFileDB(fullpath, async, p, classCloader);
            dbmap.put(fullpath, db);
        }

        return db;
    }

    /**
     * Private, so instances come only from getDB and dbmap. A null class loader falls back to this
     * class's loader, which SmartArrayCache receives.
     */
    private SmartFileDB(String fullPath, boolean async, boolean p, ClassLoader classCloader) {
        Zygote.class.getName();

        if (classCloader == null)
            classCloader = getClass().getClassLoader();

        cache = new SmartArrayCache<T>(fullPath, classCloader);

        this.async = async;
        this.needFlush = false;

        // -1 means this instance is never closed for being idle
        this.alive = p ? System.currentTimeMillis() : -1;

        // Only instances with p true are registered for idle closing, and the list holds them
        // weakly.
        if (p)
            list.add(new WeakReference<SmartFileDB<?>>(this));
    }

    /**
     * Async writes with idle closing, for a user-specific database.
     */
    @SuppressWarnings("rawtypes")
    public static SmartFileDB getDB(long uin, String dbName, ClassLoader classCloader) {
        return getDB(uin, dbName, true, true, classCloader);
    }

    /**
     * Uin 0, synchronous writes, never closed for idleness, default class loader.
     */
    @SuppressWarnings("rawtypes")
    public static SmartFileDB getDB(String dbName) {
        return getDB(0, dbName, false, false, null);
    }

    @SuppressWarnings("rawtypes")
    public static SmartFileDB getDB(long uin, String dbName) {
        return getDB(uin, dbName, true, true, null);
    }

    /**
     * cls and the CacheManager path are used only when USE_FILE_DB is false.
     */
    public static SmartDBInterface getCacheManager(Class<? extends IDBCacheDataWrapper> cls, long uin, String dbName) {
        SmartDBInterface smartDBInterface;
        if (SmartFileDB.USE_FILE_DB) {
            smartDBInterface = SmartFileDB.getDB(uin, dbName);
        } else {
            smartDBInterface = CacheManager.getDbService().getCacheManager(cls, uin, dbName);
        }
        return smartDBInterface;
    }

    /**
     * Unsupported; it throws on every call, as do the cursor and async query methods below.
     */
    @Override
    public void setAsyncMode(boolean async) {
        throw new SmartArrayCache.SmartCacheExcption("SmartArrayCache.setAsyncMode is not surport!");
    }

    @Override
    public void recycleCursor(Cursor cursor)
    {
        throw new SmartArrayCache.SmartCacheExcption("SmartArrayCache.recycleCursor is not surport!");
    }

    @Override
    public void queryAsync(String s, String s2, SmartDBManager.CursorCallback cursorcallback) {
        throw new SmartArrayCache.SmartCacheExcption("SmartArrayCache.queryAsync is not surport!"); 
    }

    @Override
    public void queryFirstDataAsync(String s, String s2, SmartDBManager.DataCallback<T> tdatacallback) {
        throw new SmartArrayCache.SmartCacheExcption("SmartArrayCache.queryFirstDataAsync is not surport!"); 
    }

    @Override
    public void queryCountAsync(String s, String s2, SmartDBManager.DataCountCallback<T> tdatacallback) {
        throw new SmartArrayCache.SmartCacheExcption("SmartArrayCache.queryCountAsync is not surport!"); 
    }

    @Override
    public void queryDataAsync(String s, String s2, int i, int j, SmartDBManager.DataListCallback<T> tdatalistcallback) {
        throw new SmartArrayCache.SmartCacheExcption("SmartArrayCache.queryDataAsync is not surport!"); 
    }

    @Override
    public void queryDataAsync(String s, String s2, SmartDBManager.DataListCallback<T> tdatalistcallback)
    {
        throw new SmartArrayCache.SmartCacheExcption("SmartArrayCache.queryDataAsync is not surport!");
    }

    @Override
    public SmartCursor query(String selectArgs, String sortStr)
    {
        throw new SmartArrayCache.SmartCacheExcption("SmartArrayCache.query is not surport!");
    }

    /**
     * Read methods take no lock. They only refresh alive unless it is -1, which postpones idle
     * closing by the background run.
     */
    @Override
    public T queryFirstData(String selectArgs, String sortStr) {

        if (alive != -1)
            alive = System.currentTimeMillis();

        return cache.queryFirstData(selectArgs, sortStr);
    }

    @Override
    public T queryDataByIndex(String s, String s2, int i) {

        if (alive != -1)
            alive = System.currentTimeMillis();

        return cache.queryDataByIndex(s, s2, i);
    }

    @Override
    public long queryCount(String selectArgs, String sortStr) {

        if (alive != -1)
            alive = System.currentTimeMillis();

        return cache.queryCount(selectArgs, sortStr);
    }

    @Override
    public List<T> queryData(String selectArgs, String sortStr) {

        if (alive != -1)
            alive = System.currentTimeMillis();

        return cache.queryData(selectArgs, sortStr);
    }

    @Override
    public List<T> queryData(String selectArgs, String sortStr, int start, int len) {

        if (alive != -1)
            alive = System.currentTimeMillis();

        return cache.queryData(selectArgs, sortStr, start, len);
    }

    /**
     * Null data is rejected before the cache is touched. In async mode this returns true once the
     * record is in memory and schedules a write only on the first unwritten change. In sync mode
     * it returns the result of writing the whole cache, and the in-memory insert stays even if
     * that write fails.
     */
    @Override
    public synchronized boolean insert(T data) {
        if (data == null)
            return false;

        if (alive != -1)
            alive = System.currentTimeMillis();

        cache.insert(data);
        if (async) {
            if (!needFlush) {
                needFlush = true;
                flushDelay(this);
            }
            return true;
        } else {
            return cache.writeToFile();
        }
    }

    @Override
    public synchronized boolean insert(T data, int index) {

        if (data == null)
            return false;

        if (alive != -1)
            alive = System.currentTimeMillis();

        cache.insert(data, index);
        if (async) {
            if (!needFlush) {
                needFlush = true;
                flushDelay(this);
            }
            return true;
        } else {
            return cache.writeToFile();
        }
    }

    /**
     * Same write path as the single-record insert, but the list is passed on without a null check
     * here.
     */
    @Override
    public synchronized boolean insert(List<T> datas) {

        if (alive != -1)
            alive = System.currentTimeMillis();

        cache.insert(datas);
        if (async) {
            if (!needFlush) {
                needFlush = true;
                flushDelay(this);
            }
            return true;
        } else {
            return cache.writeToFile();
        }
    }

    @Override
    public synchronized boolean insert(List<T> datas, int startCount) {

        if (alive != -1)
            alive = System.currentTimeMillis();

        cache.insert(datas, startCount);
        if (async) {
            if (!needFlush) {
                needFlush = true;
                flushDelay(this);
            }
            return true;
        } else {
            return cache.writeToFile();
        }
    }

    /**
     * When cache.update reports no change, nothing is written or scheduled and false is returned.
     */
    @Override
    public synchronized boolean update(T data, String selectArg) {

        if (alive != -1)
            alive = System.currentTimeMillis();

        if (cache.update(data, selectArg)) {
            if (async) {
                if (!needFlush) {
                    needFlush = true;
                    flushDelay(this);
                }
                return true;
            } else {
                return cache.writeToFile();
            }
        } else {
            return false;
        }
    }

    public synchronized boolean update(String selectArg, String sortStr) {

        if (alive != -1)
            alive = System.currentTimeMillis();

        if (cache.update(selectArg, sortStr)) {
            if (async) {
                if (!needFlush) {
                    needFlush = true;
                    flushDelay(this);
                }
                return true;
            } else {
                return cache.writeToFile();
            }
        } else {
            return false;
        }
    }
    
    @Override
    public synchronized boolean update(ContentValues contentvalues, String selectArg) {
        if (alive != -1)
            alive = System.currentTimeMillis();

        if (cache.update(contentvalues, selectArg)) {
            if (async) {
                if (!needFlush) {
                    needFlush = true;
                    flushDelay(this);
                }
                return true;
            } else {
                return cache.writeToFile();
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the number of removed records. In sync mode a failed write turns the result into 0
     * although the records are already gone from memory; for example, 3 removed with a failed
     * write return 0.
     */
    @Override
    public synchronized long delete(String selectArg) {

        if (alive != -1)
            alive = System.currentTimeMillis();

        long size = cache.delete(selectArg);
        if (size == 0)
            return 0;

        if (async) {
            if (!needFlush) {
                needFlush = true;
                flushDelay(this);
            }
            return size;
        } else {
            boolean ret = cache.writeToFile();
            if (ret)
                return size;
            else
                return 0;
        }
    }

    /**
     * Same result rules as delete, applied to removing every record.
     */
    @Override
    public synchronized long cleanTable() {

        if (alive != -1)
            alive = System.currentTimeMillis();

        long size = cache.cleanTable();
        if (size == 0)
            return 0;

        if (async) {
            if (!needFlush) {
                needFlush = true;
                flushDelay(this);
            }
            return size;
        } else {
            boolean ret = cache.writeToFile();
            if (ret)
                return size;
            else
                return 0;
        }
    }

    /**
     * Unsupported; it throws on every call.
     */
    @Override
    public void flushPendingCache()
    {
        throw new SmartArrayCache.SmartCacheExcption("SmartArrayCache.query is not surport!");
    }

    /**
     * Writes only if changes are pending; a failed write leaves needFlush true so a later flush
     * tries again.
     */
    public synchronized void flush() {
        if (needFlush) {
            needFlush = !cache.writeToFile();
        }
    }

    /**
     * Clearing needFlush first means a queued background run skips this instance's write; the idle
     * scan writes pending changes itself before calling close.
     */
    @Override
    public synchronized void close() {
        needFlush = false;
        cache.close();
    }

    /**
     * Queues db for a delayed background write, creating the shared runnable on first use.
     */
    private static <T extends SmartData> void flushDelay(SmartFileDB<T> db) {
        if (flushRunnable == null) {
            flushRunnable = new Runnable() {
                {
                    Zygote.class.getName();
                }

                @Override
                public void run() {
                    // Each run polls and writes one instance. With three instances queued
                    // together, their writes happen about 5, 10 and 15 seconds after the first
                    // post.
                    SmartFileDB<?> q;
                    synchronized (queue) {
                        q = (SmartFileDB<?>) queue.poll();
                    }
                    if (q != null) {
                        // Locks q so the write cannot interleave with inserts, updates or deletes
                        // on the same instance.
                        synchronized (q) {
                            if (q.needFlush) {
                                q.needFlush = !q.cache.writeToFile();
                            }
                        }
                        // Reposts while instances remain queued; once the queue is empty, the next
                        // flushDelay call schedules again.
                        synchronized (queue) {
                            if (!queue.isEmpty())
                                taskThread.postDelay(flushRunnable, WRITE_DELAY);
                        }
                    }

                    long time = System.currentTimeMillis();

                    // close idle databases at most every half close delay
                    if ((time - lastTime) > (CLOSE_DELAY / 2)) {

                        Iterator<WeakReference<SmartFileDB<?>>> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            WeakReference<SmartFileDB<?>> weakDB = iterator.next();
                            SmartFileDB<?> smartDB = weakDB.get();

                            if (smartDB != null) {
                                synchronized (smartDB) {
                                    // alive > 0 leaves out instances marked -1. Example: last used
                                    // at 1000 ms and scanned at 95000 ms gives 94000 > 90000, so
                                    // the instance is closed.
                                    if (smartDB.alive > 0 && (time - smartDB.alive) > CLOSE_DELAY) {
                                        if (smartDB.needFlush) {
                                            // Write smartDB's own pending changes before closing it.
                                            smartDB.needFlush = !smartDB.cache.writeToFile();
                                        }
                                        smartDB.close();
                                        // Resets alive to the scan time, so the same instance is
                                        // not closed again until another 90000 ms pass without
                                        // use.
                                        smartDB.alive = time;
                                    }
                                }
                            } else {
                                iterator.remove();
                            }
                        }
                    }

                    lastTime = time;
                }
            };
        }

        // Posts only when the queue is empty, because a non-empty queue means a run is already
        // scheduled. The check and the offer run under the queue lock, as does the run's poll.
        synchronized (queue) {
            if (queue.isEmpty())
                taskThread.postDelay(flushRunnable, WRITE_DELAY);

            queue.offer(db);
        }
    }

    /**
     * Deletes the whole smartfilestorage directory for every uin. Only files on disk are removed;
     * the cacheDir paths and the dbmap instances stay in memory.
     */
    public static void cleanAll() {
        String root = StorageUtils.getInternalCacheDir(Ext.getContext(), true);
        String cacheDir = root + File.separator + DIR;
        FileUtils.delete(new File(cacheDir));
    }
}
