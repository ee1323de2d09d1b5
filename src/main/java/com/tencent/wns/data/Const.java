/*
 * Groups the shared constants of the data layer into nested interfaces. These hold number codes
 * for login types, actions, events, IPC operations and startup sources, string keys for
 * configuration, intent extras and reported commands, and default timeouts, intervals and log-file
 * settings. Fields of an interface are implicitly public static final. Those set by constant
 * expressions are inlined into callers at compile time, so a changed value reaches only classes
 * recompiled against it. Only BusinessType has behaviour: it turns its constants into ordinals for
 * a Parcel and back.
 */
package com.tencent.wns.data;

import android.os.Parcel;

import com.tencent.base.Global;

import dalvik.system.Zygote;

import java.io.File;

public final class Const
{
	/**
	 * Values follow Android API level numbers. L and LOLLIPOP are both 21, so they are aliases and
	 * cannot both be case labels in one switch.
	 */
	public interface AndroidVersionCode
	{
		int BASE = 1;
		int BASE_1_1 = 2;
		int CUPCAKE = 3;
		int DONUT = 4;
		int ECLAIR = 5;
		int ECLAIR_0_1 = 6;
		int ECLAIR_MR1 = 7;
		int FROYO = 8;
		int GINGERBREAD = 9;
		int GINGERBREAD_MR1 = 10;
		int HONEYCOMB = 11;
		int HONEYCOMB_MR1 = 12;
		int HONEYCOMB_MR2 = 13;
		int ICE_CREAM_SANDWICH = 14;
		int ICE_CREAM_SANDWICH_MR1 = 15;
		int JELLY_BEAN = 16;
		int JELLY_BEAN_MR1 = 17;
		int JELLY_BEAN_MR2 = 18;
		int KITKAT = 19;
		int KITKAT_WATCH = 20;
		int L = 21;
		int LOLLIPOP = 21;
		int LOLLIPOP_MR1 = 22;
		int M = 23;
	}

	public interface Login
	{		
		/**
		 * AnonymousAccount is the string form of AnonymousUin, so a check on the name or on the
		 * number matches the same anonymous user.
		 */
		String AnonymousAccount = "999";
		long AnonymousUin = 999L;
		
		/**
		 * Result codes: zero is success, positive values ask for a further step, and the negative
		 * value reports bad input.
		 */
		int Success = 0;
		int NeedPasswordSig = 1;
		int NeedPasswordOrSync = 2;
		int InvalidParams = -1;
	}

	public interface LoginType
	{
		int WNS = 0;
		int OAUTH_WECHAT = 1;
		int ANONYMOUS = 2;
		int OAUTH_QQ = 3;
		int AUTH_QQ_DIRECT = 4;
		int NONE_ACCOUNT = 5;
		int WNS_GUEST = 6;
		int TINY_QQ = 7; // Tiny账号
		int Temp_A2 = 8; // 支持无密码票据登录
	    /**
	     * At -1 it stays outside the 0 to 8 range used by the real login types.
	     */
	    int NONE = -1; // 不需要登录
	}
	
	/**
	 * Each constant keeps a label that toString returns, so string concatenation prints SIMPLE or
	 * IM. Across a Parcel only the ordinal travels.
	 */
	public enum BusinessType
	{
		SIMPLE("SIMPLE"),
		IM("IM");
		
		private String type;
		
		private BusinessType(String type)
		{
			Zygote.class.getName();
			this.type = type;
		}
		
		public String getType()
		{
			return type;
		}
		
		@Override
		public String toString()
		{
			return getType();
		}
		
		public void writeToParcel(Parcel dest)
		{
			// Only the ordinal is written, so reordering or inserting constants changes what an
			// already written value decodes to.
			dest.writeInt(ordinal());
		}
		
		public static BusinessType fromParcel(Parcel src)
		{
			// Consumes exactly one int, so it must be called at the same position where
			// writeToParcel wrote it.
			return fromOrdinal(src.readInt());
		}
		
		public static BusinessType fromOrdinal(int ordinal)
		{
			BusinessType[] arr = BusinessType.values();
			// Out-of-range ordinals give null instead of throwing. With two constants, 0 gives
			// SIMPLE, 1 gives IM, and 2 or -1 give null, so callers must check for null.
			return ((ordinal < 0) || (ordinal >= arr.length)) ? null : arr[ordinal];
		}
	}
	
	public interface Database
	{
		int Version = 19;
		int VERSION_A2_ENCRYPT = 17;
	}
	
	public interface ServerState
	{
		int NotConnected = 0;
		int Connecting = 1;
		int Connected = 2;
	}
	
	public interface Access
	{
		/**
		 * The default backup address is null, so code that reads it must cope with no value.
		 */
		String DefBackupIP = null;
		
		/**
		 * From here the strings are command names or configuration keys, not values. Each Def
		 * constant is the fallback for the key declared right after it.
		 */
		String B2Login = "wns.internal.login.b2";
		String WtLogin = "wns.internal.login.wt";
		String WtLoginFast = "wns.internal.login.wt.fast";
		String HandShake = "wns.internal.handshake";
		String Connect = "wns.internal.connect";		
		String OpenSession = "wns.internal.opensession";
		String Heartbeat = "wns.internal.heartbeat";

		String NetMatchInfo = "wns.internal.netmatchinfo";
		
		String DnsResolve = "wns.internal.dnsresolve";

		String BackupIP = "access.server.backup";
		
		/**
		 * Both are suffixes that start with a dot, so appending one to a key yields a dotted name.
		 */
		String RefreshKeySuffix = ".refresh";
		String GuestPostfix = ".qq";
		
		/**
		 * 10 * 60 * 1000 = 600000, ten minutes when read as milliseconds. The L suffix makes the
		 * product a long.
		 */
		long DefTimeThreshold = 10 * 60 * 1000L;
		String TimeThreshold = "access.time.interval";
		int DefDataThreshold = 50;
		String DataThreshold = "access.data.count";
		int DefSampleRate = 10;
		String SampleRate = "access.samplerate";
		int DefErrSampleRate = 1;
		String ErrSampleRate = "access.errsamplerate";

		String PushBroadcaster = "wns.push.broad";
		String PushFail = "wns.push.fail";
		String PushActCount = "wns.push.act.count";
		String PushActDataInvalid = "wns.push.act.data.invalid";
		String PushActDataCount = "wns.push.act.data.count";
		
		String WnsPushCloseCmd = "wns.push.close";
		String WnsPushLogoffCmd = "wns.push.logoff";
		String WnsPushCountCmd = "wns.push.count";
		String WnsPushMobileqqCmd = "wns.push.mobileqq";
		String WnsPushCachedCmd = "wns.push.cache";
		String WnsPushCachedExpiredCmd = "wns.push.cache.expire";
	}

	public interface AppidSource
	{
		int FROM_WNS = 0;
		int FROM_WTLOGIN = 1;
	}
	
	/**
	 * Push注册的原因
	 */
	public interface PushRegScene
	{
		/**
		 * Short codes; UNKNOWN (0) is the value when no scene applies.
		 */
		short UNKNOWN = 0;
		
		short AFTER_AUTH = 1; // 在Auth之后，如登录，ResendTicket都会主动调期Push的注册。
		short ARG_CHANGED = 2; // 在Push注册的参数改变的时候。
		short AUTO_LOGIN = 3; // 在连接上Server，AutoLogin完成之后
	}
		
	public interface WtLogin
	{
		long APPID_WNS = 0x20B916CE;
		long APPID_MSF = 0x00000010;
		
    	// 在WT登录时的默认SUB AppId
		long APPID_FASTLOGIN_DEFAULT_SUB = 1;
		long APPID_OPEN_PLATFORM = 0x2A9E5427L;
		/**
		 * APPID_NONE (0) marks the absence of an application id among the long ids above.
		 */
		long APPID_NONE = 0L;
    	int DefTimeout = 15000;
    	/**
    	 * 00L is an octal literal and equals zero.
    	 */
    	long VKeyExpiredTimespan = 00L;
    	
		/**
		 * Action codes sit in 100 to 111, pass-state codes in 300 to 301 and registration steps in
		 * 200 to 250. The ranges do not overlap, so one int identifies its group.
		 */
		int ACTION_PASSWORD = 100; // 只需要帐号密码
		int ACTION_PASSWORD_SIG = 101; // 需要用验证码继续
		int ACTION_A2 = 102; // 只需要A2登录
		int ACTION_SYNC_FROM_MSF = 103; // MSF同步之后的登录
		int ACTION_LOCAL= 104; // 在本地存储的VerifyCode, UserSig, Password均有效，不需要请求服务器就能验证。
		int ACTION_VERIFY_CODE = 105; // 在使用验证码进行登录时使用，如STATEPASS_VERIFY时
		int ACTION_REFRESH_VERIFY_CODE = 106; // 刷新A2的时候使用
		int ACTION_OPEN_PLATFORM = 107; // 在开放平台时使用。
		int ACTION_WTLOGIN_FASTLOGIN = 108; // 使用WtLogin快速协议刷新A2
		int ACTION_WT_FASTLOGIN_A1 = 109; // 使用WtLogin刷新A2，且需要第三方进行A1验证
		int ACTION_WT_FASTLOGIN_ANONY = 110; // 匿名快速登录
		int ACTION_WT_FASTLOGIN_A1_TEMP = 111; // 使用WtLogin刷新A2，且需要第三方进行A1验证(支持B2复用)
		
		/*
		 * 免密码验证码登录状态
		 */
		int STATEPASS_VERIFY = 300; // 打开验证码验证
		int STATEPASS_CLOSE = 301; // 关闭验证码验证，即免密码
		
		/*
		 * 注册
		 */
		int REG_TYPE_QQ = 0; // 注册类型：注册QQ号码
		int REG_TYPE_MOBILE = 1; // 注册类型：手机注册
		/**
		 * Registration type codes are 0, 1 and 3; no type uses 2.
		 */
		int REG_TYPE_EMAIL = 3; // 注册类型：邮箱注册
		
		int REG_QUERY_ACCOUNT = 200;
		
		int REG_SUBMIT_MOBILE = 210;
		int REG_CHECK_DOWN_MSG = 211;
		int REG_CHECK_UP_MSG = 212;
		int REG_CHECK_URL = 213; // 手机注册
		int REG_CHECK_PIC = 214; // 邮箱注册
		
		int REG_RESEND_DOWN_MSG = 220;
		int REG_QUERY_UPMSG_STATUS = 230;
		
		int REG_SUBMIT_CHECKMSG = 240; // 邮箱注册
		int REG_SUBMIT_PASSWORD = 250;
	}
	
	public interface Event
	{
		/**
		 * Event codes are not declared in value order: SUICIDE_TIME is 4 and sits further down,
		 * and no event here uses 3.
		 */
		int CONFIG_UPDATED = 1;
		int TICKET_UPDATED = 2;
		int AUTH_FAIL = 5;		
		int SERVER_STATE_UPDATED = 6;
		int SERVER_LOGIN_FAIL = 7;
		
		int WNS_HEARTBEAT = 8;
		int WNS_INTERNAL_ERROR = 9;
		
		int SERVICE_CONNECTED = 10;
		
		int SUICIDE_TIME = 4;
		int EXP_VERSION_LIMIT = 11;
		
		int RUNTIME_CHANGED = 12;
		
		int SAFE_MODE_B2_SUCC = 13;
		int ON_MASTER_SESSION_UPDATE = 14;
		
		/**
		 * These are keys for payload values attached to an event, not event codes.
		 */
		String Extra = "event.extra";
		String Extra2 = "event.extra2";
	}
	
	public interface IPC
	{
		String ServiceName = "com.tencent.wns.service.WnsMain";
		
		
		String ClientInfo = "ipc.client.info";
		String ClientNotifier = "ipc.client.notifier";
		String ClientProcName = "ipc.client.proc_name";
		
		int MaxRestartTimes = 3;
		
		/**
		 * Timeouts are longs. DefAsyncTimeout (150000) is the largest, and LogoutAsyncTimeout
		 * (15000) is shorter than LogoutAsyncTellServerTimeout (20000).
		 */
		long LogoutAsyncTellServerTimeout = 20000;
		long LogoutAsyncTimeout = 15000;
		long TransferAsyncTimeoutEx = 90000;
		long DefAsyncTimeout = 150000;
		
		/**
		 * Operation codes run from 1 to 10 without gaps, one per request kind.
		 */
		int Auth = 1;
		int Register = 2;
		int StatePass = 3;
		int Login = 4;
		int Transfer = 5;
		int Logout = 6;
		int RegGid = 7;
		int ReportLog = 8;
		int TransferAnony = 9;
		int UploadFile = 10;
	}
	
	public interface Debug
	{
		/**
		 * Enabled is a compile-time true, so the values derived from it are fixed at compile time.
		 * DefFileBlockCount becomes 24, and DefFileKeepPeriod becomes 7 * 24 * 3600 * 1000 =
		 * 604800000, seven days in milliseconds, computed as a long because of 7L.
		 */
		boolean Enabled = true;
		int DefFileTraceLevel = 63;
		int DefFileBlockCount = Enabled ? 24 : 16;
		long DefFileKeepPeriod = (Enabled ? 7L : 3L) * 24 * 3600 * 1000;
		
		int DataThreshold = 8192;
		int TimeThreshold = 10000;
		
		/**
		 * 8 * 1024 * 1024 = 8388608 bytes, 8 MiB; the L makes it a long.
		 */
		long MinSpaceRequired = 8 * 1024 * 1024L;
		
		/**
		 * 256 * 1024 = 262144 bytes. If each of the default 24 blocks holds this many bytes, they
		 * total 6291456 bytes.
		 */
		int FileBlockSize = 256 * 1024;
		
		/**
		 * Configuration keys named after the three Def file settings above.
		 */
		String FileTraceLevel = "debug.file.tracelevel";
		String FileBlockCount = "debug.file.blockcount";
		String FileKeepPeriod = "debug.file.keepperiod";
		
		/**
		 * File.separator puts the platform's path separator between the three parts. The path is
		 * relative, so it must be resolved against some base directory.
		 */
		String FileRoot = "Tencent" + File.separator + "wns" + File.separator + "Logs";
		String FileExt = ".wns.log";
		String ClientFileExt = ".app.log";
				
		String FileTracerName = "Wns.File.Tracer";
		String ClientFileTracerName = "Wns.Client.File.Tracer";
		
		/**
		 * Both tracer switches copy Enabled and are therefore true.
		 */
		boolean LogcatTracerEnabled = Enabled;
		boolean FileTracerEnabled = Enabled;
		
		String REPORT_DEFAULT_SVR = "203.0.113.10";
		
		boolean ShowErrorCode = false;
		boolean NeedAttached = false;
		
		boolean InfiniteTraceFile = false;
	}
	
	public interface Service
	{
		String ActionName = "wns.heartbeat";
		/**
		 * In milliseconds the deviation is 30000, the default interval 180000 (3 minutes) and the
		 * power-save interval 1200000 (20 minutes).
		 */
		long HEARTBEAT_INTERVAL_DEVIATION = 30 * 1000;
		long DefHeartBeatInterval = 3 * 60 * 1000; // 默认优化后3分钟心跳。
		long DefPowerSaveHeartBeatInterval = 20 * 60 * 1000; // 正常心跳20分钟, 

		int DefPingTime = 3;
	}
	
	public interface Extra
	{
		/**
		 * Follows Debug.Enabled and is therefore true. The background timespan is 15 * 60 * 1000 =
		 * 900000, and the suicide timespan is 12 * 3600 * 1000 = 43200000, twelve hours in
		 * milliseconds.
		 */
		boolean DefSuicideEnabled = Const.Debug.Enabled;
		long DefBackgroundTimespan = 15* 60 * 1000L;
		long DefSuicideTimespan = 12 * 3600 * 1000L;
		
		/**
		 * The remaining strings in Extra are keys, not values.
		 */
		String SuicideEnabled = "suicide.enabled";
		String SuicideTimespan = "suicide.time.startup";
		String BackgroundMode = "idle.timespan";		
		
		String CLEAR_LOGIN_DATA = "wtlogin.clear.login";
		
		// WT登录中使用的IP
		String WtLoginTestIP = "wtlogin.debug.ip";
		
		String GuestPostfix = "guest.postfix";
		
		String WnsFreeFlowIp = "wns.free.flow.ip";
		String WnsDebugIP = "wns.debug.ip";
				
		String SetExtraDeviceinfos = "extra.deviceinfos";
		String report_log_title = "report_log_title";
		String report_log_content = "report_log_content";
	}

    public interface Build
    {
    	String Version = "2.6.2";
    	/**
    	 * Platform is a one-byte code with value 2.
    	 */
    	byte Platform = 0x02;
    }
    
    public interface SafeMode 
    {
       /**
        * Each flag is a distinct power of two, so flags combine with | and are tested with &; for
        * example ENTER_SAFE_MODE | FORBID_PIC is 1 | 8 = 9. Declaration order does not follow bit
        * order: DELETE_FEEDS is bit 4 while FORBID_FEEDS is bit 2.
        */
       int ENTER_SAFE_MODE = 1 << 0; 
       int DELETE_TICKET = 1 << 1;
       int DELETE_FEEDS = 1 << 4;
       
       int FORBID_FEEDS = 1 << 2;
       int FORBID_PIC = 1 << 3;
       int FORBID_MINI_VIDEO = 1 << 5;
       int FORBID_WATERMARK_CAMERA = 1 << 6;
       int CLEAR_COVER_CACHE = 1 << 7;
       int CLEAR_PUSH_BANNER = 1 << 8;
       int FORBID_AD_SPLASH = 1 << 9;
       int CLEAR_AD_SPLASH = 1 << 10;
       
       /**
        * ENABLE flags take bits 16 to 20; no flag here uses bits 11 to 15.
        */
       int ENABLE_FEEDS = 1 << 16;
       int ENABLE_PIC = 1 << 17;
       int ENABLE_MINI_VIDEO = 1 << 18;
       int ENABLE_WATERMARK_CAMERA = 1 << 19;
       int ENABLE_AD_SPLASH = 1 << 20;
    }

	public interface Tag
	{
		String Account = "Biz.";
		
		String Main = "WnsMain";
		String Service = "WnsBinder";
		String Alarm = "WnsAlarm";
		String Access = "Reporter";
		String Client = "WnsClient";
		
		String Database = "Ticket/Account";		
		String WtLogin = "WtLogin";
	}

	public interface Protection
	{
		String Client = "protect.client";
		String Account = "protect.biz";
		
		// 这里指的是账号设置的服务器地址，而不是默认的
		String PrivateServerAddress = "protect.privateaddr";
		String PrivateServerType = "protect.privattype";
	}
	
	public interface ServiceInfo
	{
		String WnsNetInfo = "wns.net.info";
	}
	
	public interface ServiceNetInfo
	{
		String netType = "net.type";
		
		/**
		 * Members of a nested interface are implicitly public and static, so these are reached as
		 * ServiceNetInfo.NetType.NETTYPE_RELEASE.
		 */
		interface NetType
		{
			int NETTYPE_UNKOWN = 0;
			int NETTYPE_RELEASE = 1;
			int NETTYPE_DEBUG = 2;
			int NETTYPE_FREEFLOW = 3;
		};
	}

	public interface Push
	{
		/**
		 * Source codes are bytes, so they fit the byte source field of a push record; unknown is
		 * -1, below every real source.
		 */
		byte PUSH_SRC_UNKNOWN = -1; // 来源未知
		byte PUSH_SRC_SVR = 0; // 来自服务器
		byte PUSH_SRC_DB = 1; // 来自DB
		byte PUSH_SRC_QQ = 2; // 来自QQ
		
		String PARAM_UIN = "uin";
		
		int TYPE_NONE = 0;
		int TYPE_BIZ_PUSH = 1;
		int TYPE_REBORN = 2;
		int TYPE_TIMER = 3;
		
		String ExpiredField = "push.expired";
		
		/**
		 * These keys act as prefixes: PushData appends the record index, e.g. push.time0.
		 */
		String AddTimeField = "push.addTime";
		String CountField = "push.count";
		String TimeField = "push.time";
		String DataField = "push.data";
		String TypeField = "push.type";
		String SrcField = "push.src";
		String FlagField = "push.flag";
		
		/**
		 * A String.format pattern with one %s; formatting it with "abc" gives wns.push.to.abc.
		 */
		String ActionFormat = "wns.push.to.%s";
		
		/**
		 * These are not compile-time constants. The call runs when Push is first initialised, so
		 * the value is read at runtime rather than inlined into callers.
		 */
		String BROADCASTER_WNS_RECV_PUSH = Global.getPackageName2() + ".wns.push.recv";
		String BROADCASTER_WNS_RECV_PUSH_ACT = Global.getPackageName2() + ".wns.push.act";
	}

	public interface OAuth
	{
		int REG_GID_CREATE = 0;
		int REG_GID_CHANGE = 1;
	}
	
	public interface Startup
	{
		/**
		 * Negative codes mark unknown starts; non-negative codes name a known source.
		 */
		int UNKNOWN = -1;
		
		int UNKNOWN_BROADCAST = -2;
		
		int MAIN_PROC = 0;
		int EMPTY_SERVICE = 1;
		int EMPTY_SERVICE_FROM_QQ_PUSH = 2;
		int DAEMON_SERVICE = 3;
		
		int BROADCAST_BOOT = 4;
		int BROADCAST_NET = 5;
		
		int BROADCAST_INSTALL = 6;
		int BROADCAST_UNINSTALL = 7;
		int BROADCAST_UPDATE_INSTALL = 8;
		
		int BROADCAST_WIFI = 9;
		int BROADCAST_UNLOCK = 10;
		
		String EMPTY_SERVICE_NAME = "com.tencent.wns.export.EmptyService";

		String KEY_START_SOURCE = "start_source";
		String KEY_LIFETIME = "key_lifetime";
		
		String REPORT_START_SOURCE_CMD = "wns.start.source";
		String REPORT_LIFETIME_CMD = "wns.start.lifetime";
		/**
		 * Joining two constants is itself a compile-time constant, "wns.start.lifetime.nodaemon".
		 */
		String REPORT_LIFETIME_NO_DAEMON_CMD = REPORT_LIFETIME_CMD + ".nodaemon";
		
		String REPORT_ALL_START_SOURCE_CMD = "wns.start.source.all";
		
		/**
		 * NEW_DAEMON is 12 while 11 is unused, so the startup codes are not contiguous.
		 */
		int NEW_DAEMON = 12;
	}

	public interface ZZReport
	{
		int SCENE_LIFETIME_DAEMON = 4;
		int SCENE_LIFETIME_NODAEMON = 5;
	}

	public Const() { Zygote.class.getName(); }
}
