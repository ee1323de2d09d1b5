/*
 * Records timing checkpoints for app startup and feed refreshes and sends them as statistic
 * reports. Each Point enum constant holds its own mutable start and end values, so this state is
 * process-wide and shared by every caller of the single SpeedReport instance. ReportType groups
 * Points under a statistic tag and serialises them into one string. Launch points are offsets from
 * launchStartTime and are reported at most once through launchEnd. Other points are offsets from
 * reportStartTime, which reportStart opens and reportEnd or cleanReport closes. setReportType must
 * pick the type before the matching end call, because collectReport sends only the type stored at
 * that moment.
 */
package com.jalnovik.component.debug;

import android.text.TextUtils;

import com.jalnovik.component.wns.NetworkEngine;
import com.jalnovik.component.wns.statistic.StatisticAgent;
import com.jalnovik.utils.log.QZLog;

import java.util.HashMap;

public class SpeedReport {

    public static final String             TAG               = SpeedReport.class.getSimpleName();
    /**
     * Set by launchEnd or cancelStartupReport; once true, launchEnd sends nothing more and start
     * and end ignore every launch point.
     */
    public static boolean                  isLaunchReported  = false;
    /**
     * Volatile so the double-checked locking in g() hands other threads a fully constructed
     * instance.
     */
    private static volatile SpeedReport    instance          = null;
    private static final int               MIN_REFRESH_INTERVAL = 1000 * 30; // 刷新间隔超过30秒才重新开始打点

    /**
     * Overwritten by every launch-type setReportType call; while null, launchEnd reports nothing.
     */
    private ReportType                     currentLaunchType = null;   // 启动流程的打点类型

    /**
     * Type of the open refresh session; the first non-launch type set wins until cleanReport,
     * except REFRESH_NODATA, which always replaces it.
     */
    private ReportType                     currentReportType = null;
    /**
     * Wall-clock ms when the current refresh session began; 0 means no session, so start and end
     * ignore non-launch points and reportEnd does nothing.
     */
    private long                           reportStartTime   = 0L;

    public static SpeedReport getInstance() {
        return g();
    }

    /**
     * Lazily creates the single instance with double-checked locking; getInstance only delegates
     * here.
     */
    public static SpeedReport g() {
        if (instance == null) {
            synchronized (SpeedReport.class) {
                if (instance == null) {
                    instance = new SpeedReport();
                }
            }
        }
        return instance;
    }

    /**
     * Wall-clock ms base for launch point offsets, set by launchStart and moved by start when an
     * Activity point passes its upperLimit. If launchStart is never called it stays 0, so offsets
     * become whole epoch times and getReportStr drops them as above its 10000000 cap.
     */
    private long launchStartTime;

    /**
     * 设置打点类型，启动流程的类型单独记录
     */
    public void setReportType(ReportType reportType) {
        if (reportType.isLaunchType()) {
            currentLaunchType = reportType;
        } else {
            // 专门处理网络没数据，即无网络的刷新，需要更新别的打点类型
            if (reportType.equals(ReportType.REFRESH_NODATA)) {
                currentReportType = reportType;
            } else {
                // Any other type is kept only if none is set yet, e.g. PULL_REFRESH then LOAD_MORE
                // leaves PULL_REFRESH, and a later reportEnd(LOAD_MORE) sends nothing.
                if (currentReportType == null) {
                    currentReportType = reportType;
                }
            }
        }
    }

    /**
     * Stores a point's start offset once; later calls are ignored until clean() resets
     * isStartTimeSet.
     */
    public void start(Point point) {
        if (!point.isStartTimeSet) {
            // Launch points are frozen once the startup report has been sent or cancelled.
            if (!(point.isLaunchPoint && isLaunchReported)) {
                // Launch points always pass; a non-launch point passes only when it has no start
                // value yet and a refresh session is open.
                if (point.isLaunchPoint || !(point.getStartTime() != 0 || this.reportStartTime == 0L)) {
                    long startTime = System.currentTimeMillis() - (point.isLaunchPoint ? launchStartTime : reportStartTime);
                    // Only the three Activity points carry an upperLimit (5000 ms). E.g.
                    // launchStart at T and INIT_SPLASH start at T+7000 gives 7000 >= 5000, so the
                    // base moves to now, INIT_QZAPP and INIT_WNS are wiped because their offsets
                    // belong to the old base, and this point starts at 0.
                    if (point.upperLimit > 0 && startTime >= point.upperLimit && point.isLaunchPoint && launchStartTime != 0) {
                        launchStartTime = System.currentTimeMillis();
                        cleanBrokenPoints();
                        startTime = 0;
                    }
                    point.setStartTime(startTime);
                    point.isStartTimeSet = true;
                }
            }
        }

    }

    /**
     * Used by start when the launch base is reset, so these two points do not mix offsets from two
     * bases.
     */
    public void cleanBrokenPoints() {
        Point.INIT_QZAPP.clean();   
        Point.INIT_WNS.clean();     
    }

    /**
     * Mirror of start for the end offset, with the same launch and session gating; a non-launch
     * point also needs its endTime still 0.
     */
    public void end(Point point) {
        if (!point.isEndTimeSet) {
            if (!(point.isLaunchPoint && isLaunchReported)) {
                if (point.isLaunchPoint || !(point.getEndTime() != 0 || this.reportStartTime == 0L)) {
                    point.setEndTime(System.currentTimeMillis() - (point.isLaunchPoint ? launchStartTime : reportStartTime));
                    point.isEndTimeSet = true;
                }
            }
        }
    }

    /**
     * Stores maxPss unchanged as the end value, with no gating and overwriting any earlier value.
     * With startTime 0, getReportStr emits it as 100:0,maxPss only if it lies between 1 and
     * 10000000.
     */
    public void endForMaxMem(Point point, long maxPss) {
        point.setEndTime(maxPss);
        point.isEndTimeSet = true;
    }

    /**
     * Same direct storage as endForMaxMem: cost becomes the end value whatever the session state.
     */
    public void setFeedCost(Point point, long cost) {
        point.setEndTime(cost);
        point.isEndTimeSet = true;
    }

    /**
     * Call before the first launch start or end, otherwise offsets are taken from 0.
     */
    public void launchStart() {
        launchStartTime = System.currentTimeMillis();
    }

    public void launchEnd() {
        // Sends the chosen launch type at most once; the flag is set even when that type is null,
        // so a later call cannot retry.
        if (!isLaunchReported) {
            collectReport(this.currentLaunchType);
            isLaunchReported = true;
        }
    }

    public void reportStart() {
        // Opens a new session only if 30 s have passed since the last one began; with no session,
        // reportStartTime is 0, so the difference is the full epoch time and the check passes.
        // E.g. calls at 100000 and 120000 ms give 20000 < 30000, so the second keeps the first
        // session and its points.
        if (System.currentTimeMillis() - this.reportStartTime >= MIN_REFRESH_INTERVAL) {
            // Clearing nulls currentReportType, so a type set before this call is lost and must be
            // set again afterwards.
            cleanReport();
            reportStartTime = System.currentTimeMillis();
        }
    }

    public void reportEnd(SpeedReport.ReportType reportType) {
        // Reports only when the caller's type is the stored one and a session is open, then closes
        // it; a mismatch leaves the session running.
        if (reportType.equals(currentReportType) && this.reportStartTime != 0L) {
            collectReport(this.currentReportType);
            cleanReport();
        }
    }

    /**
     * Sends at once with no session check or cleanup, so the point keeps its value until the next
     * cleanReport.
     */
    public void reportMaxMem(SpeedReport.ReportType reportType) {
        collectReport(reportType);
    }

    public void reportFeedCost(SpeedReport.ReportType reportType) {
        collectReport(reportType);
    }

    /**
     * Resets session state and every non-launch point; launch points keep their values for the
     * launch report.
     */
    public void cleanReport() {
        reportStartTime = 0L;
        currentReportType = null;
        Point[] points = Point.values();
        int length = points.length;
        for (int point = 0; point < length; point++) {
            if (!points[point].isLaunchPoint) {
                points[point].clean();
            }
        }
    }
    
    private void collectReport(SpeedReport.ReportType reportType) {
        // Skips a null type, and below, a type whose points all fail getReportStr's checks.
        if (reportType != null) {

            String reportStr = reportType.getReportStr();
            if (!TextUtils.isEmpty(reportStr)) {
                StatisticAgent statisticAgent = NetworkEngine.getInstance().getCurrentStatisticAgent();
                HashMap<Integer, Object> items = new HashMap<Integer, Object>();
                // Fills the fixed integer keys the statistic agent receives: a constant 1, the
                // type's tag and the serialised points.
                items.put(Integer.valueOf(6), Integer.valueOf(1));
                items.put(Integer.valueOf(10), reportType.getTag());
                items.put(Integer.valueOf(7), reportStr);
                QZLog.i(TAG, "reportType: " + reportType.tag + ", reportStr: " + reportStr);
                statisticAgent.report(items);
            }
        }
    }

    /**
     * Marks startup as already reported, so launchEnd sends nothing and launch points stop
     * recording.
     */
    public void cancelStartupReport() {
        isLaunchReported = true;
    }

    /**
     * 返回是否已经设置了启动流程的打点
     */
    public boolean isLaunchTypeSet() {
        return this.currentLaunchType != null;
    }

    /**
     * Each constant carries mutable timing state, so a value recorded once is seen by every report
     * type that lists the point. Codes repeat across constants (INIT_WNS, NETWORK_TIME and
     * MAX_PSS_MEMORY all use 100) and identify a point only within one ReportType's string.
     */
    public static enum Point {
        // 登陆流程
        INIT_WNS                    ("100", "初始化wns"),
        INIT_LOGIN_UI               ("101", "初始化登录UI"),
        // QQ 流程
        SYNC_LOGIN                  ("102", "同步登录态"),
        // 本地登录
        LOC_LOGIN                   ("103", "本地登录"),
        READ_CACHE                  ("104", "加载缓存"),
        INIT_UI                     ("105", "初始化UI"),
        INIT_FRIENDFEED             ("106", "初始化好友动态"),
        // 详情页
        REQ_DETAIL_DATA             ("107", "拉取详情页数据"),
        DRAW_DETAIL                 ("108", "绘制详情页"),
        // 被动推
        JUMP_TO_MYFEEDS             ("109", "跳转到与我相关页面"),
        INIT_INNER_PAGE             ("110", "初始化二级页面"),
        // Activity启动耗时点，超过上限则重新计时
        INIT_SPLASH                 ("201", "SplashActivity启动", true, 5 * 1000), // SplashActivity打点
        SCHEME_DISPATCHER           ("202", "SchemeDispaterActivity启动", true, 5 * 1000), // SchemeDispaterActivity打点
        SYNC_ACCOUNT_ACTIVITY       ("204", "QzoneSyncAccountActivity启动", true, 5 * 1000), // QQ启动
        INIT_QZAPP                  ("203", "初始化QZoneApplication"), // 启动耗时点

        TEST                        ("209", "test point"),


        // feed刷新打点的值
        NETWORK_TIME                ("100", "网络请求时间", false),
        FEED_LAYOUT_TIME            ("101", "页面绘制时间", false),
        // 记录tlv第一片和最后一片的时间
        NETWORK_TIME_FIRST_PIECE     ("200", "tlv第一片网络时间", false),
        LAYOUT_TIME_FIRST_PIECE      ("201", "tlv第一片layout时间", false),
        NETWORK_TIME_LAST_PIECE      ("202", "tlv最后一片网络时间", false),
        LAYOUT_TIME_LAST_PIECE       ("203", "tlv最后一片layout时间", false),


        // 内存的打点
        MAX_PSS_MEMORY              ("100", "PSS内存峰值", false),

        // feed流时间消耗
        FEED_COST_DRAW                 ("500", "feedView.draw()耗时", false),
        FEED_COST_MEASURE              ("501", "feedView.measure()耗时", false),
        FEED_COST_GET_VIEW             ("502", "feed.getView()耗时", false)
        
        ;

        private final String code;
        private String name;

        private long startTime                    = 0L;      // 开始计时
        private long endTime                      = 0L;      // 结束计时
        private boolean isStartTimeSet            = false;  //  表示是否已经设值过
        private boolean isEndTimeSet              = false;  //  表示是否已经设值过
        /**
         * Defaults to true, so every constant built with only a code and a name is a launch point.
         */
        private boolean isLaunchPoint             = true;   //  表示是否是启动流程的打点

        /**
         * Offset in ms from launchStartTime past which start restarts launch timing; 0 turns the
         * check off.
         */
        private int upperLimit = 0;

        private Point(String code, String name) {
            this.code = code;
            this.name = name;
        }

        private Point(String code, String name, boolean isLaunchPoint) {
            this(code, name);
            this.isLaunchPoint = isLaunchPoint;
        }

        private Point(String code, String name, boolean isLaunchPoint, int upperLimit) {
            this(code, name, isLaunchPoint);
            this.upperLimit = upperLimit;
        }

        public String getCode() {
            return this.code;
        }

        public String getName() {
            return this.name;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return this.endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        /**
         * Clearing both set flags also lets start and end record this point again.
         */
        public void clean() {   // 清除
            this.startTime = 0L;
            this.endTime = 0L;
            this.isStartTimeSet = false;
            this.isEndTimeSet = false;
        }
    }

    /**
     * Binds a statistic tag to an ordered list of Points, whose order fixes the order of entries
     * in getReportStr. Types share points such as INIT_WNS, so they all read the same recorded
     * values.
     */
    public static enum ReportType {

        // 启动流程打点
        /* 本地登录 */
        LOCAL_LOGIN                 ("QzoneNewService.startupSpeed_LocalLogin", new Point[] {
                                                                                    Point.INIT_WNS,
                                                                                    Point.INIT_QZAPP,
                                                                                    Point.INIT_SPLASH,
                                                                                    Point.LOC_LOGIN,
                                                                                    Point.READ_CACHE,
                                                                                    Point.INIT_UI,
                                                                                    Point.INIT_FRIENDFEED  }),
        /* 登录态过期（登录页面开始绘制时间） */
        NET_LOGIN                   ("QzoneNewService.startupSpeed_NetLogin", new Point[] {
                                                                                    Point.INIT_WNS,
                                                                                    Point.INIT_QZAPP,
                                                                                    Point.INIT_SPLASH,
                                                                                    Point.INIT_LOGIN_UI  }),
        /* 特别关心push */
        SPECIAL_CARE_PUSH           ("QzoneNewService.startupSpeed_SpecialCarePush", new Point[] {
                                                                                    Point.INIT_WNS,
                                                                                    Point.INIT_QZAPP,
                                                                                    Point.SCHEME_DISPATCHER,
                                                                                    Point.LOC_LOGIN,
                                                                                    Point.INIT_UI,
                                                                                    Point.REQ_DETAIL_DATA,
                                                                                    Point.DRAW_DETAIL  }),
        /* 被动推送，跳转到与我相关 */
        PASSIVE_PUSH                ("QzoneNewService.startupSpeed_PassivePush", new Point[] {
                                                                                    Point.INIT_WNS,
                                                                                    Point.INIT_QZAPP,
                                                                                    Point.SCHEME_DISPATCHER,
                                                                                    Point.LOC_LOGIN,
                                                                                    Point.INIT_UI,
                                                                                    Point.JUMP_TO_MYFEEDS  }),
        /* 从微信进入 */
        WECHAT                      ("QzoneNewService.startupSpeed_WeChat", new Point[] {
                                                                                    Point.INIT_WNS,
                                                                                    Point.INIT_QZAPP,
                                                                                    Point.SCHEME_DISPATCHER,
                                                                                    Point.LOC_LOGIN,
                                                                                    Point.INIT_UI,
                                                                                    Point.REQ_DETAIL_DATA,
                                                                                    Point.DRAW_DETAIL  }),
        /* QQ打开 */
        QQ                          ("QzoneNewService.startupSpeed_QQ", new Point[] {
                                                                                    Point.INIT_WNS,
                                                                                    Point.INIT_QZAPP,
                                                                                    Point.SYNC_ACCOUNT_ACTIVITY,
                                                                                    Point.SYNC_LOGIN,
                                                                                    Point.REQ_DETAIL_DATA,
                                                                                    Point.DRAW_DETAIL  }),
        /* 第三方app跳转 */
        THIRD_PARTY                 ("QzoneNewService.startupSpeed_ThirdParty", new Point[] {
                                                                                    Point.INIT_WNS,
                                                                                    Point.INIT_QZAPP,
                                                                                    Point.SCHEME_DISPATCHER,
                                                                                    Point.LOC_LOGIN,
                                                                                    }), 

        // 网络请求及绘制打点
        /* 下拉刷新 */
        PULL_REFRESH                ("QzoneNewService.refresh_Normal", new Point[] {
                                                                                    Point.NETWORK_TIME,
                                                                                    Point.FEED_LAYOUT_TIME,
                                                                                    Point.NETWORK_TIME_FIRST_PIECE,
                                                                                    Point.LAYOUT_TIME_FIRST_PIECE,
                                                                                    Point.NETWORK_TIME_LAST_PIECE,
                                                                                    Point.LAYOUT_TIME_LAST_PIECE  }),
        /* 加载更多 */
        LOAD_MORE                   ("QzoneNewService.refresh_More", new Point[] {
                                                                                    Point.NETWORK_TIME,
                                                                                    Point.FEED_LAYOUT_TIME,
                                                                                    Point.NETWORK_TIME_FIRST_PIECE,
                                                                                    Point.LAYOUT_TIME_FIRST_PIECE,
                                                                                    Point.NETWORK_TIME_LAST_PIECE,
                                                                                    Point.LAYOUT_TIME_LAST_PIECE  }),
        /* 刷新无数据（无网络等） */
        REFRESH_NODATA              ("QzoneNewService.refresh_Empty", new Point[] {
                                                                                    Point.NETWORK_TIME  }),

        // 内存打点
        /* 内存 */
        MAX_MEMORY                  ("qzone.performance.memory.max", new Point[] {
                                                                                    Point.MAX_PSS_MEMORY   }),
        /* feed流耗时 */
        FEED_COST                   ("qzone.performance.feed.cost", new Point[] {
                                                                                    Point.FEED_COST_DRAW,
                                                                                    Point.FEED_COST_MEASURE,
                                                                                    Point.FEED_COST_GET_VIEW   })
        ;

        private String tag;
        private Point[] points;

        private ReportType(String tag, Point[] points) {
            this.tag = tag;
            this.points = points;
        }

        public String getTag() {
            return this.tag;
        }

        public boolean isLaunchType() {
            // Classifies by tag text alone: any tag containing startupSpeed_ is a launch type,
            // which setReportType stores in currentLaunchType.
            return tag.contains("startupSpeed_");  
        }

        /**
         * Joins valid points as code:start,end separated by semicolons; e.g. in LOCAL_LOGIN,
         * INIT_WNS 0,120 and INIT_QZAPP 130,400 with every other point still 0,0 give
         * 100:0,120;203:130,400. An empty result means nothing is sent.
         */
        public String getReportStr() {
            StringBuilder sb = new StringBuilder();
            int length = points.length;
            for (int i = 0; i < length; ++i) {
                Point point = points[i];
                // 结束时间不能早于开始时间
                if (point.getEndTime() - point.getStartTime() < 0) {
                    QZLog.d(TAG, point.getName() + "(" + point.getCode() + ") 错误：结束时间小于开始时间");
                    continue;
                } else if (point.getStartTime() > 10000000 || point.getEndTime() > 10000000) {
                    // 大于10000000毫秒（约2.8小时）视为错误
                    QZLog.d(TAG, point.getName() + "(" + point.getCode() + ") 错误：开始或结束时间大于最大值");
                    continue;
                } else if (point.getStartTime() == 0 && point.getEndTime() == 0 ) {
                    QZLog.d(TAG, point.getName() + "(" + point.getCode() + ") 丢弃：开始时间、结束时间都为0");
                    continue;
                }

                // Puts a separator only between entries, never before the first.
                sb.append(sb.length() != 0 ? ";" : "");
                sb.append(point.getCode() + ":");
                sb.append(point.getStartTime()+",");
                sb.append(point.getEndTime());
            }
            String result = sb.toString();

            sb.delete(0, sb.length());

            return result;
        }
    }
}
