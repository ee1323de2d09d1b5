/*
 * A size-capped cache keyed by map-grid cells, built on LinkedHashMap. A lookup returns the
 * non-expired record whose position lies nearest the key, searching the key's own cell and its
 * neighbouring cells from MapGrid. Expired records are dropped when a lookup meets them and when
 * the map is full. If persistence is enabled, each put and remove counts as an update, and once
 * the count reaches the threshold the whole map is handed to CachePersistence.save. The
 * constructor that takes a CachePersistence fills the map through load before any other call.
 */
package com.tencent.afc.component.lbs.cache;

import com.tencent.afc.component.lbs.entity.DistanceCalable;
import com.tencent.afc.component.lbs.inte.CacheRecord;
import com.tencent.afc.component.lbs.log.LbsLog;

import dalvik.system.Zygote;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class LbsLruCache<K extends HashKey, V extends CacheRecord> extends LinkedHashMap<K, V>
{
    /**
     * 缓存容器
     */

    private static final long serialVersionUID = 1L;
    public static final String TAG = "LbsLruCache";
    /**
     * Null when the no-argument constructor is used. It is then only safe while persistenceEnable
     * stays false.
     */
    private CachePersistence<K, V> cachePersistence;
    private boolean persistenceEnable = false;  // 是否支持序列化
    /**
     * Checked only in removeEldestEntry, which runs after each insertion, so the map can briefly
     * hold maxSize entries.
     */
    private int maxSize = 30;       // 容器中的Entry数
    /**
     * Number of updates between saves. It stays 0 with the no-argument constructor, so calling
     * setPersistenceEnable(true) on such an instance makes the first put reach the threshold and
     * then throw, because cachePersistence is null.
     */
    private int persistenceThreshold;
    /**
     * Puts and removes since the last save. Resets to 0 just before each save.
     */
    private int updateCount;


    // 初始化容器
    public LbsLruCache()
    {
        Zygote.class.getName();
        persistenceEnable = false;
        maxSize = 30;
    }

    public LbsLruCache(boolean persistenceEnable, CachePersistence<K, V> cachePersistence, int persistenceThreshold, int maxSize)
    {
        Zygote.class.getName();
        this.persistenceEnable = persistenceEnable;
        this.cachePersistence = cachePersistence;
        this.persistenceThreshold = persistenceThreshold;
        this.maxSize = maxSize;
        // Load failures are only logged. The cache then starts with whatever entries load managed
        // to add, possibly none.
        if (cachePersistence != null)
        {
            try
            {
                // 序列,反序列化
                cachePersistence.load(this);
            }
            catch (Throwable throwable)
            {
                LbsLog.e(TAG, "init LbsLruCache error!", throwable);
            }
        }
        LbsLog.i(TAG, "updata Count:" + this.updateCount);
    }

    // 查询缓存
    public V get(Object key)
    {
        // Stays null for a null key, so get(null) returns null without touching the map.
        CacheRecord cacheRecord = null;
        if (key != null)
        {
            LbsLog.i(TAG, "lru_searching " + (key == null ? "N/A" : key.toString()));
            LbsLog.i(TAG, "cache content,  " + keySet().toString());
            // The copy is needed because its hash code is rewritten for each neighbour cell below.
            // Mutating the caller's key would corrupt it and any map entry stored under it.
            HashKey hashKey = (HashKey) ((HashKey) key).myClone();
            Object nearestRecord = (CacheRecord) super.get(hashKey); //根据key从容器读一个CacheRecord数据---初始为null

            // Starting at the maximum means any neighbour with a position wins when the exact cell
            // gives no usable record.
            Double distance = Double.MAX_VALUE;
            // An expired exact hit is removed through the overridden remove, so it also counts
            // toward the persistence threshold.
            if (nearestRecord == null || ((CacheRecord) nearestRecord).isExpired())
            {
                if ((nearestRecord != null) && (((CacheRecord) nearestRecord).isExpired()))
                {
                    LbsLog.i(TAG, "cache hit but is expired,remove it");
                    remove(hashKey);
                }
                nearestRecord = null;
            }
            else {
                DistanceCalable disCalable = ((CacheRecord) nearestRecord).getDisCalable();
                // A record without a position cannot be compared by distance, so it is never
                // returned, even on an exact key match.
                if (disCalable == null) {
                    nearestRecord = null;
                } else {
                    distance = hashKey.calDistance(disCalable);
                }
            }
            // The key's hash code is used as the grid index. Neighbours wrap around the map edges,
            // and the key's own cell is not among them.
            for (Integer i : MapGrid.instance.getNeighbors(key.hashCode())) {
                //从容器获取CacheRecord数据
                hashKey.setHashCode(i);
                CacheRecord cacheRecord1 = (CacheRecord) super.get(hashKey);
                if (cacheRecord1 != null && !cacheRecord1.isExpired()) {
                    DistanceCalable disCalable = cacheRecord1.getDisCalable();
                    if (disCalable != null) {
                        Double newDistance = hashKey.calDistance(disCalable);
                        // Strict comparison means that on equal distances the record found first
                        // is kept, and that is the exact-cell record when it qualifies.
                        if (newDistance < distance) {
                            nearestRecord = cacheRecord1;
                            distance = newDistance;
                        }
                    }
                } else {
                    if ((cacheRecord1 != null) && (cacheRecord1.isExpired()))
                    {
                        LbsLog.i(TAG, "cache hit but is expired,remove it");
                        remove(hashKey);
                    }
                }
            }
            if (nearestRecord != null) {
                super.get(((CacheRecord) nearestRecord).getDisCalable());
            }
            cacheRecord = ((CacheRecord) nearestRecord);
        }
        return (V) cacheRecord;
    }

    // 缓存数据
    public V put(K key, V record)
    {
        LbsLog.i(TAG, "lru_put key:" + key + " value:" + record);
        LbsLog.i(TAG, "lru_put cache content: " + keySet());
        // Stays null when the key or the record is null. Such a put stores nothing and does not
        // count as an update.
        CacheRecord previous = null;
        if ((key != null) && (record != null))
        {
            // This insertion triggers removeEldestEntry, so the map may shrink before the
            // persistence check runs.
            previous = (CacheRecord) super.put(key, record);  //添加到容器
            if (this.persistenceEnable)
            {
                this.updateCount = (1 + this.updateCount);
                LbsLog.i(TAG, "updata Count:" + this.updateCount);
                if (this.updateCount >= this.persistenceThreshold)
                {
                    //持久化保存
                    clearUpdateCount();
                    if (this.cachePersistence == null)
                        throw new RuntimeException("persistenceEnable enabled but cachePersistence is null ");
                    this.cachePersistence.save(this);
                }
            }
        }
        return (V) previous;
    }

    // 删除缓存数据
    public V remove(Object key)
    {
        // A null key returns null and is not counted. A non-null key counts as an update even when
        // nothing was stored under it.
        CacheRecord cacheRecord;
        if (key == null) {
            cacheRecord = null;
        } else {
            cacheRecord = (CacheRecord) super.remove(key);
            if (this.persistenceEnable) {
                this.updateCount = (1 + this.updateCount);
                LbsLog.i(TAG, "updata Count:" + this.updateCount);
                if (this.updateCount >= this.persistenceThreshold) {
                    clearUpdateCount();
                    if (this.cachePersistence == null)
                        throw new RuntimeException("persistenceEnable enabled but cachePersistence is null ");
                    this.cachePersistence.save(this);
                }
            }
        }
        return (V) cacheRecord;
    }

    // 删除缓存数据
    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
    {
        // When the map has reached maxSize, every expired entry is first swept out through the
        // iterator. The eldest entry is evicted only if the sweep freed nothing.
        int size = size();
        boolean flag = false;
        if (size >= maxSize) {
            Iterator<Map.Entry<K, V>> iterator = entrySet().iterator();
            while (iterator.hasNext()) {
                if (((CacheRecord) ((Map.Entry) iterator.next()).getValue()).isExpired()) {
                    iterator.remove();
                }
            }
            // For example, with maxSize 30 and 30 entries: if two are expired the size drops to 28
            // and false is returned, so nothing else goes. If none are expired, true evicts the
            // oldest entry, leaving 29.
            flag = size == size();
        }
        return flag;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public boolean isPersistenceEnable() {
        return persistenceEnable;
    }

    public void setPersistenceEnable(boolean persistenceEnable) {
        this.persistenceEnable = persistenceEnable;
    }

    public void clearUpdateCount() {
        updateCount = 0;
    }
}
