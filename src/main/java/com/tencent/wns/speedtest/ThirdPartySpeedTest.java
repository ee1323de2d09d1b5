/*
 * Runs a throttled HTTP speed test in the background against URLs listed in the remote settings,
 * then hands the timed results to session statistics. start() is the gate: it skips the test while
 * a run is in progress or when isAllowTest() refuses. Otherwise speedTest() reads the URL list,
 * TestBegin() marks the run in progress and saves the start time in shared preferences, and a pool
 * thread requests each URL and then calls TestEnd(). The last test time is read back from the same
 * preferences at construction, so the throttle survives process restarts. mState is volatile
 * because the pool thread resets it to Done.
 */
package com.tencent.wns.speedtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.Global;
import com.tencent.base.os.Http;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.Settings;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.session.SessionStatstic;

import dalvik.system.Zygote;

import java.util.ArrayList;

public class ThirdPartySpeedTest {

    String TAG = ThirdPartySpeedTest.class.getName();
	String speedTest = "third_party_speed_test";
	String speedTestDate = "speed_test_date";
	/**
	 * Created lazily by getInstance(), which is synchronized so that two first calls at once still
	 * build only one instance.
	 */
	static private ThirdPartySpeedTest sTest = null;
	
	private volatile ThirdPartyTestState mState = ThirdPartyTestState.Done;
	private long ONE_DAY = 24 * 60 * 60 * 1000;

	/**
	 * Wall-clock millis of the last started run; it is 0 when nothing was stored, and abs(now - 0)
	 * then far exceeds any interval, so the first run passes the interval check.
	 */
	private long theLastTestTime = 0;

	enum ThirdPartyTestState {
		Done, InProgress;

		ThirdPartyTestState() {
			Zygote.class.getName();
		}
	}
	
    public ThirdPartySpeedTest() {
        Zygote.class.getName();
        SharedPreferences sp = Global.getContext().getSharedPreferences(speedTest, Context.MODE_PRIVATE);
        theLastTestTime = sp.getLong(speedTestDate, 0);
    }

    synchronized static public ThirdPartySpeedTest getInstance() {
        if (null == sTest) {
            sTest = new ThirdPartySpeedTest();
        }
        return sTest;
    }

	/**
	 * Synchronized together with speedTest(), so a second caller sees InProgress once TestBegin()
	 * has run and cannot launch an overlapping run; a refused test only logs.
	 */
	public synchronized void start() {
		if (mState == ThirdPartyTestState.InProgress) {
			WnsLog.i(TAG, "third party speed testing..");
		} else if (isAllowTest() == false) {
			mState=ThirdPartyTestState.Done;
			WnsLog.i(TAG, "ignore third party speed test.");
		} else {
			speedTest();
		}
	}
	
	public synchronized void speedTest() {
		final ArrayList<String> urlList = new ArrayList<String>();
		
		// load url list
        Settings setting = ConfigManager.getInstance().getSetting();
        if (null != setting) {
            // The count key bounds the loop, and each URL sits under the base key with its index
            // appended, e.g. index 0 reads ThirdPartySpeedTestUrlUrl0. Empty entries are logged
            // and skipped without ending the loop.
            Long nURLNumer = setting.getLong("ThirdPartySpeedTestUrlNum", 0);
            for (int nIndex = 0; nIndex < nURLNumer; ++nIndex) {
                String strURLKey = "ThirdPartySpeedTestUrlUrl";
                strURLKey += nIndex;
                String strURL = (String)setting.getObject(strURLKey, null);
                if (false == TextUtils.isEmpty(strURL)) {
                	urlList.add(strURL);
                } else {
                    // error
                    WnsLog.e(TAG, String.format("get settings key[%s] is empty", strURLKey));
                }
            }
        }
		
		// With no usable URL the run ends here, before TestBegin(), so the stored test time is not
		// updated and the next start() may try again.
		if (urlList.isEmpty()) {
			WnsLog.e(TAG,"urls is empty.");
            mState = ThirdPartyTestState.Done;
			return;
		}
		
		// begin test
		TestBegin();

		WnsThreadPool.getInstance().execute(new Runnable() {
			{
				Zygote.class.getName();
			}

			@Override
			public void run() {
				Log.i(TAG, "third party speed test begin size = "+urlList.size());
				ArrayList<SpeedTestResult> resultList = new ArrayList<SpeedTestResult>();
				int speedResult = 0;
				long timeCost=0;
				// Each URL is timed separately around testServer(); an exception drops only that
				// URL's result and the loop moves on, so resultList may hold fewer entries than
				// urlList.
				for (String url : urlList) {
					try {
						if (TextUtils.isEmpty(url) == false) {
							timeCost = System.currentTimeMillis();
							speedResult = testServer(url);
							SpeedTestResult result=new SpeedTestResult();
							result.setUrl(url);
							result.setCmd(analysisCMD(url));
							result.setResult(speedResult);
							result.setTimeCost(System.currentTimeMillis()-timeCost);
							WnsLog.i(TAG, result.toString());
							resultList.add(result);
						}
					} catch (Exception e) {
						WnsLog.d(TAG, "speed test one service fail");
					}
				}
				// TestEnd() is reached after the loop whatever each URL's outcome, and it is what
				// returns the state to Done.
				TestEnd(resultList);
				urlList.clear();
			}
		});

	}
	
	private void TestBegin() {
		mState = ThirdPartyTestState.InProgress;
		SharedPreferences sp = Global.getContext().getSharedPreferences(speedTest, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		theLastTestTime = System.currentTimeMillis();
		editor.putLong(speedTestDate, theLastTestTime);
		// commit() writes synchronously, so the start time is persisted before the request thread
		// is queued.
		editor.commit();
	}

	private void TestEnd(ArrayList<SpeedTestResult> resultList) {
		mState = ThirdPartyTestState.Done;
		SessionStatstic.Instance().ThridPartySpeedStatisic(resultList);
	}
	
	private Http.HttpProxy getProxyInfo() {
		// The system default proxy is used only on a WAP network; otherwise null is passed on to
		// Http.doRequest.
		if (NetworkDash.isWap()) {
			return Http.HttpProxy.Default;
		}
		return null;
	}
	
	/**
	 * Returns whatever int Http.doRequest reports for a plain GET with an empty body; the caller
	 * stores that value unchanged as the result.
	 */
	private int testServer(String url) {
		WnsLog.d(TAG, "start test url="+url);
		return Http.doRequest(url, "GET", "", false,
				getProxyInfo());
	}
	
	/**
	 * Allows a test only when the configured expire time is still ahead and more than the interval
	 * has passed since the last run. With no settings, expire stays 0 and the answer is always
	 * false. The interval is raised to at least one day, so a configured 2 hours becomes 24 hours.
	 * Math.abs makes a stored time in the future count as recent too. Example: with a 48 h
	 * interval and a last run 30 h ago, 30 h <= 48 h, so no test runs.
	 */
	private boolean isAllowTest() {
		long interval = ONE_DAY;
		long expire = 0;
		
		Settings setting = ConfigManager.getInstance().getSetting();
        if (null != setting) {
        	String key="ThirdPartySpeedTestInterval";
        	interval = (Long)setting.getLong(key, interval);
        	if (interval<ONE_DAY) {
        		interval = ONE_DAY;
        	}
        	
        	key = "ThirdPartySpeedTestExpire";
        	expire = (Long)setting.getLong(key, expire);
        }
		
		WnsLog.i(TAG, "Expire = "+expire+",InterVal = "+interval+", theLastTestTime = "+theLastTestTime);
		long currentTime=System.currentTimeMillis();
		if (currentTime>=expire) {
			return false;
		}
		if (Math.abs(currentTime - theLastTestTime) <= interval) {
			return false;
		}
		return true;
	}
	
	private String analysisCMD(String url) {
		if (TextUtils.isEmpty(url) == false) {
			int offset = url.indexOf("?", 1);
			if (offset>1) {
				url = url.substring(0, offset);
			}
		}
		return url;
	}
	
	/**
	 * One instance per tested URL: result holds the doRequest return value and timeCost holds the
	 * wall-clock millis of that request.
	 */
	public class SpeedTestResult {
		private String cmd ;
		private String url ;
		private int result = 0;
		private long timeCost = 0;

		SpeedTestResult() {
			Zygote.class.getName();
		}

		public String getCmd() {
			return cmd;
		}
		public void setCmd(String cmd) {
			this.cmd = cmd;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public int getResult() {
			return result;
		}
		public void setResult(int result) {
			this.result = result;
		}
		public long getTimeCost() {
			return timeCost;
		}
		public void setTimeCost(long timeCost) {
			this.timeCost = timeCost;
		}

		@Override
		public String toString() {
		   return String.format("result = %d, timecost = %d, cmd = %s, url = %s", getResult(), getTimeCost(), getCmd(), getUrl()); 
		}
	}
}
