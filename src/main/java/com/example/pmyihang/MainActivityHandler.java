/*
 * Dispatches messages by code on the looper it is given, linking the worker objects (SIP,
 * conference, network, location, notice, call monitor, CDR and navigation) to the main screen,
 * dialogs, audio and music playback. Message 1003 creates the system services and worker objects
 * and stores them in static fields of CMainActivity, and many other cases read those fields
 * without null checks, so 1003 must be handled before talk-state, call-state or startup messages
 * arrive. Several cases repost themselves through CMainActivity.mainHandler: countdowns (1001,
 * 1034, 1114, 1117) send arg1 minus one every second, and 1032 and 1079 repeat until a condition
 * holds. Talk-state and call-state changes are applied to the UI here and then forwarded to the
 * navigation target handler and the POI search handler.
 */
package com.example.pmyihang;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.example.net_entity_gson.CFans;
import com.example.net_entity_gson.CPTTCDR;
import com.example.view.CMarqueeText;
import com.example.conference.model.CalledNumber;
import com.example.conference.model.CalledUser;
import com.example.conference.model.ConferDetail;
import com.example.conference.model.ConferDetailExt;
import com.example.conference.model.ConferSchedule;
import com.example.conference.model.PositionInfo;
import com.example.conference.sender.ConferenceSender;
import com.example.database.SmsDao;
import com.example.database.SysLogDao;
import com.example.model.HistoryRecord;
import com.example.model.MediaItem;
import com.example.model.MediaItem2;
import com.example.service.CallMonitor;
import com.example.service.ConferManager;
import com.example.service.LocationThread;
import com.example.service.NavThread;
import com.example.service.NetworkMonitor;
import com.example.service.NetworkThread;
import com.example.service.NoticeThread;
import com.example.service.PttCdrManager;
import com.example.service.SipManager;
import com.example.service.UpdateFileProvider;
import com.example.util.AcceptTimeoutTask;
import com.example.util.AppConfig;
import com.example.util.SpeakerControl;
import com.example.util.AppState;
import com.example.util.CommonUtil;
import com.example.util.MusicManager;
import com.example.util.UserSession;

import java.io.File;
import java.util.Date;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each message code selects one case in handleMessage. The cases read and replace static UI and
 * service fields on CMainActivity, and the handler keeps no state of its own beyond the activity
 * reference.
 */
class MainActivityHandler extends Handler {
	/**
	 * Used for contexts, dialog factories and helper calls. Shared state is reached through static
	 * members of CMainActivity instead.
	 */
	final CMainActivity activity;

	/**
	 * The cases touch views and show dialogs, so the looper passed in must belong to the thread
	 * that owns those views.
	 */
	public MainActivityHandler(CMainActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	/**
	 * A single switch on msg.what. Unknown codes are ignored, and each case expects its own type
	 * in msg.obj, so a message with the wrong type fails with a ClassCastException.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -1041: { // circuit-switched talk state changed
			// uiState is read after the conference manager has changed it. Codes 10 to 15 have
			// their own handling, and any other value reaches only the forwarding and music logic
			// after the switch.
			switch (CMainActivity.conferManager.uiState) {
			case 10: {
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u7535\u8def\u4ea4\u6362\u5bf9\u8bb2\u4e2d");
				// Logs the start of the talk to the system log as record type 301, using the
				// current conference name.
				SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()), 301,
						"\u63a5\u5165\u5bf9\u8bb2", 0, ConferManager.conferName));
				CMainActivity.routeIcon.setVisibility(View.VISIBLE);
				// Setting AcceptTime marks the talk as answered. Case 15 sends a call detail
				// record only when it is set, and computes Duration from it.
				CMainActivity.conferManager.cdr.AcceptTime = new Date(System.currentTimeMillis());
				// The repeating AcceptTimeoutTask starts, immediately and then every 5000 ms, only
				// when the schedule's deadline equals the numeric value of
				// AppConfig.simSubscriberId. Long.valueOf throws if that id is null or not
				// numeric. Case 15 cancels netTimer.
				if (CMainActivity.conferManager.conferState.deadline == Long.valueOf(AppConfig.simSubscriberId)
						.longValue()) {
					activity.netTimer = new Timer();
					activity.netTimer.schedule(new AcceptTimeoutTask(), 0L, 5000L);
				}
				CommonUtil.showToast(activity.getApplicationContext(), "\u7535\u8bdd\u5bf9\u8bb2\u5df2\u63a5\u901a",
						Toast.LENGTH_SHORT);
				break;
			}
			case 11: {
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u7535\u8def\u4ea4\u6362\u8bf7\u6c42\u6210\u529f");
				CMainActivity.routeIcon.setVisibility(View.VISIBLE);
				CommonUtil.showToast(activity.getApplicationContext(),
						"\u7535\u8bdd\u5bf9\u8bb2\u6b63\u5728\u8fde\u63a5\uff0c\u8bf7\u7a0d\u540e...", Toast.LENGTH_SHORT);
				break;
			}
			case 12: {
				Log.i("ProcessLog",
						"\u5bf9\u8bdd\u72b6\u6001\uff1a\u6536\u5230\u4ed6\u4eba\u7535\u8def\u4ea4\u6362\u8bf7\u6c42");
				CMainActivity.routeIcon.setVisibility(View.VISIBLE);
				CommonUtil.showToast(activity.getApplicationContext(),
						"\u6709\u7535\u8bdd\u5bf9\u8bb2\u53d1\u8d77\uff0c\u8bf7\u7a0d\u540e...", Toast.LENGTH_SHORT);
				break;
			}
			case 13: {
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u7535\u8def\u4ea4\u6362\u7b2c\u4e00\u6b21\u56de\u62e8");
				CMainActivity.routeIcon.setVisibility(View.VISIBLE);
				break;
			}
			case 14: {
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u7535\u8def\u4ea4\u6362\u5f00\u59cb\u8bf7\u6c42");
				CMainActivity.routeIcon.setVisibility(View.VISIBLE);
				CommonUtil.showToast(activity.getApplicationContext(),
						"\u7535\u8bdd\u5bf9\u8bb2\u6b63\u5728\u547c\u53eb\uff0c\u8bf7\u7a0d\u540e...", Toast.LENGTH_SHORT);
				break;
			}
			case 15: {
				// Teardown runs only when the route icon exists and the talk used callMode 1; the
				// callMode 0 teardown is in message 1041 case 0. Setting callMode to -1 makes a
				// repeated 15 skip this block and only log.
				if (CMainActivity.routeIcon != null && CMainActivity.conferManager.callMode == 1) {
					CMainActivity.routeIcon.setVisibility(View.GONE);
					CMainActivity.conferManager.callMode = -1;
					// Sets stream 3 back to its full volume. During a network talk, case 1 of
					// message 1041 lowers the same stream to 80%.
					CMainActivity.audioManager.setStreamVolume(3, CMainActivity.audioManager.getStreamMaxVolume(3), 8);
					// The end record is written once for each named conference, because clearing
					// conferName makes a later teardown skip it.
					if (ConferManager.conferName != null && !ConferManager.conferName.equals("")) {
						SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()), 303,
								"\u7ed3\u675f\u5bf9\u8bb2", 0, ConferManager.conferName));
						ConferManager.conferName = null;
					}
					// Stops the repeats of AcceptTimeoutTask started in case 10, if there are any.
					if (activity.netTimer != null) {
						activity.netTimer.cancel();
					}
					// report the call detail record of the finished talk
					if (CMainActivity.conferManager.cdr.AcceptTime != null) {
						CMainActivity.conferManager.cdr.DID = AppConfig.userMsisdn;
						CMainActivity.conferManager.cdr.ConferID = String
								.valueOf(CMainActivity.conferManager.conferState.slot);
						// Duration is in whole seconds from acceptance to now, with the cast
						// applied before the division. For example, a talk accepted 95,400 ms ago
						// gives 95400 / 1000 = 95.
						CMainActivity.conferManager.cdr.Duration = (int) (System.currentTimeMillis()
								- CMainActivity.conferManager.cdr.AcceptTime.getTime()) / 1000;
						CMainActivity.conferManager.cdr.TimeStamp = new Date(System.currentTimeMillis());
						// The message holds a reference to this record, so a new CPTTCDR replaces
						// it below instead of the same object being reused for the next talk.
						CMainActivity.pttCdrManager.handler.sendMessage(
								CMainActivity.pttCdrManager.handler.obtainMessage(1140, CMainActivity.conferManager.cdr));
					}
					// Blocks this looper's thread for one second before the toast and the spoken
					// announcement. No other message on this looper runs during that time.
					try {
						Thread.sleep(1000L);
					} catch (Exception e) {
						e.printStackTrace();
					}
					CommonUtil.showToast(activity.getApplicationContext(), "\u5bf9\u8bb2\u7ed3\u675f", Toast.LENGTH_SHORT);
					// waitingForEnd chooses which of two spoken phrases plays, and it is cleared a
					// few lines later.
					if (!CMainActivity.conferManager.waitingForEnd) {
						BNTTSPlayer.playTTSText("\u5bf9\u8bb2\u7ed3\u675f", 0);
					} else {
						BNTTSPlayer.playTTSText("\u9000\u51fa\u5bf9\u8bb2", 0);
					}
					// Resets the per-talk state (recent calls, the waiting flag, a new empty
					// schedule and a new CDR) so the next talk does not inherit this one's values.
					CMainActivity.conferManager.recentCalls.clear();
					CMainActivity.conferManager.waitingForEnd = false;
					CMainActivity.conferManager.conferState = new ConferSchedule();
					CMainActivity.conferManager.cdr = new CPTTCDR();
					CommonUtil.dismissProgressDialog();
				}
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u7a7a\u95f2");
				break;
			}
			default:
				break;
			}
			// After every uiState message, including unhandled codes, the same code goes to the
			// navigation target handler and the POI search handler when they exist, so those
			// screens can react too.
			if (CMainActivity.navThread.getTargetHandler() != null) {
				CMainActivity.navThread.getTargetHandler().sendEmptyMessage(-1041);
			}
			if (CSearchPoiActivity.handler != null) {
				CSearchPoiActivity.handler.sendEmptyMessage(-1041);
			}
			// Music pauses only while uiState is 10. Every other state resumes it, so
			// resumePlayback is called on each update that is not a talk in progress.
			if (CMainActivity.conferManager.uiState == 10) {
				if (CMainActivity.musicManager != null) {
					CMainActivity.musicManager.pausePlayback();
				}
			} else {
				if (CMainActivity.musicManager != null) {
					CMainActivity.musicManager.resumePlayback();
				}
			}
			break;
		}
		case 1001: { // new destination received, counting down before navigating
			// Removes pending ticks before deciding, so a newly arrived destination cancels any
			// countdown already queued and only the chain continued from here stays.
			CMainActivity.mainHandler.removeMessages(1001);
			PositionInfo obj = (PositionInfo) msg.obj;
			// While another source owns the prompt (sourceFlag is neither IDLE nor NAVIGATE), the
			// request is reposted after AppConfig.retryDelay with arg1 unchanged. The countdown
			// therefore resumes where it was.
			if (CMainActivity.sourceFlag != AppState.IDLE && CMainActivity.sourceFlag != AppState.NAVIGATE) {
				Message retry = new Message();
				retry.arg1 = msg.arg1;
				retry.obj = msg.obj;
				retry.what = 1001;
				CMainActivity.mainHandler.sendMessageDelayed(retry, AppConfig.retryDelay);
				break;
			}
			// The opening tick carries arg1 == AppConfig.countdownSeconds. It claims sourceFlag,
			// speaks the destination, shows a prompt dialog that cannot be cancelled, and
			// schedules the next tick 1 s later. For example, with 10, ticks 9 to 1 update the
			// text and tick 0 starts navigation about 10 s after the opening tick.
			if (msg.arg1 == AppConfig.countdownSeconds) {
				CMainActivity.sourceFlag = AppState.NAVIGATE;
				String text = "\u6536\u5230\u65b0\u76ee\u7684\u5730\uff1a" + obj.address;
				if (obj.remark != null) {
					text = text + ";\u9014\u7ecf:" + obj.remark;
				}
				// planModeNames is indexed by obj.level, so the level must be a valid index into
				// that array.
				BNTTSPlayer.playTTSText(text + ",\u5bfc\u822a\u65b9\u5f0f\uff1a"
						+ CRoutePlanActivity.planModeNames[obj.level] + ";\u662f\u5426\u8fdb\u884c\u5bfc\u822a\u3002", 1);
				CMainActivity.promptDialog = activity.createNavigateDialog((PositionInfo) msg.obj);
				CMainActivity.promptDialog.setCanceledOnTouchOutside(false);
				CMainActivity.promptDialog.setCancelable(false);
				// The window type is set before show(), while the dialog's window has not yet been
				// added.
				CMainActivity.promptDialog.getWindow().setType(2003);
				CMainActivity.promptDialog.show();
				Message next = new Message();
				next.arg1 = msg.arg1 - 1;
				next.obj = msg.obj;
				next.what = 1001;
				CMainActivity.mainHandler.sendMessageDelayed(next, 1000L);
				break;
			}
			// When arg1 reaches zero, navigation starts with the same PositionInfo.
			if (msg.arg1 == 0) {
				activity.startNavigation((PositionInfo) msg.obj);
				break;
			}
			String text = obj.address;
			if (obj.remark != null) {
				text = text + "\r\n" + obj.remark;
			}
			// Intermediate ticks rewrite the dialog that the opening tick created, so
			// CMainActivity.promptDialog must still refer to it.
			CMainActivity.promptDialog.setMessage(text + "\r\n                           (" + msg.arg1 + ")\u79d2");
			Message next = new Message();
			next.arg1 = msg.arg1 - 1;
			next.obj = msg.obj;
			next.what = 1001;
			CMainActivity.mainHandler.sendMessageDelayed(next, 1000L);
			break;
		}
		case 1003: { // start up services and worker threads
			// Saves the user's screen-off timeout before it is overwritten below. If the setting
			// is missing, the previous value of originalScreenTimeout stays.
			try {
				AppConfig.originalScreenTimeout = Settings.System.getLong(activity.getContentResolver(),
						Settings.System.SCREEN_OFF_TIMEOUT);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			// If construction fails, it is retried once after 200 ms, but only when
			// mainHandlerHolder is still null. A second failure is ignored, and the objects below
			// receive whatever mainHandlerHolder then holds.
			try {
				CMainActivity.mainHandlerHolder = new ConferenceSender();
			} catch (Exception e2) {
				e2.printStackTrace();
				if (CMainActivity.mainHandlerHolder == null) {
					try {
						Thread.sleep(200L);
						CMainActivity.mainHandlerHolder = new ConferenceSender();
					} catch (Exception e) {
					}
				}
			}
			// Services and helpers are stored in CMainActivity statics first, because the worker
			// objects built below take them as constructor arguments.
			CMainActivity.clickListener = new MainClickListener(activity);
			CMainActivity.telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			CMainActivity.connectivityManager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			CMainActivity.packageManager = activity.getPackageManager();
			CMainActivity.smsManager = SmsManager.getDefault();
			CMainActivity.windowManager = (WindowManager) activity.getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			CMainActivity.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			SpeakerControl.audioManager = CMainActivity.audioManager;
			CMainActivity.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			CMainActivity.powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
			// The wake lock is tagged with this handler's canonical class name. It is acquired
			// further down, after the SIP manager has been started and the shortcut created.
			CMainActivity.wakeLock = CMainActivity.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
					this.getClass().getCanonicalName());
			// The SIP manager is created and told to start (1003) before any of the other worker
			// objects are built.
			ConferManager.sharedTalkState = new SipManager(CMainActivity.mainHandler, CMainActivity.connectivityManager);
			ConferManager.sharedTalkState.getSipHandler().sendEmptyMessage(1003);
			activity.createShortcut();
			CMainActivity.wakeLock.acquire();
			activity.readPhoneInfo();
			Settings.System.putLong(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 1800000L); // 30 minutes
			activity.initApp();
			// NetworkThread has to be built last, because it takes the handlers of the call
			// monitor, notice thread, conference manager, location thread, navigation thread and
			// network monitor.
			CMainActivity.navThread = new NavThread(CMainActivity.mainHandler);
			CMainActivity.networkMonitor = new NetworkMonitor(activity, CMainActivity.mainHandler,
					CMainActivity.packageManager, CMainActivity.telephonyManager, CMainActivity.connectivityManager);
			CMainActivity.pttCdrManager = new PttCdrManager();
			CMainActivity.callMonitor = new CallMonitor(CMainActivity.mainHandler, CMainActivity.telephonyManager,
					CMainActivity.audioManager);
			CMainActivity.noticeThread = new NoticeThread(CMainActivity.mainHandler, CMainActivity.connectivityManager);
			CMainActivity.conferManager = new ConferManager(CMainActivity.mainHandler, CMainActivity.mainHandlerHolder,
					CMainActivity.telephonyManager, CMainActivity.connectivityManager);
			CMainActivity.locationThread = new LocationThread(CMainActivity.mainHandler,
					CMainActivity.mainHandlerHolder, CMainActivity.packageManager, CMainActivity.locationManager,
					CMainActivity.connectivityManager, activity.getApplicationContext());
			CMainActivity.networkThread = new NetworkThread(CMainActivity.mainHandler,
					CMainActivity.callMonitor.getHandler(), CMainActivity.noticeThread.getHandler(),
					CMainActivity.conferManager.getHandler(), CMainActivity.locationThread.getHandler(),
					CMainActivity.navThread.getHandler(), CMainActivity.networkMonitor.getNetHandler(),
					CMainActivity.mainHandlerHolder, CMainActivity.connectivityManager);
			// With a non-empty SIM subscriber id, only the network monitor is started here.
			// Without one, the navigation thread starts, the 1027 toast is shown and the splash
			// ends through 1015 after 3 s.
			if (AppConfig.simSubscriberId != null && !AppConfig.simSubscriberId.equals("")) {
				CMainActivity.networkMonitor.getNetHandler().sendEmptyMessage(1003);
			} else {
				CMainActivity.navThread.getHandler().sendEmptyMessage(1003);
				CMainActivity.mainHandler.sendEmptyMessage(1027);
				CMainActivity.mainHandler.sendEmptyMessageDelayed(1015, 3000L);
			}
			// The CDR manager is started on both paths.
			CMainActivity.pttCdrManager.getHandler().sendEmptyMessage(1003);
			break;
		}
		case 1007: { // dial out to the service center or the personal assistant
			// The orientation and dial target are stored on the activity before the branch, even
			// when the name matches neither target.
			activity.orientation = activity.getResources().getConfiguration().orientation;
			activity.dialTarget = (CalledUser) msg.obj;
			// The target is chosen by exact name match. A name that matches neither branch places
			// no call and changes no state.
			if (activity.dialTarget.name.equals("\u5ba2\u670d\u4e2d\u5fc3")) {
				// The inflater and the overlay view are created on first use and reused
				// afterwards. The cancel button listener is attached on every call.
				if (CMainActivity.layoutInflater == null) {
					CMainActivity.layoutInflater = (LayoutInflater) activity.getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				if (CMainActivity.dialoutView == null) {
					CMainActivity.dialoutView = CMainActivity.layoutInflater.inflate(R.layout.main_activity_ll_dialout,
							null);
				}
				CMainActivity.cancelButton = (ImageView) CMainActivity.dialoutView
						.findViewById(R.id.mainactivity_but_cancel);
				CMainActivity.cancelButton.setOnClickListener(CMainActivity.clickListener);
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + activity.dialTarget.number));
				activity.startActivity(intent);
				SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()), 100,
						"\u547c\u53eb\u5ba2\u670d\u4e2d\u5fc3", 0, activity.dialTarget.number));
				// callState 1, followed by 1080, makes the dial-out indicator visible on the main
				// screen.
				CMainActivity.callMonitor.callState = 1;
				CMainActivity.mainHandler.sendEmptyMessage(1080);
				try {
					// Both overlays are added in one try block. An exception, such as a view that
					// an earlier call already attached, is ignored, and the second add is skipped
					// if the first one throws.
					CMainActivity.windowManager.addView(CMainActivity.blackBackground, CMainActivity.overlayParams);
					CMainActivity.windowManager.addView(CMainActivity.dialoutView, CMainActivity.overlayParams);
				} catch (Exception e) {
				}
				// Message 1045 removes both overlays 10 s later.
				CMainActivity.mainHandler.sendEmptyMessageDelayed(1045, 10000L);
				break;
			}
			if (activity.dialTarget.name.equals("\u79c1\u4eba\u52a9\u7406")) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + activity.dialTarget.number));
				activity.startActivity(intent);
				SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()), 102,
						"\u547c\u53eb\u79c1\u4eba\u52a9\u7406", 0, activity.dialTarget.number));
				// Through 1080, callState 2 switches the logo to its hang-on image. Message 1079,
				// 10 s later, starts the chain that brings the app back to the foreground.
				CMainActivity.callMonitor.callState = 2;
				CMainActivity.mainHandler.sendEmptyMessage(1080);
				CMainActivity.mainHandler.sendEmptyMessageDelayed(1079, 10000L);
			}
			break;
		}
		case 1008: {
			Log.i("ProcessLog", "\u767b\u51fa\u8fd4\u56de\uff1a" + msg.arg1);
			break;
		}
		case 1009: { // heartbeat reply
			// heartbeatCount counts every reply. The toast below appears only on the first reply,
			// and only when it carries a connectId of zero or less.
			AppConfig.heartbeatCount += 1L;
			CalledNumber obj = (CalledNumber) msg.obj;
			AppConfig.connectId = obj.connectId;
			Log.i("ProcessLog",
					"\u63a5\u6536\u5230\u5fc3\u8df3\u8fd4\u56de   ConnectID:" + obj.connectId + "  MSISDN:" + obj.msisdn);
			if (AppConfig.heartbeatCount == 1L && AppConfig.connectId <= 0) {
				CommonUtil.showToast(activity.getApplicationContext(),
						"\u4f60\u8fd8\u6ca1\u6ce8\u518c\u8d26\u53f7\uff0c\u8bf7\u5148\u6ce8\u518c", Toast.LENGTH_SHORT);
			}
			break;
		}
		case 1010: { // new short messages: notify and update the unread icon
			// The channel is created on every message. The platform treats creating an existing
			// channel id as an update, so no duplicate channel results.
			NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel("news", "\u7b80\u8baf",
					NotificationManager.IMPORTANCE_DEFAULT));
			Intent intent = new Intent(activity, CShortNewsActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			Notification myNoti = new Notification.Builder(activity, "news").setSmallIcon(R.drawable.logo)
					.setTicker("\u4e00\u952e\u5bfc\u822a").setWhen(System.currentTimeMillis())
					.setContentTitle("\u6536\u5230" + msg.obj + "\u6761\u65b0\u7b80\u8baf")
					.setContentText("\u9a6c\u4e0a\u67e5\u770b").setContentIntent(contentIntent).build();
			// The notification id is always 0, so each new notification replaces the previous one.
			// msg.obj supplies the count shown in the title.
			nm.notify(0, myNoti);
			// The unread icon is updated only when the SMS database helper exists and the main
			// screen built by 1015 has its icon.
			if (SmsDao.dbHelper != null && CMainActivity.newMessageIcon != null) {
				if (SmsDao.countUnread() > 0) {
					CMainActivity.newMessageIcon.setVisibility(View.VISIBLE);
				} else {
					CMainActivity.newMessageIcon.setVisibility(View.GONE);
				}
			}
			break;
		}
		case 1011: {
			// searchMode is set to 1 here and back to 0 by message 1012.
			CSearchPoiActivity.searchMode = 1;
			Log.i("ProcessLog", "\u7f51\u7edc\u53ef\u7528...");
			break;
		}
		case 1012: {
			CSearchPoiActivity.searchMode = 0;
			CommonUtil.showToast(activity, "\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u5148\u8fde\u63a5\u7f51\u7edc\uff01",
					Toast.LENGTH_SHORT);
			Log.i("ProcessLog", "\u7f51\u7edc\u4e0d\u53ef\u7528...CheckNetCount" + AppConfig.lastBackTime);
			break;
		}
		case 1013: { // show the update dialog
			// The update popup's views are kept in CMainActivity statics so that progress (1025),
			// completion (1026) and failure (1082) can update or dismiss the popup later.
			View loginView = activity.getLayoutInflater().inflate(R.layout.layout_dialog_system_update, null);
			CMainActivity.updateContentLayout = (LinearLayout) loginView
					.findViewById(R.id.lnlo_updateContent_dialog_update);
			CMainActivity.downloadLayout = (LinearLayout) loginView.findViewById(R.id.lnlo_download_dialog_update);
			CMainActivity.notFoundLayout = (LinearLayout) loginView.findViewById(R.id.lnlo_notfound_dialog_update);
			CMainActivity.lineLayout = (LinearLayout) loginView.findViewById(R.id.lnlo_line_dialog_update);
			CMainActivity.progressLayout = (LinearLayout) loginView.findViewById(R.id.lnlo_progress_update);
			CMainActivity.progressBgLayout = (LinearLayout) loginView.findViewById(R.id.lnlo_progress_bg_update);
			CMainActivity.nameText = (TextView) loginView.findViewById(R.id.tex_update_dialog_update);
			CMainActivity.hintText = (TextView) loginView.findViewById(R.id.tex_cancle_dialog_update);
			CMainActivity.titleText = (TextView) loginView.findViewById(R.id.tex_name_dialog_update);
			CMainActivity.timeText = (TextView) loginView.findViewById(R.id.tex_size_dialog_update);
			CMainActivity.statusText = (TextView) loginView.findViewById(R.id.tex_date_dialog_update);
			CMainActivity.numberText = (TextView) loginView.findViewById(R.id.tex_progress_update);
			CMainActivity.nameText.setOnClickListener(CMainActivity.clickListener);
			CMainActivity.hintText.setOnClickListener(CMainActivity.clickListener);
			CMainActivity.menuPopup = new PopupWindow(loginView, -1, -1);
			CMainActivity.menuPopup.setFocusable(true);
			CMainActivity.menuPopup.setBackgroundDrawable(new BitmapDrawable());
			CMainActivity.updateContentLayout.setVisibility(View.VISIBLE);
			CMainActivity.downloadLayout.setVisibility(View.GONE);
			CMainActivity.notFoundLayout.setVisibility(View.GONE);
			// AppConfig.updateInfo must already be filled in, because its version, size and update
			// time are read here without checks.
			CMainActivity.titleText.setText("\u4e00\u952e\u5bfc\u822a v" + AppConfig.updateInfo.version);
			CMainActivity.timeText.setText(AppConfig.updateInfo.size);
			CMainActivity.statusText.setText(AppConfig.updateInfo.updateTime);
			activity.registerPreDrawListener();
			CMainActivity.nameText.setText("\u66f4\u65b0");
			CMainActivity.nameText.setVisibility(View.VISIBLE);
			CMainActivity.lineLayout.setVisibility(View.VISIBLE);
			CMainActivity.hintText.setText("\u53d6\u6d88");
			// If the popup cannot be shown, startup continues instead: the network monitor
			// receives 1024, and the main screen is built through 1015 after 3 s.
			try {
				CMainActivity.menuPopup.showAtLocation(CMainActivity.menuPopup.getContentView(), Gravity.CENTER, 0, 0);
				CMainActivity.menuPopup.setOnDismissListener(new PopupDismissListener(this));
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("ProcessLog", e.toString());
				CMainActivity.networkMonitor.getNetHandler().sendEmptyMessage(1024);
				CMainActivity.mainHandler.sendEmptyMessageDelayed(1015, 3000L);
			}
			Log.i("ProcessLog", "\u7a0b\u5e8f\u66f4\u65b0");
			break;
		}
		case 1015: { // splash finished, build the main screen
			Log.i("ProcessLog", "\u5f00\u673a\u753b\u9762\u7ed3\u675f");
			// Replaces the splash layout with the main layout. Every view lookup below depends on
			// this call coming first.
			CMainActivity.instance.setContentView(R.layout.activity_main);
			CMainActivity.marqueeText = (CMarqueeText) CMainActivity.instance.findViewById(R.id.tv_main_news);
			CMainActivity.marqueeText.setText(AppConfig.slogan);
			CMainActivity.optionsPanel = (LinearLayout) CMainActivity.instance.findViewById(R.id.lnlo_Menu_More);
			CMainActivity.menuButton = (ImageView) CMainActivity.instance.findViewById(R.id.menu);
			CMainActivity.logoView = (ImageView) CMainActivity.instance.findViewById(R.id.logo);
			CMainActivity.newMessageIcon = (ImageView) CMainActivity.instance
					.findViewById(R.id.LinearLayout_Main_ShortMessage_IV_New);
			CMainActivity.dialoutButton = (Button) CMainActivity.instance.findViewById(R.id.CMainActivity_BT_Dialout);
			CMainActivity.navigateButton = (Button) CMainActivity.instance.findViewById(R.id.LinearLayout_Main_Navigate);
			CMainActivity.fansButton = (Button) CMainActivity.instance.findViewById(R.id.LinearLayout_Main_Talkback);
			CMainActivity.musicButton = (Button) CMainActivity.instance
					.findViewById(R.id.LinearLayout_Main_ShortMessage);
			CMainActivity.routeIcon = (ImageView) CMainActivity.instance
					.findViewById(R.id.LinearLayout_Main_ShortMessage_Speaking);
			CMainActivity.dialoutIndicator = (ImageView) CMainActivity.instance
					.findViewById(R.id.LinearLayout_Main_Dialout_Speaking);
			CMainActivity.dialView = (ImageView) CMainActivity.instance.findViewById(R.id.dial);
			TextView txv_Exit = (TextView) CMainActivity.instance.findViewById(R.id.txv_Exit);
			TextView txv_Log = (TextView) CMainActivity.instance.findViewById(R.id.txv_Log);
			TextView txv_Download = (TextView) CMainActivity.instance.findViewById(R.id.CMainActivity_TV_Download);
			TextView txv_MyInfo = (TextView) CMainActivity.instance.findViewById(R.id.CMainActivity_TV_MyInfo);
			TextView txv_Version = (TextView) CMainActivity.instance.findViewById(R.id.txv_Version);
			TextView txv_Exit2 = (TextView) CMainActivity.instance.findViewById(R.id.txv_Exit2);
			TextView txv_Log2 = (TextView) CMainActivity.instance.findViewById(R.id.txv_Log2);
			TextView txv_Download2 = (TextView) CMainActivity.instance.findViewById(R.id.CMainActivity_TV_Download2);
			TextView txv_MyInfo2 = (TextView) CMainActivity.instance.findViewById(R.id.CMainActivity_TV_MyInfo2);
			TextView txv_Version2 = (TextView) CMainActivity.instance.findViewById(R.id.txv_Version2);
			TextView txv_Register = (TextView) CMainActivity.instance.findViewById(R.id.CMainActivity_TV_Register);
			// All the views below share CMainActivity.clickListener, which 1003 creates, so 1003
			// must have run before this message.
			CMainActivity.startupDone = true;
			UserSession.init(CommonUtil.getPhoneNumber(activity), CommonUtil.getDeviceId(activity));
			txv_Exit.setOnClickListener(CMainActivity.clickListener);
			txv_Log.setOnClickListener(CMainActivity.clickListener);
			txv_MyInfo.setOnClickListener(CMainActivity.clickListener);
			txv_Version.setOnClickListener(CMainActivity.clickListener);
			txv_Download.setOnClickListener(CMainActivity.clickListener);
			txv_Exit2.setOnClickListener(CMainActivity.clickListener);
			txv_Log2.setOnClickListener(CMainActivity.clickListener);
			txv_Download2.setOnClickListener(CMainActivity.clickListener);
			txv_MyInfo2.setOnClickListener(CMainActivity.clickListener);
			txv_Version2.setOnClickListener(CMainActivity.clickListener);
			txv_Register.setOnClickListener(CMainActivity.clickListener);
			CMainActivity.menuButton.setOnClickListener(CMainActivity.clickListener);
			CMainActivity.logoView.setOnClickListener(CMainActivity.clickListener);
			CMainActivity.dialoutButton.setOnClickListener(CMainActivity.clickListener);
			CMainActivity.navigateButton.setOnClickListener(CMainActivity.clickListener);
			CMainActivity.fansButton.setOnClickListener(CMainActivity.clickListener);
			CMainActivity.musicButton.setOnClickListener(CMainActivity.clickListener);
			CMainActivity.dialView.setOnClickListener(CMainActivity.clickListener);
			if (SmsDao.dbHelper != null && CMainActivity.newMessageIcon != null) {
				if (SmsDao.countUnread() > 0) {
					CMainActivity.newMessageIcon.setVisibility(View.VISIBLE);
				} else {
					CMainActivity.newMessageIcon.setVisibility(View.GONE);
				}
			}
			// A scroll text already delivered by NoticeThread replaces the slogan set above. An
			// empty string keeps the slogan.
			if (CMainActivity.marqueeText != null && !NoticeThread.scrollText.equals("")) {
				CMainActivity.marqueeText.setText(NoticeThread.scrollText);
			}
			CMainActivity.optionsMenuEnabled = true;
			// try to switch GPS on through the settings widget, remind the user if it stays off
			if (!CMainActivity.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Intent intent = new Intent();
				intent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
				intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
				intent.setData(Uri.parse("custom:3"));
				try {
					// Sends the broadcast and then waits 2 s for the provider to change. If GPS is
					// still off, 1083 shows the GPS dialog. Any exception is only logged, and in
					// that case no dialog appears.
					PendingIntent.getBroadcast(CMainActivity.instance, 0, intent, PendingIntent.FLAG_IMMUTABLE).send();
					Thread.sleep(2000L);
					if (!CMainActivity.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						CMainActivity.mainHandler.sendEmptyMessage(1083);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		case 1019: {
			Log.i("ProcessLog", "\u9000\u51fa\u7a0b\u5e8f---------");
			AppConfig.processRunning = false;
			activity.startNetCheckThread();
			activity.exitApp();
			break;
		}
		case 1025: // download progress
			CMainActivity.numberText.setText(msg.arg1 + "%");
			// The bar width is panelWidth scaled by the percentage in arg1. For example, a
			// panelWidth of 400 and an arg1 of 35 give 400 * 0.35 = 140.
			CMainActivity.panelParams.width = (int) (CMainActivity.panelWidth * (msg.arg1 / 100.0F));
			CMainActivity.progressLayout.setLayoutParams(CMainActivity.panelParams);
			CMainActivity.progressLayout.setVisibility(View.VISIBLE);
			break;
		case 1026: { // download complete, install the apk
			// msg.obj is the path of the downloaded file. It only decides whether to install; the
			// install itself opens UpdateFileProvider.APK_URI.
			File file = new File((String) msg.obj);
			if (file.exists()) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setDataAndType(UpdateFileProvider.APK_URI, "application/vnd.android.package-archive");
				// Grants read permission on the content URI so the activity that handles the
				// package can open it.
				it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				activity.startActivity(it);
				try {
					SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()), 500,
							"\u5b89\u88c5\u65b0\u7248\u672capk", 0, "\u7248\u672c\uff1a" + AppConfig.updateInfo.version
									+ "\n\u4e0b\u8f7d\u5730\u5740\uff1a" + AppConfig.updateInfo.updateUrl));
					CMainActivity.menuPopup.dismiss();
				} catch (Exception e) {
					Log.i("ProcessLog", "UpdateWindow.dismiss---error" + e.toString());
				}
				// After the install screen is launched, the app exits through 1019, even if
				// logging or dismissing the popup threw an exception.
				CMainActivity.mainHandler.sendEmptyMessage(1019);
			}
			break;
		}
		case 1027:
			CommonUtil.showToast(activity.getApplicationContext(),
					"\u68c0\u6d4b\u4e0d\u5230SIM\u5361\u3002\u4f7f\u7528 \u79d8\u4e66/\u5bf9\u8bb2/\u7b80\u8baf \u7b49\u7528\u6237\u529f\u80fd\uff0c\u8bf7\u63d2\u5165SIM\u5361\u3002",
					Toast.LENGTH_SHORT);
			break;
		case 1028:
			try {
				// Removes only the dial-out view, then sends 1045 to the call monitor's handler.
				// If the removal throws, the call monitor is not notified.
				CMainActivity.windowManager.removeView(CMainActivity.dialoutView);
				CMainActivity.callMonitor.getHandler().sendEmptyMessage(1045);
			} catch (Exception e) {
			}
			break;
		case 1032: { // scrolling news text, retried until the view exists
			// Until 1015 has looked up the marquee view, the text is reposted every 200 ms with
			// the same object.
			if (CMainActivity.marqueeText != null) {
				CMainActivity.marqueeText.setText(String.valueOf(msg.obj));
				break;
			}
			CMainActivity.mainHandler.sendMessageDelayed(CMainActivity.mainHandler.obtainMessage(msg.what, msg.obj),
					200L);
			break;
		}
		case 1034: { // proxy dial request, counting down before dialing
			CalledUser obj = (CalledUser) msg.obj;
			// Removes pending ticks so that only the chain continued from this message remains, as
			// in 1001.
			CMainActivity.mainHandler.removeMessages(1034);
			// A proxy dial waits, reposted after retryDelay with arg1 unchanged, while the network
			// talk state (retryLimit) is 1 or 8 or the circuit-switched uiState is between 10 and
			// 13.
			if (CMainActivity.conferManager != null && (CMainActivity.conferManager.retryLimit == 1
					|| CMainActivity.conferManager.uiState == 10 || CMainActivity.conferManager.retryLimit == 8
					|| CMainActivity.conferManager.uiState == 13 || CMainActivity.conferManager.uiState == 11
					|| CMainActivity.conferManager.uiState == 12)) {
				Message retry = new Message();
				retry.arg1 = msg.arg1;
				retry.obj = msg.obj;
				retry.what = 1034;
				CMainActivity.mainHandler.sendMessageDelayed(retry, AppConfig.retryDelay);
				break;
			}
			// An idle call state (0) becomes 5, and 1080 refreshes the icons, which shows the dial
			// view with its hang-on image. This runs on any tick that gets this far but changes
			// the state only once.
			if (CMainActivity.callMonitor != null && CMainActivity.callMonitor.callState == 0) {
				CMainActivity.callMonitor.callState = 5;
				CMainActivity.mainHandler.sendEmptyMessage(1080);
			}
			// This is the same busy check as in 1001, except this chain may continue when
			// sourceFlag is IDLE or already DIALOUT.
			if (CMainActivity.sourceFlag != AppState.IDLE && CMainActivity.sourceFlag != AppState.DIALOUT) {
				Message retry = new Message();
				retry.arg1 = msg.arg1;
				retry.obj = msg.obj;
				retry.what = 1034;
				CMainActivity.mainHandler.sendMessageDelayed(retry, AppConfig.retryDelay);
				break;
			}
			// The opening tick claims DIALOUT, speaks the callee's name and number, and shows the
			// prompt dialog. Ticks then follow every second until arg1 reaches 0, when
			// startDialout places the call.
			if (msg.arg1 == AppConfig.countdownSeconds) {
				CMainActivity.sourceFlag = AppState.DIALOUT;
				BNTTSPlayer.playTTSText("\u6536\u5230\u65b0\u4ee3\u62e8\u7535\u8bdd\uff1b\u88ab\u53eb\u540d\u79f0:" + obj.name
						+ ";\u88ab\u53eb\u53f7\u7801\uff1a" + obj.number + ";\u662f\u5426\u8fdb\u884c\u62e8\u6253\u3002", 0);
				CMainActivity.promptDialog = activity.createDialoutDialog((CalledUser) msg.obj);
				CMainActivity.promptDialog.setCanceledOnTouchOutside(false);
				CMainActivity.promptDialog.setCancelable(false);
				CMainActivity.promptDialog.getWindow().setType(2003);
				CMainActivity.promptDialog.show();
				Message next = new Message();
				next.arg1 = msg.arg1 - 1;
				next.obj = msg.obj;
				next.what = 1034;
				CMainActivity.mainHandler.sendMessageDelayed(next, 1000L);
				break;
			}
			if (msg.arg1 == 0) {
				activity.startDialout(obj);
				break;
			}
			// Later ticks rewrite the dialog with the name, the number and the seconds left.
			CMainActivity.promptDialog.setMessage(obj.name + "\r\n" + obj.number + "\r\n"
					+ "                           (" + msg.arg1 + ")\u79d2");
			Message next = new Message();
			next.arg1 = msg.arg1 - 1;
			next.obj = msg.obj;
			next.what = 1034;
			CMainActivity.mainHandler.sendMessageDelayed(next, 1000L);
			break;
		}
		case 1035:
			CMainActivity.backPressCount = 0;
			break;
		case 1041: { // network talk state changed
			// retryLimit holds the network talk state that this switch reads.
			Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a" + CMainActivity.conferManager.retryLimit);
			switch (CMainActivity.conferManager.retryLimit) {
			case 0: {
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u7a7a\u95f2");
				// Teardown happens only when a callMode 0 talk was running. Otherwise the method
				// returns at once and skips the forwarding and music handling that other states
				// get.
				if (CMainActivity.routeIcon != null && CMainActivity.conferManager.callMode == 0) {
					CMainActivity.routeIcon.setVisibility(View.GONE);
					CMainActivity.audioManager.setStreamVolume(3, CMainActivity.audioManager.getStreamMaxVolume(3), 8);
					if (ConferManager.conferName != null && !ConferManager.conferName.equals("")) {
						SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()), 303,
								"\u7ed3\u675f\u5bf9\u8bb2", 0, ConferManager.conferName));
						ConferManager.conferName = null;
					}
					// Unlike the -1041 teardown, this replaces only memberState and leaves
					// conferState and the CDR unchanged.
					CMainActivity.conferManager.memberState = new ConferSchedule();
					CMainActivity.conferManager.callMode = -1;
					CommonUtil.showToast(activity.getApplicationContext(), "\u5bf9\u8bb2\u7ed3\u675f", Toast.LENGTH_SHORT);
					try {
						Thread.sleep(1000L);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// An arg1 of 1 suppresses the spoken end announcement, but the toast has
					// already been shown and the one-second pause still applies.
					if (msg.arg1 != 1) {
						if (!CMainActivity.conferManager.waitingForEnd) {
							BNTTSPlayer.playTTSText("\u5bf9\u8bb2\u7ed3\u675f", 0);
						} else {
							BNTTSPlayer.playTTSText("\u9000\u51fa\u5bf9\u8bb2", 0);
						}
					}
					CMainActivity.conferManager.recentCalls.clear();
					CMainActivity.conferManager.waitingForEnd = false;
					CommonUtil.dismissProgressDialog();
					break;
				}
				// nothing to reset: the state is not forwarded
				return;
			}
			case 1: {
				BNTTSPlayer.getTTSState();
				SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()), 301,
						"\u63a5\u5165\u5bf9\u8bb2", 0, ConferManager.conferName));
				CMainActivity.routeIcon.setVisibility(View.VISIBLE);
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u5fd9\u788c");
				// Lowers stream 3 to 80% of its maximum, truncated toward zero. For example, a
				// maximum of 15 gives (int) 12.0 = 12.
				CMainActivity.audioManager.setStreamVolume(3,
						(int) (CMainActivity.audioManager.getStreamMaxVolume(3) * 0.8), 8);
				CommonUtil.showToast(activity.getApplicationContext(), "\u7f51\u7edc\u5bf9\u8bb2\u5df2\u63a5\u901a",
						Toast.LENGTH_SHORT);
				BNTTSPlayer.playTTSText("\u5bf9\u8bb2\u5f00\u59cb", 0);
				break;
			}
			case 2: {
				// State 2 is consumed at once by setting retryLimit back to 0. The forwarding and
				// the music check below therefore both see 0, and music resumes.
				CMainActivity.conferManager.retryLimit = 0;
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u6ce8\u518c\u6210\u529f");
				break;
			}
			case 3: {
				// Posts the text as message 1065, so the toast is shown on a later pass through
				// the queue.
				CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(1065,
						"\u5bf9\u8bb2\u6b63\u5728\u521d\u59cb\u5316,\u8bf7\u7a0d\u7b49\uff01"));
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u6ce8\u518c\u5931\u8d25");
				break;
			}
			case 4: {
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u6ce8\u9500\u6210\u529f");
				break;
			}
			case 5: {
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u6ce8\u9500\u5931\u8d25");
				break;
			}
			case 6: {
				CMainActivity.routeIcon.setVisibility(View.VISIBLE);
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u6b63\u5728\u547c\u53eb");
				CommonUtil.showToast(activity.getApplicationContext(),
						"\u7f51\u7edc\u5bf9\u8bb2\u6b63\u5728\u547c\u53eb\uff0c\u8bf7\u7a0d\u540e...", Toast.LENGTH_SHORT);
				break;
			}
			case 8: {
				BNTTSPlayer.getTTSState();
				CMainActivity.routeIcon.setVisibility(View.VISIBLE);
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001:\u547c\u53eb\u5b8c\u6210");
				CommonUtil.showToast(activity.getApplicationContext(),
						"\u7f51\u7edc\u5bf9\u8bb2\u6b63\u5728\u8fde\u63a5\uff0c\u8bf7\u7a0d\u540e...", Toast.LENGTH_SHORT);
				break;
			}
			default:
				break;
			}
			// The forwarding and the music rule mirror -1041, but pause only while retryLimit is 1
			// instead of uiState 10.
			if (CMainActivity.navThread.getTargetHandler() != null) {
				CMainActivity.navThread.getTargetHandler().sendEmptyMessage(1041);
			}
			if (CSearchPoiActivity.handler != null) {
				CSearchPoiActivity.handler.sendEmptyMessage(1041);
			}
			if (CMainActivity.conferManager.retryLimit == 1) {
				if (CMainActivity.musicManager != null) {
					CMainActivity.musicManager.pausePlayback();
				}
			} else {
				if (CMainActivity.musicManager != null) {
					CMainActivity.musicManager.resumePlayback();
				}
			}
			break;
		}
		case 1045: { // close the dial-out overlay
			// Each removal has its own try block, so a view that was never added, or was already
			// removed, does not leave the other one attached.
			try {
				CMainActivity.windowManager.removeView(CMainActivity.dialoutView);
			} catch (Exception e) {
			}
			try {
				CMainActivity.windowManager.removeView(CMainActivity.blackBackground);
			} catch (Exception e) {
			}
			break;
		}
		case 1047: {
			Log.i("ProcessLog", "HTCAnimation---\u5f00\u542f\u6570\u636e\u7ebf\u7a0b");
			// Starts each worker by sending it 1003. Their objects must already have been built by
			// message 1003 of this handler.
			CMainActivity.callMonitor.getHandler().sendEmptyMessage(1003);
			CMainActivity.navThread.getHandler().sendEmptyMessage(1003);
			CMainActivity.noticeThread.getHandler().sendEmptyMessage(1003);
			CMainActivity.conferManager.getHandler().sendEmptyMessage(1003);
			CMainActivity.networkThread.getHandler().sendEmptyMessage(1003);
			CMainActivity.locationThread.getHandler().sendEmptyMessage(1003);
			Log.i("ProcessLog", "\u542f\u52a8\u5b8c\u6210");
			break;
		}
		case 1056:
			try {
				// msg.obj must be a JSON string with a "Message" field. A parse error or a missing
				// field is only logged, and no toast is shown.
				JSONObject object = new JSONObject((String) msg.obj);
				CommonUtil.showToast(activity.getApplicationContext(), object.getString("Message"), Toast.LENGTH_SHORT);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 1065:
			CommonUtil.showToast(activity.getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT);
			break;
		case 1073:
			// Pending duplicates of 1073 are dropped. The dialog appears only if retryLimit is
			// still 6 when this message is handled, so a request whose state has already moved on
			// is ignored.
			removeMessages(1073);
			if (CMainActivity.conferManager != null && CMainActivity.conferManager.retryLimit == 6) {
				CMainActivity.pttCallDialog = activity.createPttCallDialog();
				CMainActivity.pttCallDialog.setCanceledOnTouchOutside(false);
				CMainActivity.pttCallDialog.setCancelable(false);
				CMainActivity.pttCallDialog.getWindow().setType(2003);
				CMainActivity.pttCallDialog.show();
			}
			break;
		case 1075:
			// Pending duplicate requests are dropped before the confirmation dialog is created. A
			// confirmation dialog that is already showing is not closed.
			removeMessages(1075);
			CMainActivity.confirmDialog = activity.createConfirmDialog();
			CMainActivity.confirmDialog.setCanceledOnTouchOutside(false);
			CMainActivity.confirmDialog.setCancelable(false);
			CMainActivity.confirmDialog.getWindow().setType(2003);
			CMainActivity.confirmDialog.show();
			break;
		case 1079: { // bring the app back to the foreground, a few times
			// Runs a chain of up to five foreground launches 500 ms apart, then resets exitCount
			// so a later 1079 starts a new chain. For example, starting at 0, launches happen at
			// counts 0 to 4, and the message at count 5 only resets the counter.
			if (CMainActivity.exitCount < 5) {
				// On releases after KitKat, the top task is checked. If its top activity belongs
				// to this package, that activity is brought forward; otherwise the main activity
				// is launched as from the launcher. Failures are logged and still count toward the
				// five.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					try {
						ComponentName topActivity = ((ActivityManager) CMainActivity.instance
								.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
						if (topActivity.getPackageName().equals(activity.getPackageName())) {
							Intent newIntent = new Intent();
							newIntent.setComponent(topActivity);
							newIntent.setFlags(270663680);
							activity.getApplicationContext().startActivity(newIntent);
						} else {
							Intent newIntent = new Intent(activity.getApplicationContext(), CMainActivity.class);
							newIntent.setAction("android.intent.action.MAIN");
							newIntent.addCategory("android.intent.category.LAUNCHER");
							newIntent.addFlags(270663680);
							activity.getApplicationContext().startActivity(newIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Intent newIntent = new Intent(activity.getApplicationContext(), CMainActivity.class);
					newIntent.setAction("android.intent.action.MAIN");
					newIntent.addCategory("android.intent.category.LAUNCHER");
					newIntent.addFlags(270663680);
					activity.getApplicationContext().startActivity(newIntent);
				}
				Log.i("ProcessLog", "\u56de\u5230\u4e3b\u754c\u9762");
				CMainActivity.exitCount = CMainActivity.exitCount + 1;
				CMainActivity.mainHandler.sendEmptyMessageDelayed(1079, 500L);
				break;
			}
			CMainActivity.exitCount = 0;
			break;
		}
		case 1080: { // phone call state changed
			Log.i("ProcessLog", "\u79d8\u4e66\u72b6\u6001\uff1a" + CMainActivity.callMonitor.callState);
			// Maps callState to icons. State 0 restores the defaults and hides the dial view; 1
			// shows the dial-out indicator; 2 swaps the logo; 3 and 5 show the dial view with the
			// hang-on image, and 4 with the hang-off image. Each view is skipped while it is still
			// null before 1015.
			switch (CMainActivity.callMonitor.callState) {
			case 0:
				if (CMainActivity.dialoutIndicator != null) {
					CMainActivity.dialoutIndicator.setVisibility(View.GONE);
				}
				if (CMainActivity.logoView != null) {
					CMainActivity.logoView.setImageResource(R.drawable.main_activity_logo);
				}
				if (CMainActivity.dialView != null) {
					CMainActivity.dialView.setImageResource(R.drawable.main_hangoff);
					CMainActivity.dialView.setVisibility(View.GONE);
				}
				break;
			case 1:
				if (CMainActivity.dialoutIndicator != null) {
					CMainActivity.dialoutIndicator.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				if (CMainActivity.logoView != null) {
					CMainActivity.logoView.setImageResource(R.drawable.main_activity_logo_hangon);
				}
				break;
			case 3:
				if (CMainActivity.dialView != null) {
					CMainActivity.dialView.setVisibility(View.VISIBLE);
					CMainActivity.dialView.setImageResource(R.drawable.main_hangon);
				}
				break;
			case 4:
				if (CMainActivity.dialView != null) {
					CMainActivity.dialView.setVisibility(View.VISIBLE);
					CMainActivity.dialView.setImageResource(R.drawable.main_hangoff);
				}
				break;
			case 5:
				if (CMainActivity.dialView != null) {
					CMainActivity.dialView.setVisibility(View.VISIBLE);
					CMainActivity.dialView.setImageResource(R.drawable.main_hangon);
				}
				break;
			default:
				break;
			}
			// Forwarded as in the talk-state cases, so that other screens can mirror the call
			// state.
			if (CMainActivity.navThread.getTargetHandler() != null) {
				CMainActivity.navThread.getTargetHandler().sendEmptyMessage(1080);
			}
			if (CSearchPoiActivity.handler != null) {
				CSearchPoiActivity.handler.sendEmptyMessage(1080);
			}
			break;
		}
		case 1082: // update failed
			// arg1 carries the failure code. Codes 501 and 502 offer a retry dialog, 504 closes
			// the update popup and offers only an acknowledge button, and any other code is
			// ignored.
			switch (msg.arg1) {
			case 501: {
				SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()), 501,
						"\u66f4\u65b0\u5931\u8d25,\u66f4\u65b0\u5305\u635f\u574f", 0, "\u7248\u672c\uff1a"
								+ AppConfig.updateInfo.version + "\n\u4e0b\u8f7d\u5730\u5740\uff1a" + AppConfig.updateInfo.updateUrl));
				AlertDialog.Builder builder = new AlertDialog.Builder(CMainActivity.instance);
				builder.setMessage("\u8f6f\u4ef6\u66f4\u65b0\u5305\u906d\u5230\u635f\u574f\uff01\u662f\u5426\u91cd\u65b0\u66f4\u65b0\uff1f");
				builder.setTitle("\u66f4\u65b0\u5931\u8d25");
				builder.setPositiveButton("\u786e\u5b9a", new UpdateDownloadListener(this));
				builder.setNegativeButton("\u53d6\u6d88", new DismissDialogListener(this));
				builder.show();
				break;
			}
			case 502: {
				SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()), 502,
						"\u66f4\u65b0\u5931\u8d25,\u539f\u56e0\u672a\u77e5", 0, "\u7248\u672c\uff1a"
								+ AppConfig.updateInfo.version + "\n\u4e0b\u8f7d\u5730\u5740\uff1a" + AppConfig.updateInfo.updateUrl));
				AlertDialog.Builder builder = new AlertDialog.Builder(CMainActivity.instance);
				builder.setMessage(
						"\u8f6f\u4ef6\u66f4\u65b0\u5931\u8d25\uff01\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\n\u662f\u5426\u91cd\u65b0\u66f4\u65b0\uff1f");
				builder.setTitle("\u66f4\u65b0\u5931\u8d25");
				builder.setPositiveButton("\u786e\u5b9a", new UpdateDownloadConfirmListener(this));
				builder.setNegativeButton("\u53d6\u6d88", new DismissProgressListener(this));
				// Only the 502 dialog cannot be cancelled, so the user has to pick one of its two
				// buttons.
				builder.setCancelable(false);
				builder.show();
				break;
			}
			case 504: {
				try {
					CMainActivity.menuPopup.dismiss();
				} catch (Exception e) {
				}
				SysLogDao.insert(new HistoryRecord(-1, new Date(System.currentTimeMillis()), 502,
						"\u66f4\u65b0\u5931\u8d25,\u5b58\u50a8\u5361\u7a7a\u95f4\u4e0d\u8db3", 0, "\u7248\u672c\uff1a"
								+ AppConfig.updateInfo.version + "\n\u4e0b\u8f7d\u5730\u5740\uff1a" + AppConfig.updateInfo.updateUrl));
				AlertDialog.Builder builder = new AlertDialog.Builder(CMainActivity.instance);
				builder.setMessage("\u5b58\u50a8\u5361\u7a7a\u95f4\u4e0d\u8db3\uff0c\u8f6f\u4ef6\u66f4\u65b0\u5931\u8d25\uff01");
				builder.setTitle("\u66f4\u65b0\u5931\u8d25");
				builder.setPositiveButton("\u786e\u5b9a", new DialogCloseListener(this));
				builder.show();
				break;
			}
			default:
				break;
			}
			break;
		case 1083: // GPS still off
			// Drops queued repeats so that each burst of requests creates one GPS dialog.
			removeMessages(1083);
			CMainActivity.gpsDialog = activity.createGpsDialog();
			CMainActivity.gpsDialog.setCanceledOnTouchOutside(false);
			CMainActivity.gpsDialog.setCancelable(false);
			CMainActivity.gpsDialog.getWindow().setType(2003);
			CMainActivity.gpsDialog.show();
			break;
		case 1085:
			AppConfig.appPaused = true;
			break;
		case 1086:
			AppConfig.appPaused = false;
			break;
		case 1095: { // incoming call from a fan
			// Starts the incoming call screen from the application context, putting the caller's
			// IMSI, MSISDN, name and id in a bundle. msg.obj must be a CFans.
			Intent newIntent = new Intent(activity, CCallActivity.class);
			CFans fans = (CFans) msg.obj;
			Bundle bundle = new Bundle();
			bundle.putBoolean("Isincoming", true);
			bundle.putString("IMSI", fans.IMSI);
			bundle.putString("MSISDN", fans.MSISDN);
			bundle.putString("UserName", fans.UserName);
			bundle.putInt("UserID", fans.UserID);
			newIntent.setFlags(805306368);
			newIntent.putExtras(bundle);
			activity.getApplicationContext().startActivity(newIntent);
			break;
		}
		case 1102: { // play a music item; non-mp3 files go to an external player
			// A null object does nothing.
			if (msg.obj != null) {
				MediaItem2 mItem = (MediaItem2) msg.obj;
				// Files whose extension does not end in "mp3" (a case-sensitive check) go to an
				// external app. The installed packages are scanned, and the first whose name
				// contains the player's package name opens the file.
				if (!CommonUtil.getFileExtension(mItem.localUrl).endsWith("mp3")) {
					boolean mIsExist = false;
					for (PackageInfo pac : activity.getPackageManager().getInstalledPackages(0)) {
						if (pac.packageName.contains("com.duomi.android")) {
							mIsExist = activity.openWithApp("com.duomi.android", mItem.localUrl);
							break;
						}
					}
					// The toast appears only when the external player did not open the file and
					// CommonUtil.openFile returned true. The music management screen is then told
					// 1116 either way.
					if (!mIsExist && CommonUtil.openFile(activity, mItem.localUrl)) {
						CommonUtil.showToast(activity,
								"\u8bf7\u5b89\u88c5 \u201c\u591a\u7c73\u201d \u97f3\u4e50\u64ad\u653e\u5668 \uff0c\u6765\u8fdb\u884c\u97f3\u4e50\u64ad\u653e\u3002",
								Toast.LENGTH_LONG);
					}
					if (CMusicManageActivity.mHandler != null) {
						CMusicManageActivity.mHandler.sendEmptyMessage(1116);
					}
					break;
				}
				// mp3 files play in the in-app MusicManager, which is created on first use.
				if (CMainActivity.musicManager == null) {
					CMainActivity.musicManager = new MusicManager(activity);
				}
				CMainActivity.musicManager.playSong(activity, mItem);
			}
			break;
		}
		case 1104: {
			if (CMainActivity.musicManager == null) {
				CMainActivity.musicManager = new MusicManager(activity);
			}
			// With an item, the item is inserted and played; without one, playback toggles between
			// play and pause.
			if (msg.obj != null) {
				MediaItem2 mItem = (MediaItem2) msg.obj;
				CMainActivity.musicManager.insertAndPlay(mItem);
				break;
			}
			CMainActivity.musicManager.togglePlay();
			break;
		}
		case 1105: {
			if (CMainActivity.musicManager == null) {
				CMainActivity.musicManager = new MusicManager(activity);
			}
			// Stop messages create the player if it is missing, so the stop call never runs on
			// null.
			CMainActivity.musicManager.stopPlayer();
			break;
		}
		case 1114: { // alarm countdown tick
			// Pending ticks are removed so a new alarm replaces a running countdown. Every tick,
			// including 0, is shown, and another is scheduled only while arg1 > 0. For example,
			// starting at 3, ticks 3, 2, 1 and 0 are shown.
			CMainActivity.mainHandler.removeMessages(1114);
			ConferDetail obj = (ConferDetail) msg.obj;
			activity.showAlarmCountdown(obj, msg.arg1);
			if (msg.arg1 > 0) {
				Message next = new Message();
				next.arg1 = msg.arg1 - 1;
				next.obj = msg.obj;
				next.what = 1114;
				CMainActivity.mainHandler.sendMessageDelayed(next, 1000L);
			}
			break;
		}
		case 1117: { // reminder countdown tick
			ConferDetailExt obj = (ConferDetailExt) msg.obj;
			// When no reminder is current, only the opening tick (arg1 ==
			// AppConfig.reminderSeconds) is shown and chained, and any other tick is dropped.
			if (CMainActivity.currentReminder == null) {
				if (msg.arg1 == AppConfig.reminderSeconds) {
					activity.showReminderCountdown(obj, msg.arg1);
					Message next = new Message();
					next.arg1 = msg.arg1 - 1;
					next.obj = msg.obj;
					next.what = 1117;
					CMainActivity.mainHandler.sendMessageDelayed(next, 1000L);
				}
				break;
			}
			// The current reminder keeps counting while arg1 >= 0, so it shows every value down to
			// 0, and the tick at -1 is discarded.
			if (CMainActivity.currentReminder != null && CMainActivity.currentReminder.seq == obj.seq) {
				if (msg.arg1 >= 0) {
					activity.showReminderCountdown(obj, msg.arg1);
					Message next = new Message();
					next.arg1 = msg.arg1 - 1;
					next.obj = msg.obj;
					next.what = 1117;
					CMainActivity.mainHandler.sendMessageDelayed(next, 1000L);
				}
				break;
			}
			// another reminder is showing: try again later
			Message retry = new Message();
			retry.obj = msg.obj;
			retry.arg1 = msg.arg1;
			retry.what = 1117;
			// arg1 is kept, so a waiting opening tick still equals reminderSeconds when it is
			// retried every 3 s, and it can start its chain once no reminder is current.
			CMainActivity.mainHandler.sendMessageDelayed(retry, 3000L);
			break;
		}
		case 1118: {
			if (msg.obj != null) {
				MediaItem mItem = (MediaItem) msg.obj;
				// The download is delegated to the activity, and a null object is ignored.
				activity.downloadMusic(mItem);
			}
			break;
		}
		case 1119: {
			if (msg.obj != null) {
				MediaItem mItem = (MediaItem) msg.obj;
				// Routes the file as 1102 does, but for MediaItem objects: the music screen is
				// told 1115, and mp3 files go to playMediaItem.
				if (!CommonUtil.getFileExtension(mItem.localUrl).endsWith("mp3")) {
					boolean mIsExist = false;
					for (PackageInfo pac : activity.getPackageManager().getInstalledPackages(0)) {
						if (pac.packageName.contains("com.duomi.android")) {
							mIsExist = activity.openWithApp("com.duomi.android", mItem.localUrl);
							break;
						}
					}
					if (!mIsExist && CommonUtil.openFile(activity, mItem.localUrl)) {
						CommonUtil.showToast(activity,
								"\u8bf7\u5b89\u88c5 \u201c\u591a\u7c73\u201d \u97f3\u4e50\u64ad\u653e\u5668 \uff0c\u6765\u8fdb\u884c\u97f3\u4e50\u64ad\u653e\u3002",
								Toast.LENGTH_LONG);
					}
					if (CMusicManageActivity.mHandler != null) {
						CMusicManageActivity.mHandler.sendEmptyMessage(1115);
					}
					break;
				}
				if (CMainActivity.musicManager == null) {
					CMainActivity.musicManager = new MusicManager(activity);
				}
				CMainActivity.musicManager.playMediaItem(activity, mItem);
			}
			break;
		}
		case 1120: {
			if (CMainActivity.musicManager == null) {
				CMainActivity.musicManager = new MusicManager(activity);
			}
			CMainActivity.musicManager.stopPlayback();
			break;
		}
		case 1121: {
			if (CMainActivity.musicManager == null) {
				CMainActivity.musicManager = new MusicManager(activity);
			}
			if (msg.obj != null) {
				MediaItem2 mItem = (MediaItem2) msg.obj;
				// The confirmation toast follows the add. The music screen is told 1121 even when
				// msg.obj is null.
				CMainActivity.musicManager.addAndPlay(mItem);
				CommonUtil.showToast(activity, "\u6dfb\u52a0\u6210\u529f", Toast.LENGTH_SHORT);
			}
			if (CMusicManageActivity.mHandler != null) {
				Message m = CMusicManageActivity.mHandler.obtainMessage(1121);
				CMusicManageActivity.mHandler.sendMessage(m);
			}
			break;
		}
		case 1122: {
			if (CMainActivity.musicManager == null) {
				CMainActivity.musicManager = new MusicManager(activity);
			}
			if (msg.obj != null) {
				MediaItem2 mItem = (MediaItem2) msg.obj;
				CMainActivity.musicManager.removeSong(mItem);
			}
			break;
		}
		case 1125: {
			if (CMainActivity.musicManager != null) {
				// Cycles the mode only when a player already exists; unlike the other music
				// messages, this one does not create the player.
				CMainActivity.musicManager.cyclePlayMode();
			}
			break;
		}
		case 1126: {
			if (CMainActivity.musicManager != null) {
				// floatingView receives the player's current play mode, and the change is
				// forwarded to the navigation target handler when one exists.
				CMainActivity.floatingView.setMode(CMainActivity.musicManager.playModeStatus);
			}
			if (CMainActivity.navThread != null && CMainActivity.navThread.getTargetHandler() != null) {
				CMainActivity.navThread.getTargetHandler().sendEmptyMessage(1126);
			}
			break;
		}
		case 1127:
			activity.handleVolumeChange(msg.arg1);
			break;
		case 1135:
			// Starts navigation at once, with no 1001 countdown and no sourceFlag check.
			activity.startNavigation((PositionInfo) msg.obj);
			break;
		default:
			break;
		}
	}

}
