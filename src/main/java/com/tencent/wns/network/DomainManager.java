/*
 * Resolves two fixed host names on background threads and caches each host's address in a
 * concurrent map that belongs to the current network, identified by the APN name on mobile or the
 * BSSID on Wi-Fi. startResolve clears the cache and launches one lookup per host when that network
 * key has changed or is unknown. getDomainIP reads the cache, or starts a lookup and polls until
 * an address appears, the lookup finishes, or the configured DNSTimeout passes. Each host has five
 * thread slots, and threads started under another key are marked expired so their results are
 * dropped. Every lookup reports its timing and error code to the access collector and the log.
 */
package com.tencent.wns.network;

import android.text.TextUtils;

import com.tencent.base.os.info.AccessPoint;
import com.tencent.base.os.info.DnsDash;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.debug.WnsLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DomainManager 
{
    private static final String TAG = "DomainManager";
    private static final int THREAD_MAX_COUNT = 5;
    /**
     * Poll step for getDomainIP's wait loop; each sleep adds this many milliseconds to its elapsed
     * counter.
     */
    private static final int SLEEP_INTERVAL = 10;//in milli-seconds
    private static DomainManager sDomainMgr = null;
    /**
     * Network key the cached addresses belong to; null means the network could not be identified,
     * which forces a new resolve on every startResolve.
     */
    private String mKey = AccessPoint.NONE.getName();
    /**
     * Host name to address text; emptied when the key changes and filled by resolve threads that
     * have not been expired.
     */
    private ConcurrentHashMap<String, String> mDomainMap = new ConcurrentHashMap<String, String>();
    private ResolveThread[] mDefaultdnsThreads = null;
    private ResolveThread[] mCdndnsThreads = null;

    /**
     * Performs one blocking lookup of a single host; the key it was started with lets the manager
     * tell whether its result still fits the current network.
     */
    private class ResolveThread extends Thread 
    {    
        private String mDomain = null;
        /**
         * Volatile because the manager sets it from another thread while the lookup is blocked.
         */
        private volatile boolean mIsExpired = false;
        private volatile String mKey = null;
        /**
         * Set true after the lookup whether it succeeded or failed, so a waiting getDomainIP can
         * stop before its timeout.
         */
        private volatile boolean mIsCompleted = false;

        public ResolveThread(String domain, String key) 
        {
            mDomain = domain;
            mKey = key;
        }

        public void setExpired(boolean isExpired)
        {
            mIsExpired = isExpired;
        }

        public String getKey()
        {
            return mKey;
        }

        public boolean isCompleted()
        {
            return mIsCompleted;
        }

        public void run() 
        {
            mIsCompleted = false;
            int errorCode = 0;
            String address = null;
            long startTime = System.currentTimeMillis();
            try 
            {
                InetAddress host = InetAddress.getByName(mDomain);
                address = host.getHostAddress();
                // An expired thread was started on a previous network, so its address is not
                // cached even if the lookup succeeded.
                if(address != null && mIsExpired == false)
                {
                    setDomainIP(mDomain, address);
                }
            } 
            catch (UnknownHostException e)
            {
                WnsLog.e(TAG, "Inet Address Analyze fail exception : ", e);
                // Every failure is reported with 521; a successful lookup reports 0.
                errorCode = 521;
            } 
            catch (Exception e)
            {
                WnsLog.e(TAG, "Inet Address Analyze fail exception : ", e);
                errorCode = 521;
            }
            catch (Error e)
            {
                WnsLog.e(TAG, "Inet Address Analyze fail exception : ", e);
                errorCode = 521;
            }

            // Marked complete before reporting, so a caller polling in getDomainIP is not held up
            // by the statistics work.
            mIsCompleted = true;
            statistic(startTime, mDomain, address, errorCode);
        }
    }
    
    private DomainManager()
    {
        mDefaultdnsThreads = new ResolveThread[DomainManager.THREAD_MAX_COUNT];
        mCdndnsThreads = new ResolveThread[DomainManager.THREAD_MAX_COUNT];
    }
    
    /**
     * Lazily built singleton; synchronized so concurrent first calls share one instance.
     */
    public synchronized static DomainManager Instance()
    {
        if(sDomainMgr == null)
        {
            sDomainMgr = new DomainManager();
        }
        return sDomainMgr;
    }
        
    /**
     * Scans the slots in order: the first empty or finished slot gets a new thread tagged with
     * mKey; a live slot whose key matches a non-null mKey is returned instead of starting a
     * duplicate lookup; live slots with another key, or with a null mKey, are expired and skipped.
     * For example, slot 0 live with key "A" while mKey is "B" expires slot 0, then slot 1, if
     * empty, gets the new thread. Returns null when all five slots hold live threads that cannot
     * be reused.
     */
    private synchronized ResolveThread startDefaultdnsThread() 
    {
        ResolveThread currentThread = null;
        int i = 0;
        for(i = 0; i < THREAD_MAX_COUNT; i++)
        {
            if (mDefaultdnsThreads[i] == null || mDefaultdnsThreads[i].isAlive() == false)
            {
                WnsLog.i(TAG, "startDefaultdnsThread");
                mDefaultdnsThreads[i] = new ResolveThread("primary.service.example", mKey);
                mDefaultdnsThreads[i].start();
                // Slots before i were already expired or skipped in the loop, so only the later
                // live ones still need checking.
                expireStaleThreads(mDefaultdnsThreads, i + 1);
                currentThread = mDefaultdnsThreads[i];
                break;
            }
            else
            {
                // 将key 不对应的置为过期状态
                if(TextUtils.equals(mDefaultdnsThreads[i].getKey(), mKey) == false)
                {
                    mDefaultdnsThreads[i].setExpired(true);
                    continue;
                }
                
                // With no key the running thread cannot be shown to match the current network, so
                // it is expired and the scan moves on.
                if(mKey != null)
                {
                    currentThread = mDefaultdnsThreads[i];
                    break;
                }
                else
                {
                    mDefaultdnsThreads[i].setExpired(true);
                }
            }
        } 
        // i reaches the limit only when the loop ended without starting or reusing a thread.
        if (i == THREAD_MAX_COUNT)
        {
            WnsLog.e(TAG, "startDefaultdnsThread running thread is more than 5");
        }
        
        return currentThread;
    }
    
    /**
     * Same slot scan as startDefaultdnsThread, applied to the second host and its own slot array.
     */
    private synchronized ResolveThread startCdndnsThread() 
    {
        ResolveThread currentThread = null;
        int i = 0;
        for (i = 0; i < THREAD_MAX_COUNT; i++)
        {
            if (mCdndnsThreads[i] == null || mCdndnsThreads[i].isAlive() == false)
            {
                WnsLog.i(TAG, "startCdndnsThread");
                mCdndnsThreads[i] = new ResolveThread("backup.service.example", mKey);
                mCdndnsThreads[i].start();
                expireStaleThreads(mCdndnsThreads, i + 1);
                currentThread = mCdndnsThreads[i];
                break;
            }
            else
            {
                // 将key 不对应的置为过期状态
                if (TextUtils.equals(mCdndnsThreads[i].getKey(), mKey) == false)
                {
                    mCdndnsThreads[i].setExpired(true);
                    continue;
                }
                
                if(mKey != null)
                {
                    currentThread = mCdndnsThreads[i];
                    break;
                }
                else
                {
                    mCdndnsThreads[i].setExpired(true);
                }
            }
        }
        if (i == THREAD_MAX_COUNT)
        {
            WnsLog.e(TAG, "startCdndnsThread running thread is more than 5");
        }
        
        return currentThread;
    }

    /**
     * Expires every live thread from index from onward whose key differs from mKey, or all live
     * ones when mKey is null.
     */
    private void expireStaleThreads(ResolveThread[] threads, int from)
    {
        for (int j = from; j < THREAD_MAX_COUNT; j++)
        {
            if (threads[j] != null && threads[j].isAlive()
                    && (mKey == null || TextUtils.equals(threads[j].getKey(), mKey) == false))
            {
                threads[j].setExpired(true);
            }
        }
    }

    /**
     * Only the two fixed host names have thread pools; any other name gets null.
     */
    private ResolveThread startDnsThread(String domain)
    {
        ResolveThread resolveThread = null;
        if ("primary.service.example".equals(domain))
        {
            resolveThread = startDefaultdnsThread();
        }
        else if ("backup.service.example".equals(domain))
        {
            resolveThread = startCdndnsThread();
        }
        return resolveThread;
    }

    /**
     * Returns the APN name on mobile or the BSSID on Wi-Fi, and null for any other network type.
     */
    private String getKey()
    {
        String key = null;
        if (NetworkDash.isMobile())
        {
            key = NetworkDash.getApnName();    
        }
        else if (NetworkDash.isWifi())
        {
            key = WifiDash.getBSSID();
        }
        else
        {
            WnsLog.i(TAG, "getKey Network(" + NetworkDash.getType() + ") is unkown");
        }
        
        // This value is mapped to null, the same as an unidentified network.
        if ("00:00:00:00:00:00".equals(key))
        {
            key = null;
        }
        
        return key;
    }

    /**
     * Returns false only when the new key matches mKey ignoring case; otherwise it also updates
     * mKey first, so the thread scans that follow tag new threads with the new key.
     */
    private boolean isNeedResolve()
    {
        boolean isNeed = true;
        
        String newKey = getKey();
        if (newKey == null)
        {
            isNeed = true;
            mKey = null;
        }
        else if (newKey.equalsIgnoreCase(mKey))
        {
            isNeed = false;
        }
        else
        {
            mKey = newKey;
        }
        
        return isNeed;
    }
    
   /**
    * 异步启动域名解析，连接前提前使用可以加快连接速度，当网络改变如2G>2G, WIFI>WIFI时都应该执行startResolve。<br/>
    * 当一个网络需要多次startConnect，或者多个网络同时需要startConnect时，在每一个startConnect前都可做一次。
    */
    public void startResolve()
    {
        // With no network there is nothing to resolve, and the cache and key are left untouched.
        if (NetworkDash.isAvailable() == false)
        {
            return;
        }
        
        // 如果key不变则不解析域名
        if (isNeedResolve() == false)
        {
            return;
        }
        
        // 清空域名-IP的匹配关系      
        mDomainMap.clear();
          
        // Both lookups run without waiting; results reach callers only through mDomainMap.
        startDefaultdnsThread();
        startCdndnsThread();

    }

    /**
     * 同步查询域名Resolve对应的IP
     * 
     * @param domain 域名
     * @return 域名对应的IP；如果没有则返回域名本身，域名为空时返回空串""
     */
    public String queryDomainIP(String domain)
    {
        // Never blocks or starts a lookup; an uncached host falls back to the name itself so the
        // caller can still connect by name.
        if (TextUtils.isEmpty(domain))
        {
            return "";
        }
        String ip = mDomainMap.get(domain);
        if (ip == null)
        {
            ip = domain;
        }
        return ip;
    }
    
    /**
     * 同步获取域名解析对应的IP
     * 该方法会等待域名解析的结果，因此在已经使用了startResolve提前解析的基础上，可以缩短域名解析时间
     * 
     * @param domain 要获取ip的域名
     * 
     * @return 域名对应的IP
     * */
    public String getDomainIP(String domain) 
    {
        if (TextUtils.isEmpty(domain))
        {
            return "";
        }
        
        String serverIP = mDomainMap.get(domain);
        if (serverIP != null)
        {
            return serverIP;
        }        
        
        // Compared against a counter that grows by SLEEP_INTERVAL per sleep, so the value is
        // treated as milliseconds of sleep, not wall-clock time.
        long DNSTimeout = ConfigManager.getInstance().getSetting().getLong("DNSTimeout");
        // 走到这一步说明,没有解析或没有解析完,同步调用解析
        ResolveThread resolver = startDnsThread(domain);
        // Null when the name is not one of the two hosts or all its slots are busy.
        if (resolver == null)
        {
            return null;
        }
        
        long currentTime = 0;
        
        while (true)
        {
            serverIP = mDomainMap.get(domain);
            if (serverIP != null)
            {
                return serverIP;
            }
            else if (currentTime <= DNSTimeout && resolver.isCompleted() == false)
            {
                try 
                {
                    Thread.sleep(SLEEP_INTERVAL);
                    currentTime += SLEEP_INTERVAL;
                } 
                catch (InterruptedException e) 
                {
                    WnsLog.e(TAG, "getDomainIP InterruptedException", e);
                    // An interrupt ends the wait and the method returns null.
                    break;
                }
                continue;
            }
            else
            {
                // One last read after the lookup finished or time ran out; null if the lookup
                // failed or its result was dropped as expired.
                return mDomainMap.get(domain);
            }
        }
        
        return null;
    }
    
    private void setDomainIP(String domain, String ip)
    {
        mDomainMap.put(domain, ip);
    }
    
    /**
     * Expects an object whose "data" object holds a "localdns" string; returns null for null input
     * or any parse or shape error, since both catches only log.
     */
    private String parseJson(String jsonstr)
    {
        String localdns = null;
        
        try 
        {
            if (jsonstr != null)
            {
                JSONTokener jsonParser = new JSONTokener(jsonstr);
                JSONObject jsonRes = (JSONObject) jsonParser.nextValue();
                JSONObject jsonData = jsonRes.getJSONObject("data");
                localdns = jsonData.getString("localdns");
            }
        }
        catch (JSONException e)
        {  
            WnsLog.e(TAG, "parseJson error:", e);
        }
        catch (Throwable e)
        {  
            WnsLog.e(TAG, "parseJson error:", e);
        }
        return localdns;
    }
    
    /**
     * Builds one description shared by the statistics record and the log line; the record gets it
     * closed right away, while the log line adds the elapsed time before closing it.
     */
    private void statistic(long startTime, String domain, String serverIP, int errorCode)
    {
        String statistic = "domain [domain = " + domain
        + ",ip = " + serverIP
        + ",client localDNS = " + DnsDash.updateLocalDns();
        
        // Measured from the thread's start, so it covers the whole lookup whether it failed or
        // not.
        long totalTimeCost = System.currentTimeMillis() - startTime;
        Statistic statisticError = AccessCollector.getInstance().create();
        statisticError.setValue(10, "wns.internal.dnsresolve");
        statisticError.setValue(15,  serverIP);
        statisticError.setValue(17, statistic + "]");
        statisticError.setValue(12, totalTimeCost);
        statisticError.setValue(11, errorCode);
        AccessCollector.getInstance().collect(statisticError);
        
        statistic += ",timecost = " + totalTimeCost + "ms]";
        WnsLog.w(TAG, statistic);
    }
}
