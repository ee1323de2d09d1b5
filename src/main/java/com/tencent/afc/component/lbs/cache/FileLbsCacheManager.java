/*
 * Keeps four location caches in memory and mirrors each to its own file in an lbs folder under the
 * app's internal files directory. Each init method builds its cache lazily and hands it a
 * persistence callback. Saving snapshots the cache into a Parcel on a new thread and overwrites
 * the file. Loading reads the whole file back and replays its key and value pairs into the cache.
 * The constructor's loadCache call does nothing here, so in this class files are read only through
 * the load callbacks given to each cache.
 */
package com.tencent.afc.component.lbs.cache;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.afc.component.lbs.cache.entity.GeoCacheRecord;
import com.tencent.afc.component.lbs.cache.entity.PoiListCacheRecord;
import com.tencent.afc.component.lbs.cache.entity.WeatherCacheRecord;
import com.tencent.afc.component.lbs.config.LbsConfig;
import com.tencent.afc.component.lbs.entity.GpsInfoObj;
import com.tencent.afc.component.lbs.inte.CacheRecord;
import com.tencent.afc.component.lbs.log.LbsLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class FileLbsCacheManager extends LbsCacheManager{

    private static final String TAG = "FileLbsCacheManager";

    /**
     * One file name per cache inside the lbs folder; renaming one leaves data already written
     * under the old name unread.
     */
    private String geoCacheFileName = "geo_cache.lbs";
    private String poiListCacheFileName = "poilist_cache.lbs";
    private String weatherCacheFileName = "weather_cache.lbs";
    private String batchGeoCacheFileName = "batch_geo_cache.lbs";


    /**
     * The context must be set before anything else, because getCacheDir reads it to find the files
     * directory; any Throwable from loadCache is logged and does not escape the constructor.
     */
    public FileLbsCacheManager(Context ctx){
        this.ctx = ctx;
        try {
            loadCache();
        }catch (Throwable e){
            LbsLog.e(TAG, "load cache exception!" , e);
        }
    }

    @Override
    protected void initGeoCache() {
        // Built only on first use; later calls keep the existing instance and its contents.
        if (this.geoCache == null) {
            this.geoCache = new LbsLruCache<GpsInfoObj, GeoCacheRecord>(false, new CachePersistence<GpsInfoObj, GeoCacheRecord>() {
                @Override
                public boolean save(LbsLruCache<GpsInfoObj, GeoCacheRecord> cache) {
                    // The result only says the snapshot was handed to a background thread:
                    // saveCacheInBackground returns true before the file is written, and the true
                    // default also stands if starting the thread throws.
                    boolean isSuccess = true;
                    try {
                        isSuccess =  saveCacheInBackground(geoCacheFileName , cache);
                    }catch (Throwable e){
                        LbsLog.e(TAG , "exception when save geo cache!" , e);
                    }
                    return isSuccess;
                }

                @Override
                public boolean load(LbsLruCache<GpsInfoObj, GeoCacheRecord> cache) {
                    return loadCacheFile(geoCacheFileName, cache);
                }
            },
                    LbsConfig.getSaveCacheThreshold(),
                    LbsConfig.getGeoCacheMaxSize());
            this.geoCache.setPersistenceEnable(true);
        }
    }

    @Override
    protected void initBatchGeoCache() {
        // Same pattern as the geo cache but with its own file and a save threshold three times the
        // configured one, e.g. a configured threshold of 10 becomes 30 for batch results.
        if (this.batchGeoCache == null) {
            this.batchGeoCache = new LbsLruCache<GpsInfoObj, GeoCacheRecord>(false, new CachePersistence<GpsInfoObj, GeoCacheRecord>() {
                @Override
                public boolean save(LbsLruCache<GpsInfoObj, GeoCacheRecord> cache) {
                    boolean isSuccess = true;
                    try {
                        isSuccess =  saveCacheInBackground(batchGeoCacheFileName , cache);
                    }catch (Throwable e){
                        LbsLog.e(TAG , "exception when save batchgeo cache!" , e);
                    }
                    return isSuccess;
                }

                @Override
                public boolean load(LbsLruCache<GpsInfoObj, GeoCacheRecord> cache) {
                    return loadCacheFile(batchGeoCacheFileName , cache);
                }
            } ,
                    LbsConfig.getSaveCacheThreshold() * 3,
                    LbsConfig.getBatchGeoCacheMaxSize());
            this.batchGeoCache.setPersistenceEnable(true);
        }
    }

    @Override
    protected void initPoiCache() {
        // Same lazy construction as the geo cache, persisted to the POI list file with the plain
        // save threshold and the POI size limit.
        if (this.poiListCache == null) {
            this.poiListCache = new LbsLruCache<GpsInfoObj, PoiListCacheRecord>(false, new CachePersistence<GpsInfoObj, PoiListCacheRecord>() {
                @Override
                public boolean save(LbsLruCache<GpsInfoObj, PoiListCacheRecord> cache) {
                    boolean isSuccess = true;
                    try {
                        isSuccess =  saveCacheInBackground(poiListCacheFileName, cache);
                    }catch (Throwable e){
                        LbsLog.e(TAG , "exception when save poi cache!" , e);
                    }
                    return isSuccess;
                }

                @Override
                public boolean load(LbsLruCache<GpsInfoObj, PoiListCacheRecord> cache) {
                    return loadCacheFile(poiListCacheFileName, cache);
                }
            },
                    LbsConfig.getSaveCacheThreshold(),
                    LbsConfig.getPoiCacheMaxSize());
            this.poiListCache.setPersistenceEnable(true);
        }
    }

    @Override
    protected void initWeatherCache() {
        if (this.weatherCache == null) {
            this.weatherCache = new LbsLruCache<GpsInfoObj, WeatherCacheRecord>(false, new CachePersistence<GpsInfoObj, WeatherCacheRecord>() {
                @Override
                public boolean save(LbsLruCache<GpsInfoObj, WeatherCacheRecord> cache) {
                    boolean isSuccess = true;
                    try {
                        isSuccess =  saveCacheInBackground(weatherCacheFileName , cache);
                    }catch (Throwable e){
                        LbsLog.e(TAG , "exception when save weather cache!" , e);
                    }
                    return isSuccess;
                }

                @Override
                public boolean load(LbsLruCache<GpsInfoObj, WeatherCacheRecord> cache) {
                    return loadCacheFile(weatherCacheFileName, cache);
                }
            },
                    LbsConfig.getSaveCacheThreshold(),
                    LbsConfig.getWeatherCacheMaxSize());
            this.weatherCache.setPersistenceEnable(true);
        }
    }

    /**
     * Empty, so nothing is read eagerly at construction; each cache's load callback calls
     * loadCacheFile instead.
     */
    @Override
    protected void loadCache(){
    }

    /**
     * Returns an absolute directory path and creates it, with any missing parents, if it is not
     * there yet; the mkdirs result is not checked, so a failure shows up later when the file is
     * opened.
     */
    private String getCacheDir(boolean isExternal){
        String cacheDir = null;
        if(!isExternal){
            cacheDir = ctx.getFilesDir().getAbsolutePath()+File.separator+"lbs";
            File file = new File(cacheDir);
            if(!file.exists()){
                file.mkdirs();
            }
        }else{
            cacheDir = Environment.getExternalStorageDirectory()+"/android/data/"+ctx.getPackageName()+"/cache/lbs";
            File file = new File(cacheDir);
            if(!file.exists()){
                file.mkdirs();
            }
        }
        return cacheDir;
    }

    /**
     * Opens the named file in the internal lbs folder for writing, replacing earlier contents
     * because FileOutputStream truncates; on any failure it logs and returns null, which the
     * caller treats as a skipped write.
     */
    private BufferedOutputStream openWriteStream(String fn){
        BufferedOutputStream out = null;
        try {
            String cacheDir = getCacheDir(false);
            File file = new File(new File(cacheDir), fn);
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new BufferedOutputStream(new FileOutputStream(file));
        } catch (Throwable e) {
            LbsLog.e(TAG , "can not write file:" + e);
        }
        return out;
    }
    /**
     * Returns null when the file does not exist yet, for example before the first save, and
     * loadCacheFile then reports false.
     */
    private BufferedInputStream openReadStream(String fn){
        BufferedInputStream out = null;
        String cacheDir = getCacheDir(false);
        File file = new File(new File(cacheDir), fn);
        try {
            out = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            LbsLog.e(TAG , "can not read file:" + e);
        }
        return out;
    }

    /**
     * Each call starts a new thread and returns true at once, so the result says nothing about
     * whether the write worked.
     */
    private boolean saveCacheInBackground(final String fileName , final LbsLruCache<? extends Parcelable , ? extends Parcelable> cache){
        new Thread(new Runnable() {
            @Override
            public void run() {
                long st = System.currentTimeMillis();
                LbsLog.i(TAG , "begin save " + fileName);
                // The Parcel comes from Android's pool and is recycled in the finally block
                // whatever happens.
                Parcel p = Parcel.obtain();
                try {
                    Set<? extends Map.Entry<? extends Parcelable, ? extends Parcelable>> entrySet = cache.entrySet();
                    // Entries are written as alternating key and value, each through
                    // writeParcelable, which records the class name ahead of the fields so
                    // loadCacheFile can rebuild the right types; two entries give key1, value1,
                    // key2, value2.
                    for (Map.Entry<? extends Parcelable, ? extends Parcelable> entry : entrySet) {
                        Parcelable key = entry.getKey();
                        Parcelable value = entry.getValue();
                        p.writeParcelable(key, 0);
                        p.writeParcelable(value, 0);
                    }
                    // The file is written only after every entry is in the Parcel, in a single
                    // write of the marshalled bytes.
                    byte[] bytes = p.marshall();
                    BufferedOutputStream bSFixStream = openWriteStream(fileName);
                    // A null stream means the file could not be opened; the snapshot is dropped
                    // without a retry.
                    if (bSFixStream != null) {
                        try {
                            bSFixStream.write(bytes);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }finally {
                            if(bSFixStream != null){
                                try {
                                    bSFixStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    if(p != null) {
                        p.recycle();
                    }
                }
                // Runs after the attempt whether the write succeeded, failed or was skipped, since
                // every error above is caught.
                cache.clearUpdateCount();
                LbsLog.i(TAG , "end save " + fileName + " , and time is :" + (System.currentTimeMillis() - st) + " ms");
            }
        }).start();
        return true;
    }

    /**
     * Reads the whole file into memory in 8 KB chunks, unmarshalls it into a Parcel and replays
     * key and value pairs into the cache until no data remains. Returns false for a null name or
     * cache, a missing file or a read error, and true otherwise, including for an empty file,
     * which yields no pairs. Errors other than IOException, such as a failed cast, are not caught
     * here and reach the caller after the stream is closed and the Parcel recycled.
     */
    private boolean loadCacheFile(String fileName, LbsLruCache cache){
        if (fileName == null || cache == null) return false;
        BufferedInputStream bSFixStream = openReadStream(fileName);
        ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        Parcel p = null;
        if (bSFixStream != null) {
            try {
                int len = 0;
                p = Parcel.obtain();
                // read returns -1 at end of file, which ends the loop.
                while ((len = bSFixStream.read(b)) > 0) {
                    byteArrayOut.write(b, 0, len);
                }
                byte[] bytes = byteArrayOut.toByteArray();
                p.unmarshall(bytes, 0, bytes.length);
                // Rewinds so reading starts at the first key.
                p.setDataPosition(0);
                while (p.dataAvail() > 0) {
                    // Keys and values are rebuilt with CacheRecord's class loader, so their
                    // classes must be loadable through it.
                    Parcelable key = p.readParcelable(CacheRecord.class.getClassLoader());
                    Parcelable value = p.readParcelable(CacheRecord.class.getClassLoader());
                    // A pair where either side came back null is skipped rather than stored.
                    if (key != null && value != null) {
                        cache.put((HashKey) key, (CacheRecord) value);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if(bSFixStream != null){
                    try {
                        bSFixStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(p != null){
                    p.recycle();
                }
            }
        }else{
            return false;
        }
        return true;
    }


}
