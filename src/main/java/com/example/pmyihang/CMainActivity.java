/*
 * Runs the app's startup. onCreate shows the splash layout, points every DAO at its database
 * helper, builds the dim overlay and floating tooltip, starts engine initialisation and access-key
 * verification, and then posts message 1003 to MainActivityHandler. The public static fields hold
 * shared state that other classes and the handler read and replace; instance is cleared in
 * exitApp. The dialog builders attach button listeners that receive this activity, and the action
 * methods for navigation, dial-out, music download and exit are run from those listeners and from
 * handler messages.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.util.verify.AppVerifier;
import com.example.conference.model.CalledUser;
import com.example.conference.model.ConferDetail;
import com.example.conference.model.ConferDetailExt;
import com.example.conference.model.PositionInfo;
import com.example.database.CdrDao;
import com.example.database.CdrDbHelper;
import com.example.database.MediaDao;
import com.example.database.MediaDbHelper;
import com.example.database.NavigateHistoryDao;
import com.example.database.NavigateHistoryDbHelper;
import com.example.database.NewsDbHelper;
import com.example.database.NewsMsgDao;
import com.example.database.SmsDao;
import com.example.database.SmsDbHelper;
import com.example.database.SysLogDao;
import com.example.database.SysLogDbHelper;
import com.example.model.MediaItem;
import com.example.conference.sender.ConferenceSender;
import com.example.service.CallMonitor;
import com.example.service.ConferManager;
import com.example.service.LocationThread;
import com.example.service.MusicDownloadManager;
import com.example.service.NavThread;
import com.example.service.NetworkMonitor;
import com.example.service.NetworkThread;
import com.example.service.NoticeThread;
import com.example.service.PttCdrManager;
import com.example.util.AppConfig;
import com.example.util.MusicManager;
import com.example.view.CMarqueeText;
import com.example.view.FloatingTooltip;

import java.util.Timer;

/**
 * The launcher activity: the splash screen, then the main screen. Its static members are the
 * app's shared objects (services, threads, views of the main screen, dialogs), created here and
 * in MainActivityHandler.
 */
public class CMainActivity extends Activity {
	/**
	 * Set in onCreate and cleared in exitApp, so code that reads it must handle null after exit.
	 */
	public static CMainActivity instance;
	/**
	 * Bound to the main looper in onCreate. This class sends it message codes such as 1003, 1019,
	 * 1035, 1080 and 1114.
	 */
	public static Handler mainHandler;

	// system services
	public static TelephonyManager telephonyManager;
	public static ConnectivityManager connectivityManager;
	public static PackageManager packageManager;
	public static SmsManager smsManager;
	public static WindowManager windowManager;
	public static AudioManager audioManager;
	public static LocationManager locationManager;
	public static PowerManager powerManager;
	/**
	 * Released in exitApp only while it is held, because releasing a wake lock that is not held
	 * throws.
	 */
	public static PowerManager.WakeLock wakeLock;
	public static LayoutInflater layoutInflater;

	// the app's services and threads
	public static ConferenceSender mainHandlerHolder;
	public static ConferManager conferManager;
	public static CallMonitor callMonitor;
	public static NetworkMonitor networkMonitor;
	public static NoticeThread noticeThread;
	public static NavThread navThread;
	public static PttCdrManager pttCdrManager;
	public static LocationThread locationThread;
	public static NetworkThread networkThread;
	public static MusicManager musicManager;
	/**
	 * onResume shows it and onPause hides it only while AppConfig.mapEnabled is set. exitApp hides
	 * it regardless.
	 */
	public static FloatingTooltip floatingView;

	/** 0 while the navigation engine starts, 1 when it is ready, 2 when it failed. */
	public static int navMode = 0;
	/** The network state of NetworkMonitor: 0, 2 and 4 mean no network. */
	public static int networkState = 0;
	/** An AppState value: whether a prompt may open now. */
	public static int sourceFlag = 0;
	public static String registerCommand = "注册";

	// the main screen
	static MainClickListener clickListener;
	public static View blackBackground;
	/**
	 * Built in onCreate as a full-width, wrap-height overlay that never takes focus and is drawn
	 * translucent. TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission to be shown.
	 */
	public static WindowManager.LayoutParams overlayParams;
	static View dialoutView;
	static ImageView cancelButton;
	static CMarqueeText marqueeText;
	static LinearLayout optionsPanel;
	static ImageView menuButton;
	static ImageView logoView;
	static ImageView newMessageIcon;
	static Button dialoutButton;
	static Button navigateButton;
	static Button fansButton;
	static Button musicButton;
	static ImageView routeIcon;
	static ImageView dialoutIndicator;
	static ImageView dialView;
	static boolean startupDone = false;
	/**
	 * openOptionsMenu does nothing until this is true and optionsPanel exists.
	 */
	static boolean optionsMenuEnabled = false;
	/**
	 * The menu entries are bound only while this is false. While it is true, onBackPressed closes
	 * the panel instead of counting a back press.
	 */
	static boolean menuOpen = false;
	/**
	 * Takes the values 0 and 1. The first back press sets 1 and posts 1035 two seconds later.
	 */
	static int backPressCount = 0;
	static int exitCount = 0;

	// the update popup
	static PopupWindow menuPopup;
	static LinearLayout updateContentLayout;
	static LinearLayout downloadLayout;
	static LinearLayout notFoundLayout;
	static LinearLayout lineLayout;
	static LinearLayout progressLayout;
	static LinearLayout progressBgLayout;
	static LinearLayout.LayoutParams panelParams;
	static int panelWidth = 0;
	static TextView nameText;
	static TextView hintText;
	static TextView titleText;
	static TextView timeText;
	static TextView statusText;
	static TextView numberText;

	// dialogs
	public static AlertDialog promptDialog;
	static AlertDialog confirmDialog;
	static AlertDialog gpsDialog;
	static AlertDialog pttCallDialog;
	static AlertDialog callbackDialog;
	static AlertDialog deleteDialog;
	static AlertDialog downloadDialog;
	static AlertDialog downloadNotExistDialog;
	static AlertDialog networkDialog;
	/**
	 * Non-null while a reminder countdown dialog is open. showReminderCountdown builds that dialog
	 * only when this is null.
	 */
	static ConferDetailExt currentReminder;
	public static MusicDownloadManager downloadManager;
	// helpers add fields above this line

	Timer netTimer;
	int orientation;
	CalledUser dialTarget;
	boolean checkingNet = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaced on every create, so the static reference always points at the newest activity.
		instance = this;
		mainHandler = new MainActivityHandler(this, getMainLooper());
		setContentView(R.layout.splash);
		// Each DAO's static helper must be set before any DAO call. All helpers use this activity
		// as their context.
		SysLogDao.dbHelper = new SysLogDbHelper(this);
		SmsDao.dbHelper = new SmsDbHelper(this);
		NewsMsgDao.dbHelper = new NewsDbHelper(this);
		NavigateHistoryDao.dbHelper = new NavigateHistoryDbHelper(this);
		MediaDao.dbHelper = new MediaDbHelper(this);
		CdrDao.dbHelper = new CdrDbHelper(this);
		overlayParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		blackBackground = new View(getApplicationContext());
		// An alpha of 160 out of 255 gives a black layer that is about 63% opaque.
		blackBackground.setBackgroundColor(Color.argb(160, 0, 0, 0));
		floatingView = new FloatingTooltip(getApplicationContext());
		downloadManager = new MusicDownloadManager();
		// The results of engine start and key verification come back through
		// EngineInitStateListener and KeyVerifyListener.
		BNaviEngineManager.getInstance().initNaviEngine(this, new EngineInitStateListener(this));
		// readAccessKey may return null, and that value is passed to verify unchanged.
		AppVerifier.getInstance(getApplicationContext()).verify(readAccessKey(), new KeyVerifyListener(this));
		mainHandler.sendEmptyMessage(1003);
	}

	/** The navigation SDK's access key from the manifest's meta-data, if the build gives one. */
	private String readAccessKey() {
		// Any lookup failure yields null instead of an exception.
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
					android.content.pm.PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all.
			return info.metaData == null ? null : info.metaData.getString("navi_access_key");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onResume() {
		// The tooltip is shown before super.onResume, and onPause hides it before super.onPause.
		if (floatingView != null && AppConfig.mapEnabled)
			floatingView.show();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (floatingView != null && AppConfig.mapEnabled)
			floatingView.hide();
		super.onPause();
	}

	/** Opens the options panel of the main screen (the menu button and the menu key). */
	@Override
	public void openOptionsMenu() {
		// Returns quietly until the main screen has set optionsPanel and enabled the menu.
		if (!optionsMenuEnabled || optionsPanel == null) {
			return;
		}
		// setOnClickListener replaces any earlier listener, so each entry keeps exactly one even
		// when the panel is opened again.
		if (!menuOpen) {
			bindMenuEntry(R.id.CMainActivity_TV_Fans, CFansActivity.class);
			bindMenuEntry(R.id.CMainActivity_TV_Music, CMusicManageActivity.class);
			bindMenuEntry(R.id.CMainActivity_TV_PTTSetting, CPTTSettingActivity.class);
			bindMenuEntry(R.id.CMainActivity_TV_NavigateHistory, CNavigateHistoryActivity.class);
		}
		optionsPanel.setVisibility(View.VISIBLE);
		menuOpen = true;
	}

	private void bindMenuEntry(int id, final Class<?> screen) {
		findViewById(id).setOnClickListener(new MenuEntryListener(this, screen));
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// The menu key is consumed, so the system options menu never opens.
		if (keyCode == android.view.KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** A first back press asks for a second one; the second within two seconds exits (1019). */
	@Override
	public void onBackPressed() {
		// When the options panel is open, back only closes it and leaves the exit count unchanged.
		if (menuOpen && optionsPanel != null) {
			menuOpen = false;
			optionsPanel.setVisibility(View.GONE);
			return;
		}
		// Example: a press at 0 s sets the count to 1 and queues 1035 for 2 s later. A second
		// press while the count is still 1 sends 1019.
		if (backPressCount == 0) {
			backPressCount = 1;
			Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
			mainHandler.sendEmptyMessageDelayed(1035, 2000L);
			return;
		}
		mainHandler.sendEmptyMessage(1019);
	}

	/** Asks the launcher once for a shortcut to the app. */
	void createShortcut() {
		SharedPreferences prefs = getSharedPreferences("Info", Context.MODE_PRIVATE);
		// The flag is written even when pinning is not supported, so the request is made at most
		// once per install.
		if (prefs.getBoolean("ShortcutCreated", false)) {
			return;
		}
		// ShortcutManager and pinned shortcuts exist only from Android 8.0 (API 26).
		ShortcutManager shortcuts = getSystemService(ShortcutManager.class);
		if (shortcuts != null && shortcuts.isRequestPinShortcutSupported()) {
			Intent launch = new Intent(this, CMainActivity.class).setAction(Intent.ACTION_MAIN);
			shortcuts.requestPinShortcut(new ShortcutInfo.Builder(this, "main")
					.setShortLabel(getString(R.string.app_name))
					.setIcon(Icon.createWithResource(this, R.drawable.logo)).setIntent(launch).build(), null);
		}
		prefs.edit().putBoolean("ShortcutCreated", true).apply();
	}

	/** Reads the SIM's subscriber id and the own number; both stay "" when they cannot be read. */
	void readPhoneInfo() {
		String imsi = null;
		String number = null;
		// A SecurityException from the first read skips the second, so both values end up as "".
		try {
			imsi = telephonyManager.getSubscriberId();
			number = telephonyManager.getLine1Number();
		} catch (SecurityException e) {
			Log.i("ProcessLog", "\u65e0\u6cd5\u8bfb\u53d6SIM\u5361\u4fe1\u606f:" + e);
		}
		AppConfig.simSubscriberId = imsi == null ? "" : imsi;
		AppConfig.phoneNumber = number == null ? "" : number;
	}

	/** Marks the app running and prepares the folder that downloads go to. */
	void initApp() {
		AppConfig.processRunning = true;
		AppConfig.lastForegroundTime = System.currentTimeMillis();
		// App-specific external storage needs no storage permission. It is null when external
		// storage is unavailable, and internal storage is used instead.
		java.io.File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		// mkdirs returns false when the folder already exists, which is the usual case after the
		// first run.
		dir.mkdirs();
		AppConfig.storagePath = dir.getAbsolutePath();
	}

	AlertDialog createNavigateDialog(PositionInfo info) {
		// A null remark leaves only the address. Otherwise the address and remark are joined with
		// a CRLF.
		String text = info.address;
		if (info.remark != null) {
			text = text + "\r\n" + info.remark;
		}
		return new AlertDialog.Builder(this).setTitle("\u6536\u5230\u65b0\u76ee\u7684\u5730").setMessage(text)
				.setPositiveButton("\u5bfc\u822a", new ConfirmDialogListener(this, info))
				.setNegativeButton("\u53d6\u6d88", new MainStopListener(this)).create();
	}

	AlertDialog createDialoutDialog(CalledUser user) {
		return new AlertDialog.Builder(this).setTitle("\u4ee3\u62e8\u7535\u8bdd")
				.setMessage(user.name + "\r\n" + user.number)
				.setPositiveButton("\u62e8\u6253", new MainActionListener(this, user))
				.setNegativeButton("\u53d6\u6d88", new MainResetListener(this)).create();
	}

	AlertDialog createPttCallDialog() {
		return new AlertDialog.Builder(this).setTitle("\u591a\u4eba\u5bf9\u8bb2")
				.setMessage("\u6b63\u5728\u547c\u53eb\u5bf9\u8bb2\u7ec4\u6210\u5458\uff0c\u8bf7\u7a0d\u5019...")
				.setPositiveButton("\u786e\u5b9a", new CloseDialogListener(this)).create();
	}

	AlertDialog createConfirmDialog() {
		return new AlertDialog.Builder(this).setTitle("\u63d0\u793a")
				.setMessage("\u5bf9\u8bb2\u7ec4\u597d\u53cb\u90fd\u4e0d\u5728\u7ebf\u3002")
				.setPositiveButton("\u786e\u5b9a", new CancelDialogListener(this)).create();
	}

	AlertDialog createGpsDialog() {
		return new AlertDialog.Builder(this).setTitle("GPS\u672a\u5f00\u542f")
				.setMessage("\u8bf7\u6253\u5f00GPS\uff0c\u4ee5\u4fbf\u5bfc\u822a\u5b9a\u4f4d\u3002")
				.setPositiveButton("\u8bbe\u7f6e", new LocationSettingsListener(this))
				.setNegativeButton("\u53d6\u6d88", new LocationCancelListener(this)).create();
	}

	/** Plans a route to the destination: the route-plan screen goes on to guidance by itself. */
	void startNavigation(PositionInfo info) {
		if (promptDialog != null && promptDialog.isShowing()) {
			promptDialog.dismiss();
		}
		// ends a guidance under way (its screen closes), as exitNavigation does for a destination sent as 1087
		sendBroadcast(new Intent("com.baidu.navi.quitnavi"));
		Intent intent = new Intent(this, CRoutePlanActivity.class);
		// Coordinates are scaled by 1e5 and truncated to int. For example, 39.5 becomes 3950000.
		intent.putExtra("EndX", (int) (info.latitude * 1e5));
		intent.putExtra("EndY", (int) (info.longitude * 1e5));
		intent.putExtra("EndName", info.address);
		intent.putExtra("EndDescription", info.remark);
		intent.putExtra("NaviMode", info.level);
		intent.putExtra("IsAuto", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/** Places the proxy-dialled call the same way as the service-centre call (1007). */
	void startDialout(CalledUser user) {
		if (promptDialog != null && promptDialog.isShowing()) {
			promptDialog.dismiss();
		}
		// A callState of 5 is reset to 0 before dialling.
		if (callMonitor != null && callMonitor.callState == 5) {
			callMonitor.callState = 0;
		}
		Intent intent = new Intent(Intent.ACTION_CALL);
		// ACTION_CALL dials immediately and needs the CALL_PHONE permission.
		intent.setData(Uri.parse("tel:" + user.number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		mainHandler.sendEmptyMessage(1080);
	}

	void showAlarmCountdown(ConferDetail alarm, int seconds) {
		// One dialog is built per countdown and reused on later ticks while it is showing. Each
		// tick only updates its message.
		if (downloadDialog == null || !downloadDialog.isShowing()) {
			downloadDialog = new AlertDialog.Builder(this).setTitle(alarm.title)
					.setPositiveButton("\u786e\u5b9a", new MainConfirmListener(this, alarm))
					.setNegativeButton("\u53d6\u6d88", new MainDialogCancelListener(this)).create();
			downloadDialog.show();
		}
		// A count of zero or less removes pending 1114 messages and closes the dialog, which ends
		// the countdown.
		if (seconds <= 0) {
			mainHandler.removeMessages(1114);
			downloadDialog.dismiss();
			return;
		}
		// Example: with seconds at 5, the message is the subject, a CRLF, then (5) and the unit
		// text.
		downloadDialog.setMessage(alarm.subject + "\r\n(" + seconds + ")\u79d2");
	}

	void showReminderCountdown(ConferDetailExt reminder, int seconds) {
		// On later ticks, the reminder passed in only supplies the message text. The dialog and
		// its send button stay bound to the first reminder.
		if (currentReminder == null) {
			currentReminder = reminder;
			downloadNotExistDialog = new AlertDialog.Builder(this).setTitle(reminder.title)
					.setPositiveButton("\u53d1\u9001", new MainSendListener(this, reminder))
					.setNegativeButton("\u53d6\u6d88", new ClearDialogListener(this)).create();
			downloadNotExistDialog.show();
		}
		if (seconds <= 0) {
			// Cleared before dismissing, so the next countdown builds a new dialog.
			currentReminder = null;
			downloadNotExistDialog.dismiss();
			return;
		}
		downloadNotExistDialog.setMessage(reminder.subject + "\r\n(" + seconds + ")\u79d2");
	}

	/**
	 * 1118 (long press on a song of the library): a song whose file is not here yet (its URL is
	 * still the server's) is queued in the music download manager; a song that is here is offered
	 * for deletion (FileDeleteListener / MainCloseListener).
	 */
	void downloadMusic(MediaItem item) {
		// A null localUrl, or one that does not start with http, leads to the delete dialog.
		if (item.localUrl != null && item.localUrl.startsWith("http")) {
			downloadManager.download(item);
			return;
		}
		// Any earlier delete dialog is closed before a new one replaces the field.
		if (deleteDialog != null && deleteDialog.isShowing())
			deleteDialog.dismiss();
		deleteDialog = new AlertDialog.Builder(this).setTitle("\u5220\u9664\u6b4c\u66f2")
				.setMessage("\u786e\u5b9a\u5220\u9664\u201c" + item.mediaName + "\u201d\uff1f")
				.setPositiveButton("\u5220\u9664", new FileDeleteListener(this, item))
				.setNegativeButton("\u53d6\u6d88", new MainCloseListener(this)).create();
		deleteDialog.show();
	}

	/** Opens the file in the given app; false when that app cannot take it. */
	boolean openWithApp(String packageName, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setPackage(packageName);
		intent.setDataAndType(Uri.parse("file://" + path), "audio/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Any exception from startActivity, such as no matching activity in that package, makes
		// the result false.
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Keeps the progress bar of the update popup as wide as its background. */
	void registerPreDrawListener() {
		// progressBgLayout must already be set, or this throws NullPointerException.
		progressBgLayout.getViewTreeObserver().addOnPreDrawListener(new MeasureWidthListener(this));
	}

	/** 1127: the network probe's result; 0 means the server answered. */
	void handleVolumeChange(int pingResult) {
		// The result is only logged.
		Log.i("ProcessLog", "\u7f51\u7edc\u63a2\u6d4b\u7ed3\u679c:" + pingResult);
	}

	/** Sends the logout to the server on its own thread (LogoutThread). */
	void startNetCheckThread() {
		new LogoutThread(this).start();
	}

	/** Ends the service threads, gives back the screen settings and closes the app. */
	void exitApp() {
		// Each service thread gets message 1004 through its own handler. Services that are null
		// are skipped, so exit works at any stage of startup.
		if (networkMonitor != null)
			networkMonitor.getNetHandler().sendEmptyMessage(1004);
		if (navThread != null)
			navThread.getHandler().sendEmptyMessage(1004);
		if (noticeThread != null)
			noticeThread.getHandler().sendEmptyMessage(1004);
		if (conferManager != null)
			conferManager.getHandler().sendEmptyMessage(1004);
		if (callMonitor != null)
			callMonitor.getHandler().sendEmptyMessage(1004);
		if (locationThread != null)
			locationThread.getHandler().sendEmptyMessage(1004);
		if (networkThread != null)
			networkThread.getHandler().sendEmptyMessage(1004);
		if (pttCdrManager != null)
			pttCdrManager.getHandler().sendEmptyMessage(1004);
		if (musicManager != null)
			musicManager.stopPlayer();
		if (floatingView != null)
			floatingView.hide();
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		// A saved timeout is written back only if it is positive. Writing system settings needs
		// WRITE_SETTINGS, and any failure is only printed.
		if (AppConfig.originalScreenTimeout > 0) {
			try {
				Settings.System.putLong(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
						AppConfig.originalScreenTimeout);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cleared before finish, so code that checks instance treats the activity as gone.
		instance = null;
		finish();
	}

	/** Exits and ends the process; CRestartService starts the app again (pref Info/IsReStart). */
	void exitAndKill() {
		// commit, unlike apply, writes the flag to disk synchronously, before the process is
		// killed below.
		getSharedPreferences("Info", Context.MODE_PRIVATE).edit().putBoolean("IsReStart", true).commit();
		exitApp();
		// The process is killed right after finish, so onDestroy and other lifecycle callbacks may
		// not run.
		Process.killProcess(Process.myPid());
	}
}
