/*
 * Holds process-wide settings and session values as public static fields with no methods, so any
 * class reads and changes them directly, without synchronization. Server addresses, ports and
 * timeouts are fixed when the class loads. The user, server-configuration and UI state beside them
 * start empty, zero or false and are filled in at run time.
 */
package com.example.util;

import com.example.conference.model.AccountInfo;
import com.example.net_entity_gson.CConferGroup;

import java.util.ArrayList;

public class AppConfig {
	public static String deviceId;
	public static String dbNamePrefix = "pmyihang";
	public static int networkType;
	public static AccountInfo updateInfo;

	/**
	 * longTimeout is ten times requestTimeout (300000 against 30000), and shortTimeout is a third
	 * of it.
	 */
	public static int requestTimeout = 30000;
	public static int responseTimeout = 30000;
	public static int shortTimeout = 10000;
	public static int uploadTimeout = 30000;
	public static int longTimeout = 300000;

	public static String smsServerHost = "sms.service.example";
	public static String locationServerHost = "location.service.example";
	public static String secureServerHost = "secure.service.example";
	/**
	 * All three server addresses default to the same IP; the setting pmyihang.serverIp (a system
	 * property) points them elsewhere, e.g. at this machine for a run.
	 */
	public static String serverIp = System.getProperty("pmyihang.serverIp", "203.0.113.10");
	/**
	 * Each getProperty call runs once, while the class is being initialized, so setting
	 * pmyihang.serverIp after that changes none of these four fields.
	 */
	public static String backupServerIp = System.getProperty("pmyihang.serverIp", "203.0.113.10");
	public static String fallbackServerIp = System.getProperty("pmyihang.serverIp", "203.0.113.10");
	/** The talk-minutes server's own address; the same setting points it elsewhere. */
	public static String billingServerIp = System.getProperty("pmyihang.serverIp", "203.0.113.20");
	public static String appDownloadUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.pmyihang";
	public static int serverPort = 8967;
	public static int securePort = 6513;
	public static String storagePath = "";
	public static String supportPhone = "13800000000";
	public static int noticeCode = 8198;
	public static String slogan = " \u884c\u8f66\u79d8\u4e66   7*24\u5c0f\u65f6\u5728\u7ebf\u670d\u52a1   \u4e00\u952e\u5bfc\u822a \u5e26\u670d\u52a1\u7684\u5bfc\u822a   app\u514d\u8d39\uff0c\u6ce8\u518c\u514d\u8d39\uff0c\u670d\u52a1\u4e5f\u514d\u8d39 !";
	public static String greetingText = "\u6211\u5f00\u4e94\u83f1\u6c7d\u8f66\uff01";
	public static String servicePhone = "13800000001";
	public static String offlineMessage = "\u62b1\u6b49,\u5bf9\u8bb2\u7ec4\u597d\u53cb\u90fd\u4e0d\u5728\u7ebf.";

	public static long pollInterval = 15000L;
	public static int maxMembers = 20;
	public static int retryDelay = 3000;
	/**
	 * selectedIndex starts at -1, below any list position, until some code sets it.
	 */
	public static int selectedIndex = -1;

	/**
	 * Session strings start as empty strings, not null, so calling equals or length on them does
	 * not throw before they are filled in.
	 */
	public static String sessionToken = "";
	public static String email = "";
	public static long userId = -1L;
	public static String phoneNumber = "";
	public static String nickName = "";
	public static String deviceName = "";
	public static String simSubscriberId = "";
	public static int gender = 0;
	public static String serviceNote = "";

	public static long lastUpdateTime = 0L;
	public static long lastForegroundTime = 0L;
	public static long lastBackTime = 0L;
	public static boolean processRunning = false;

	public static String serviceTitle = "";
	/**
	 * This is a boxed Short, unlike the primitive priority below, so it could also hold null.
	 * Comparing two Short objects with == compares references, so compare values with equals or by
	 * unboxing.
	 */
	public static Short statusCode = (short) 0;
	public static String serviceDescription = "";
	public static String city = "";
	public static String province = "";
	public static int sourceFlag = 0;
	public static boolean navigatorMode = false;

	/**
	 * One shared list is created at class load, and ArrayList has no locking, so threads that
	 * change it must coordinate.
	 */
	public static ArrayList<CConferGroup> conferenceGroups = new ArrayList<>();

	public static int defaultZoom = 12;
	public static int mediumZoom = 9;
	public static int minZoom = 8;
	public static int cacheSize = 5000;
	public static int retryCount = 3;

	public static boolean mapEnabled = false;
	public static boolean soundEnabled = true;
	public static boolean vibrateEnabled = true;

	public static String lastError = "";

	/**
	 * The user's record from the server (IsRegister): one field per value, set by NetworkMonitor.
	 */
	public static String userMsisdn = "";
	public static String userName = "";
	public static String plateNo = "";
	public static String mobilePhone = "";
	public static String assistantNumber = "";
	public static String areaCode = "";
	public static String hlAddr = "";
	public static int rights = 0;
	public static long activeConferId = 0L;
	public static String activeConferName = "";
	public static int pttOnCsMinutes = 0;
	public static String softwareCode = "";
	/**
	 * channelCode is the only value in this group with a non-empty or non-zero default.
	 */
	public static String channelCode = "0001";
	public static int connectId = 0;
	public static long heartbeatCount = 0L;

	/**
	 * Values of the server's configuration (GetConfig).
	 */
	public static String registerSmsNumber = "";
	/**
	 * Each value starts at zero or empty, so code that reads a timer before the configuration
	 * arrives gets 0.
	 */
	public static String pttPhone = "";
	public static int smscPort = 0;
	public static int heartBeatTimer = 0;
	public static int locReportTimer = 0;
	public static int netCheckTimer = 0;
	public static int secureAlarmTimer = 0;
	public static int upLoadCdrTimer = 0;
	public static int conferLimit = 0;
	public static short priority = 0;

	/**
	 * Countdowns of the prompts, in seconds.
	 */
	public static int countdownSeconds = 10;
	public static int navCountdown = 10;
	public static int simulateCountdown = 10;
	public static int reminderSeconds = 10;

	public static boolean trafficEnabled = false;
	public static boolean fansOff = false;
	public static boolean appPaused = false;
	/**
	 * greetingPending is the only flag in this group that starts true.
	 */
	public static boolean greetingPending = true;
	public static long originalScreenTimeout = 0L;
}
