/*
 * Records the timing and per-attempt details of opening a session, and turns them into collector
 * records and warning-level log lines. A caller starts a round with startOpenSessionStatistic,
 * which resets the shared fields and arms a 30-second timeout message on the given handler. Each
 * failed or successful attempt then appends one numbered line to a size-capped detail text and may
 * fill the first-success and DNS times. A round ends with one of the two stop overloads, which
 * pick an opcode and report the detail, or with openSessionTimeoutStatisic. The remaining methods
 * each file a single record for power-saving exit, a server switch or third-party speed tests.
 */
package com.tencent.wns.session;

import android.os.Handler;
import android.os.SystemClock;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.access.AccessCollector;
import com.tencent.wns.access.Statistic;
import com.tencent.wns.debug.WnsLog;
import com.tencent.wns.network.DomainManager;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.service.WnsGlobal.RuntimeState;
import com.tencent.wns.speedtest.ThirdPartySpeedTest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SessionStatstic{

    private final static String TAG = "SessionStatstic";
    /**
     * Milliseconds. It is the delay of the timeout message, and it is also the bound under which a
     * stop call files the extra .time record and cancels that message.
     */
    private final static int CHECK_OPEN_SESSION_TIMEOUT = 30000;
    /**
     * Indexed by the reason passed to updateOpenSessionStatistic, so only reasons 0 to 2 have a
     * text; larger reasons are rejected before the lookup.
     */
    private final static String[] mReasonMsgList = {"connect fail", "handshake fail", "wrong package"};
    /**
     * Upper bound, in characters, on mOpenSessionDetail; older text is cut from the front once it
     * is exceeded.
     */
    private final static int MAX_DETAIL_LEN = 4096;

    // Handler message used to check the open session timeout
    private final static int EVENT_SESSION_MANAGER_TIMOUT_CHECK_OPENSESSION = 11;

    /**
     * Attempts logged since the last start; it numbers the "No." entries in the detail text.
     */
    private int nRetryTimes = 0;
    /**
     * Wall-clock start of the current round, used by the timeout report and by the six-argument
     * stop overload to get the total elapsed time.
     */
    private long mOpenSessionTime = 0;
    private String mOpenSessionDetail = null;

    /**
     * Timecost of the first successful attempt in the round, written only while it is still 0; the
     * four-argument stop overload reports it as the total time.
     */
    private long mFirstOpenSessionSucTimecost = 0;
    /**
     * DNS wait of the first qualifying attempt, written only while it is still 0 and placed at the
     * front of every stop report as dnstime.
     */
    private long mFirstDnsTImecost = 0;

    private static SessionStatstic sSessionStatstic = null;
    public SessionStatstic() {
    }

    /**
     * Lazily creates one shared instance under the class lock; all round state lives in its
     * fields, so start, updates and stop need the same instance.
     */
    public static synchronized SessionStatstic Instance() {
    	if (null == sSessionStatstic){
    		sSessionStatstic = new SessionStatstic();
    	}
        return sSessionStatstic;
    }

    /**
     * Keeps only the newest MAX_DETAIL_LEN characters. A detail longer than the cap replaces the
     * whole text with its own tail; otherwise it is appended and the result is trimmed from the
     * front, so 4000 existing plus 200 new characters drops the first 104. A null detail only
     * turns a null text into an empty one.
     */
    private void appendOpenSessionDetail(String detail) {
        if (mOpenSessionDetail == null) {
            mOpenSessionDetail = new String("");
        }

        if (detail != null) {
            int len = detail.length();
            if (len > MAX_DETAIL_LEN) {
                detail = detail.substring(len - MAX_DETAIL_LEN);
                mOpenSessionDetail = detail;
                return;
            } else {
                mOpenSessionDetail += detail;
            }
            len = mOpenSessionDetail.length();
            if (len > MAX_DETAIL_LEN) {
                mOpenSessionDetail = mOpenSessionDetail.substring(len - MAX_DETAIL_LEN);
            }
        }
    }

    // Start Statistic OpenSession
    public void startOpenSessionStatistic(Handler handler) {
        // Resets every per-round field so that counts and first-time values from an earlier round
        // cannot carry into this one.
        nRetryTimes = 0;
        mOpenSessionTime = System.currentTimeMillis();
        mOpenSessionDetail = new String("");
        mFirstOpenSessionSucTimecost = 0;
        mFirstDnsTImecost = 0;

        // Removing first means a restart replaces the pending timeout instead of adding a second
        // one; the message arrives after 30000 ms unless removed first.
        handler.removeMessages(EVENT_SESSION_MANAGER_TIMOUT_CHECK_OPENSESSION);
        handler.sendEmptyMessageDelayed(
                EVENT_SESSION_MANAGER_TIMOUT_CHECK_OPENSESSION,
                CHECK_OPEN_SESSION_TIMEOUT);
    }

    // Update opensession timecost, attach that to the runtime_log
    public void updateOpenSessionStatistic(Session session, int reason) {
        // Rejects a null session and reasons above 2, which would index past mReasonMsgList; such
        // calls are not counted.
        if (null == session || reason > 2) {
            return;
        }
        ServerProfile serverProfile = session.getServerProfile();
        long timecost = session.getOpenSessionTimecost();

        // save first fail by dnstime
        if (serverProfile != null && serverProfile.getServerType() == 4 && mFirstDnsTImecost == 0) {
            // Only a failure on server type 4 can fill the DNS time here, and only if no earlier
            // attempt did.
            mFirstDnsTImecost = session.getDnsWaitTime();
        }

        // The counter goes up before the entry is built, so the first attempt after start is
        // written as No.1; a null profile is written as "null".
        ++nRetryTimes;
        appendOpenSessionDetail("No." + nRetryTimes + ":" + serverProfile +
                ",apn = " + NetworkDash.getApnNameOrWifiOrEthernet() +
                ";timecost:" + timecost + "ms;succ = 0,msg = " + mReasonMsgList[reason] +
                ";Network available = " + NetworkDash.isAvailable() + "|\n");
    }

    // Update opensession timecost, attach that to the runtime_log
    public void updateOpenSessionStatstic(Session session) {
        if (null == session) {
            return;
        }
        ++nRetryTimes;
        long timecost = session.getOpenSessionTimecost();

        // save first success by cost_time
        if (mFirstOpenSessionSucTimecost == 0) {
            // Only the first success of the round is kept; later successes still get a detail
            // entry but leave this value alone.
            mFirstOpenSessionSucTimecost = timecost;
        }

        // save first dns wait time
        ServerProfile serverProfile = session.getServerProfile();
        // The DNS wait is taken only when the profile's server IP field equals one of the two
        // listed host names, and again only while no value is stored.
        if (serverProfile != null && ("wns.qq.com".equals(serverProfile.getServerIP()) || "wns.wnsqzonebk.com".equals(serverProfile.getServerIP())) && mFirstDnsTImecost == 0) {
            mFirstDnsTImecost = session.getDnsWaitTime();
        }

        appendOpenSessionDetail("No." + nRetryTimes + ":" + serverProfile +
            ",APN = " + NetworkDash.getApnNameOrWifiOrEthernet() +
            "; timecost:" + timecost + "ms" + ";succ = 1" + ";Network available = " + NetworkDash.isAvailable() + "|\n");
    }

    // When the session is set available, stop the statistic and send an knock
    public void stopOpenSessionStatisic(ServerProfile profile, long reqSeq, Handler handler) {
        // Covers a stop without a prior start, so the report concatenates empty text instead of
        // "null".
        if (mOpenSessionDetail == null) {
            mOpenSessionDetail = new String("");
        }

        // The total is the first success timecost, not the time since start; it stays 0 when no
        // success update ran, and 0 also passes the 30000 ms check below.
        long allTimeCost = mFirstOpenSessionSucTimecost;

        // Without a profile, the report carries an empty IP and port 0.
        String ip = new String("");
        int port = 0;
        if (profile != null) {
            ip = profile.getServerIP();
            port = profile.getServerPort();
        }

        // Report prefix: DNS time, then one network description checked in the order mobile,
        // Wi-Fi, Ethernet, then the cdn_test flag, followed by the whole detail log.
        String append = "dnstime:" + mFirstDnsTImecost + "ms";
        if (NetworkDash.isMobile()) {
            append += "|signalStrength = " + NetworkDash.getCellLevel();
        } else if (NetworkDash.isWifi()) {
            append += "|wifi = " + WifiDash.getWifiInfo();
        } else if (NetworkDash.isEthernet()) {
            append += "|ethernet";
        }
        // Add cdn_test flag
        append += "|cdn_test=1;";
        String report = append + mOpenSessionDetail;

        // success opcode by server type
        int opcode = 0;
        // Server types 1 to 6 map to opcodes 541 to 546 in order; any other type, or a null
        // profile, gives 0.
        if (null != profile) {
            switch (profile.getServerType()) {
                case 1:
                    opcode = 541;
                    break;
                case 2:
                    opcode = 542;
                    break;
                case 3:
                    opcode = 543;
                    break;
                case 4:
                    opcode = 544;
                    break;
                case 5:
                    opcode = 545;
                    break;
                case 6:
                    opcode = 546;
                    break;
                default:
                    opcode = 0;
                    break;
            }
        }

        // This record is always filed; the .time record below repeats the same fields only when
        // the total is under the timeout.
        Statistic statistic = AccessCollector.getInstance().create();
        statistic.setValue(10, "wns.internal.opensession");
        statistic.setValue(15, DomainManager.Instance().queryDomainIP(ip));
        statistic.setValue(16, port);
        statistic.setValue(9, reqSeq);
        statistic.setValue(12, allTimeCost);
        statistic.setValue(11, opcode);
        statistic.setValue(17, report);

        AccessCollector.getInstance().collect(statistic);

        // opened within the timeout
    	if (allTimeCost < CHECK_OPEN_SESSION_TIMEOUT) {
    		// remove timeout message
    		handler.removeMessages(EVENT_SESSION_MANAGER_TIMOUT_CHECK_OPENSESSION);

        	// Same fields as the record above; only the name differs.
        	statistic = AccessCollector.getInstance().create();
        	statistic.setValue(10, "wns.internal.opensession.time");
        	statistic.setValue(15, DomainManager.Instance().queryDomainIP(ip));
        	statistic.setValue(16, port);
        	statistic.setValue(9, reqSeq);
        	statistic.setValue(12, allTimeCost);
        	statistic.setValue(11, opcode);
        	statistic.setValue(17, report);

        	AccessCollector.getInstance().collect(statistic);
        }

        // The full report goes to the log even when no .time record was filed.
        WnsLog.w(TAG, report);
    }

    // When the open Session timeout, report the profile related of first Session
    public void openSessionTimeoutStatisic(Handler handler, List<Session> sessions) {
        // Elapsed wall-clock time since start; a start at 1,000,000 ms and a call at 1,031,500 ms
        // give 31500 ms.
        long allTimeCost = System.currentTimeMillis() - mOpenSessionTime;

        // Clears any pending timeout message of this round.
        handler.removeMessages(EVENT_SESSION_MANAGER_TIMOUT_CHECK_OPENSESSION);

        Statistic statistic = AccessCollector.getInstance().create();
        statistic.setValue(10, "wns.internal.opensession.time");

        String ip = new String("");
        ServerProfile firstProfile = null;
        int port = 0;
        // Only the first session's profile supplies the IP and port; an empty or null list reports
        // an empty IP and port 0.
        if (sessions != null && sessions.size() > 0) {
        	firstProfile = sessions.get(0).getServerProfile();
    		if (firstProfile != null) {
    			ip = firstProfile.getServerIP();
         	   	port = firstProfile.getServerPort();
    		}
        }
        statistic.setValue(15, DomainManager.Instance().queryDomainIP(ip));
        statistic.setValue(16, port);
        statistic.setValue(12, allTimeCost);
        // Opcode -1 sets this record apart from the opcodes chosen by the stop overloads.
        statistic.setValue(11, -1);
        // Unlike the stop overloads, the raw detail is sent with no dnstime or network prefix.
        statistic.setValue(17, mOpenSessionDetail);

        AccessCollector.getInstance().collect(statistic);
        WnsLog.w(TAG, "open Session timecost(" + allTimeCost + "ms) is more than " + CHECK_OPEN_SESSION_TIMEOUT + "ms," + mOpenSessionDetail);
    }

    // When the session is set available, stop the statistic and send an knock
    public void stopOpenSessionStatisic(ServerProfile profile, int opret, long reqSeq, Handler handler,
    		WnsGlobal.RuntimeState runtimeState, ISessionManagerListener listener) {
    	if (mOpenSessionDetail == null) {
        	mOpenSessionDetail = new String("");
        }

        // Here the total is the time since start, unlike the four-argument overload, which uses
        // the first success timecost.
        long allTimeCost = System.currentTimeMillis() - mOpenSessionTime;

        String ip = new String("");
        int port = 0;
        if (profile != null) {
        	ip = profile.getServerIP();
        	port = profile.getServerPort();
        }
        
        // opret is also the default opcode: it stays in the record when no branch below replaces
        // it, for example on a failure with a runtime state other than the three handled.
        int opcode = opret;
        // Every failure path clears this, so the .time record and the timeout cancel happen only
        // when opret is 0.
        boolean needStatic = true;
        String append = "dnstime:" + mFirstDnsTImecost + "ms";
        if (NetworkDash.isMobile()) {
            append += "|signalStrength = " + NetworkDash.getCellLevel();
        } else if (NetworkDash.isWifi()) {
            append += "|wifi = " + WifiDash.getWifiInfo();
        } else if (NetworkDash.isEthernet()) {
            append += "|ethernet";
        }

        // the reported detail is taken before this attempt is appended
        String detail = mOpenSessionDetail;
        
        if (opret == 0) {
            // This entry is numbered nRetryTimes + 1 without incrementing the counter, and it ends
            // in "|" with no newline; it changes only the stored detail, not this report.
            appendOpenSessionDetail("No." + (nRetryTimes + 1) + ":" + profile +
                    ",APN = " + NetworkDash.getApnNameOrWifiOrEthernet() +
                    "; timecost:" + allTimeCost + "ms" + ";succ = 1" + ";Network available = " + NetworkDash.isAvailable() + "|");

            // success opcode by server type
            if (profile != null) {
                // Same mapping as the other overload, plus type 8 to 572; unknown types give 0.
                switch(profile.getServerType()) {
                    case 1:
                        opcode = 541;
                        break;
                    case 2:
                        opcode = 542;
                        break;
                    case 3:
                        opcode = 543;
                        break;
                    case 4:
                        opcode = 544;
                        break;
                    case 5:
                        opcode = 545;
                        break;
                    case 6:
                        opcode = 546;
                        break;
                    case 8:
                        opcode = 572;
                        break;
                    default:
                        opcode = 0;
                        break;
                }
            }
            // Add cdn_test flag
            append += "|cdn_test=1;";
        } else {
        	// Only the local copy gets the failure marker; mOpenSessionDetail is unchanged.
        	detail += "Open Session failed!";
        	// Add cdn_test flag
        	int bCanDownloadPic;
        	// An IOException counts as result 1, which falls to the last else below: opcodes 564
        	// to 566 by runtime state, with cdn_test=0.
        	try {
        		bCanDownloadPic = SessionConst.canDownloadPic();
			} catch (IOException e) {
				bCanDownloadPic = 1;
				WnsLog.e(TAG, "Unable to retrieve cdn pic", e);
			}
        	WnsLog.e(TAG, "retrieve cdn pic result is " + bCanDownloadPic);
        	if (NetworkDash.isAvailable()) {
        		// Result 0 gives 559, 560 or 561 for foreground, background or power saving, with
        		// cdn_test=1; result 2 gives 567 to 569 on Wi-Fi or Ethernet and 564 to 566
        		// otherwise, with cdn_test=0.
        		if (bCanDownloadPic == 0) {
                	if (runtimeState == RuntimeState.Foreground) {
                		opcode = 559;
                	} else if (runtimeState == RuntimeState.Background) {
                		opcode = 560;
                	} else if (runtimeState == RuntimeState.PowerSaving) {
                		opcode = 561;
                	}
        			
        			// Add cdn_test flag
                    append += "|cdn_test=1;";
                    needStatic = false;
        		} else if (bCanDownloadPic == 2) {
        			if (NetworkDash.isWifi() || NetworkDash.isEthernet()) {
        				if (runtimeState == RuntimeState.Foreground) {
        					opcode = 567;
        				} else if (runtimeState == RuntimeState.Background) {
        					opcode = 568;
        				} else if (runtimeState == RuntimeState.PowerSaving) {
        					opcode = 569;
        				}
        			} else {
        				if (runtimeState == RuntimeState.Foreground) {
                    		opcode = 564;
                    	} else if (runtimeState == RuntimeState.Background) {
                    		opcode = 565;
                    	} else if (runtimeState == RuntimeState.PowerSaving) {
                    		opcode = 566;
                    	}
        			}
        			
        			needStatic = false;
        			// Add cdn_test flag
                    append += "|cdn_test=0;";
        		} else {
        			if (runtimeState == RuntimeState.Foreground) {
                		opcode = 564;
                	} else if (runtimeState == RuntimeState.Background) {
                		opcode = 565;
                	} else if (runtimeState == RuntimeState.PowerSaving) {
                		opcode = 566;
                	}
        			needStatic = false;
        			// Add cdn_test flag
                    append += "|cdn_test=0;";
        		}
            } else {
            	// An unavailable network overrides the download result: opcode 570 and cdn_test=1,
            	// whatever the runtime state.
            	opcode = 570;
            	needStatic = false;
            	// Add cdn_test flag
                append += "|cdn_test=1;";
            }
        }

        // For a success, the report holds the detail from before this attempt's entry; for a
        // failure, it holds that text plus the failure marker.
        String report = append + detail;

        Statistic statistic = AccessCollector.getInstance().create();
        statistic.setValue(10, "wns.internal.opensession");
        statistic.setValue(15, DomainManager.Instance().queryDomainIP(ip));
        statistic.setValue(16, port);
        statistic.setValue(9, reqSeq);
        statistic.setValue(12, allTimeCost);
        statistic.setValue(11, opcode);
        statistic.setValue(17, report);

        AccessCollector.getInstance().collect(statistic);

        // successful open within the timeout
        if (allTimeCost < CHECK_OPEN_SESSION_TIMEOUT && needStatic) {
        	// remove timeout message
        	handler.removeMessages(EVENT_SESSION_MANAGER_TIMOUT_CHECK_OPENSESSION);

        	// Filed only for a success under 30000 ms, the same case in which the timeout message
        	// is removed.
        	statistic = AccessCollector.getInstance().create();
        	statistic.setValue(10, "wns.internal.opensession.time");
        	statistic.setValue(15, DomainManager.Instance().queryDomainIP(ip));
        	statistic.setValue(16, port);
        	statistic.setValue(9, reqSeq);
        	statistic.setValue(12, allTimeCost);
        	statistic.setValue(11, opcode);
        	statistic.setValue(17, report);

        	AccessCollector.getInstance().collect(statistic);
        }

        WnsLog.w(TAG, report + ";total time cost = " + allTimeCost + "ms");
    }
    
    /**
     * Forces delivery of the already queued records, files one record per result, then delivers
     * and flushes again; an empty list still triggers both deliveries and the flush.
     */
    public void ThridPartySpeedStatisic(ArrayList<ThirdPartySpeedTest.SpeedTestResult> results) {
    	AccessCollector.getInstance().forceDeliver();
        for (ThirdPartySpeedTest.SpeedTestResult speedTestResult : results) {
            Statistic statistic = AccessCollector.getInstance().create();
            statistic.setValue(2, 1000315);
            statistic.setValue(10, speedTestResult.getCmd());
            statistic.setValue(12, speedTestResult.getTimeCost());
            statistic.setValue(11, speedTestResult.getResult());
            statistic.setValue(17, speedTestResult.getUrl());
            AccessCollector.getInstance().collect(statistic);
        }
        AccessCollector.getInstance().forceDeliver();
        AccessCollector.getInstance().flush();
    }

    /**
     * starttime must come from SystemClock.elapsedRealtime, because the cost is taken against that
     * clock: a starttime of 5000 and a call at 5350 give 350 ms. Results other than 551, 552 and
     * 553 are still filed, with the notice "wrong error code".
     */
    public void exitPowerSavingStatistic(int result, Session newSession, long reqSeq, long starttime) {
        String ip = "";
        int port = 0;
        String notice;

        // A null session or profile reports an empty IP and port 0.
        if (newSession != null) {
            ServerProfile profile = newSession.getServerProfile();
            if (profile != null) {
                ip = profile.getServerIP();
                port = profile.getServerPort();
            }
        }

        switch (result) {
            case 551:
                notice = "old session is available";
                break;
            case 552:
                notice = "new session is available";
                break;
            case 553:
                notice = "old session is unavailable";
                break;
            default:
                notice = "wrong error code";
                break;
        }

        long allTimeCost = SystemClock.elapsedRealtime() - starttime;

        Statistic statistic = AccessCollector.getInstance().create();
        statistic.setValue(10, "wns.internal.exitpowersaving");
        statistic.setValue(15, DomainManager.Instance().queryDomainIP(ip));
        statistic.setValue(16, port);
        statistic.setValue(9, reqSeq);
        statistic.setValue(12, allTimeCost);
        statistic.setValue(11, result);
        statistic.setValue(17, notice);
        AccessCollector.getInstance().collect(statistic);

        WnsLog.w(TAG, "exitPowerSavingStatistic:" + notice + ",timeCost = " + allTimeCost + "ms");
    }
    
    /**
     * Does nothing unless both profiles are given. The record uses the current profile's IP and
     * port, opcode 0 and a text naming both servers, and it is delivered and flushed at once.
     */
    public void crossoprStatistic(ServerProfile curProfile, ServerProfile newProfile, long reqSeq) {
    	if (curProfile == null || newProfile == null) {
    		return;
    	}
    	String notice = "old server is " + curProfile + ",new server is" + newProfile;
    	
    	Statistic statistic = AccessCollector.getInstance().create();
        statistic.setValue(10, "wns.internal.crossopr");
        statistic.setValue(15, DomainManager.Instance().queryDomainIP(curProfile.getServerIP()));
        statistic.setValue(16, curProfile.getServerPort());
        statistic.setValue(9, reqSeq);
        statistic.setValue(11, 0);
        statistic.setValue(17, notice);
        AccessCollector.getInstance().collect(statistic);
        AccessCollector.getInstance().forceDeliver();
        AccessCollector.getInstance().flush();
    }
}
