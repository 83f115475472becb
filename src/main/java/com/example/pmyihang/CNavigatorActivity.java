/*
 * Runs map navigation in a full-screen map view, with call, talk, short-message and back buttons
 * laid over it whose icons follow state shared through CMainActivity (conferManager, callMonitor).
 * onCreate reads the destination from the intent extras, starts a weather lookup, wires the
 * buttons, registers navigatorHandler with navThread as message 1050, then builds the map view and
 * starts BNavigator. onDestroy sends 1050 again with a null object. Clicks mostly post numbered
 * messages to the handlers of callMonitor, conferManager or mainHandler, and refreshUiState
 * redraws the icons from whatever state those objects hold. exitNavigation tears the navigator
 * down and hands the chosen place to mainHandler as message 1135 after 1.5 s.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.example.conference.model.CalledUser;
import com.example.conference.model.PositionInfo;
import com.example.util.AppConfig;
import com.example.util.AppState;
import com.example.util.CommonUtil;
import com.example.util.DensityUtil;
import com.example.util.SpeakerControl;
import com.example.util.WeatherTask;

/**
 * The activity is its own click listener: onCreate routes all six button ImageViews here, and
 * onClick dispatches on the view id with one case per button.
 */
public class CNavigatorActivity extends Activity implements View.OnClickListener {

	/**
	 * Created by BaiduNaviManager in onCreate and passed to BNavigator.init; the view that init
	 * returns, not mapView itself, is what gets added to the layout wrapper.
	 */
	private MapGLSurfaceView mapView = null;

	AudioManager audioManager = null;

	private ImageView talkIcon;

	private ImageView shortNewsIcon;

	/**
	 * Repositioned in onConfigurationChanged; leftLayout's children are removed and re-added in an
	 * order that depends on orientation, while rightLayout only changes orientation and padding.
	 */
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private LinearLayout playStateLayout;

	private ImageView backIcon;

	private ImageView secretaryIcon;

	private ImageView i66PhoneIcon;

	private ImageView dialIcon;
	/**
	 * Created in onCreate and sent to navThread as the obj of message 1050; exitNavigation removes
	 * its pending 1049 messages before teardown.
	 */
	NavigatorHandler navigatorHandler;

	/**
	 * Built at field initialization, so it exists before onCreate installs it on BNavigator just
	 * before startNav.
	 */
	private IBNavigatorListener navigatorListener = new NavigatorListener(this);

	/**
	 * Holds the latest configuration given to onConfigurationChanged, including the one onResume
	 * passes in.
	 */
	private Configuration lastConfiguration;

	/**
	 * Builds the dialog that asks whether to switch to the spoken route.
	 */
	final AlertDialog createNavigationDialog(final PositionInfo info) {
		// Text is the address, then the remark on its own line when present, then
		// AppConfig.countdownSeconds in parentheses before a fixed suffix; with countdownSeconds
		// 10 the last line ends in "(10)".
		String msg = info.address;
		if (info.remark != null) {
			msg += "\r\n" + info.remark;
		}
		msg += "\r\n                           (" + AppConfig.countdownSeconds + ")\u79d2";
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getApplicationContext());
		builder.setTitle("\u5bfc\u822a\u63d0\u793a");
		builder.setMessage(msg);
		// The positive button gets the PositionInfo through SpeakRouteListener and the negative
		// one only the activity; the dialog is returned created but not shown, so the caller
		// decides when to show it.
		builder.setPositiveButton("\u786e\u5b9a", new SpeakRouteListener(this, info));
		builder.setNegativeButton("\u53d6\u6d88", new StopSpeakListener(this));
		return builder.create();
	}

	/**
	 * Stops the map navigation and hands the destination back to the main
	 * activity after a short delay.
	 */
	final void exitNavigation(PositionInfo poi) {
		// Passes true to setNavigator, the opposite of the false that onCreate passes.
		CommonUtil.setNavigator(this, true);
		// Drops pending 1049 messages so this handler receives none after the activity is torn
		// down.
		navigatorHandler.removeMessages(1049);
		// Requires CMainActivity.promptDialog to be non-null here.
		CMainActivity.promptDialog.dismiss();
		// The navigator is paused, quit and destroyed in that order, and the map views leave the
		// wrapper before finish() is called.
		BNavigator.getInstance().pause();
		BNavigator.getInstance().quitNav();
		BNavigator.getInstance().destory();
		ViewGroup wrapper = (ViewGroup) findViewById(R.id.CNavigatorActivity_mapview);
		wrapper.removeAllViews();
		finish();

		// The destination reaches mainHandler as the obj of message 1135, delayed 1500 ms, so it
		// is handled after this activity has already called finish().
		Message msg = CMainActivity.mainHandler
				.obtainMessage(1135);
		msg.obj = poi;
		CMainActivity.mainHandler
				.sendMessageDelayed(msg, 1500L);
	}

	/**
	 * Updates the talk icon from the phone-line talk state (uiState).
	 */
	public void updateDialogStateIcon() {
		// States 10 to 14 show the stop icon and 15 shows the talk icon; any other value
		// leaves the icon unchanged.
		if (CMainActivity.conferManager != null) {
			switch (CMainActivity.conferManager.uiState) {
			case 10:
				talkIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.stop_tts));
				break;
			case 11: {
				talkIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.stop_tts));
				break;
			}
			case 12:
				talkIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.stop_tts));
				break;
			case 13:
				talkIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.stop_tts));
				break;
			case 14:
				talkIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.stop_tts));
				break;
			case 15:
				talkIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_talk));
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u7a7a\u95f2");
				break;
			}
		}
	}

	/**
	 * Updates the talk icon from the call state.
	 */
	public void updateTalkStateIcon() {
		if (CMainActivity.conferManager != null) {
			// retryLimit is switched on as a state code: 0 shows the talk icon, 1, 6 and 8 show
			// the stop icon, 2 to 5 only write a log line, and any other value changes nothing.
			switch (CMainActivity.conferManager.retryLimit) {
			case 0: {
				talkIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_talk));
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u7a7a\u95f2");
				break;
			}
			case 1:
				talkIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.stop_tts));
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u5fd9\u788c");
				break;
			case 6:
				talkIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.stop_tts));
				break;
			case 8:
				talkIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.stop_tts));
				break;
			case 2:
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u6ce8\u518c\u6210\u529f");
				break;
			case 3:
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u6ce8\u518c\u5931\u8d25");
				break;
			case 4:
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u6ce8\u9500\u6210\u529f");
				break;
			case 5:
				Log.i("ProcessLog", "\u5bf9\u8bdd\u72b6\u6001\uff1a\u6ce8\u9500\u5931\u8d25");
				break;
			}
		}

	}

	/**
	 * Updates the secretary, hang-up and phone icons from the call handler state.
	 */
	public void updateMainIcons() {
		if (CMainActivity.callMonitor != null) {
			// State 0 resets all three icons and hides the dial button; 1 changes only the
			// secretary icon and 2 only the phone icon; 3 and 5 show the dial button with the
			// hang-on drawable and 4 with hang-off. Other values leave every icon as it was, so
			// icons from an earlier state stay until the state returns to 0.
			switch (CMainActivity.callMonitor.callState) {
			case 0:
				secretaryIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_secrery));
				dialIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.main_hangoff));
				dialIcon.setVisibility(View.GONE);
				i66PhoneIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.main_activity_logo));
				break;
			case 1:
				secretaryIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_secrery2));
				break;
			case 2:
				i66PhoneIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.main_activity_logo_hangon));
				break;
			case 3:
				dialIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.main_hangon));
				dialIcon.setVisibility(View.VISIBLE);
				break;
			case 4:
				dialIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.main_hangoff));
				dialIcon.setVisibility(View.VISIBLE);
				break;
			case 5:
				dialIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.main_hangon));
				dialIcon.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Refreshes all state icons.
	 */
	public void refreshUiState() {
		// While TTS is active, its state decides the talk icon; once it is idle at 15, the call
		// state decides instead. Nothing is refreshed while conferManager is null, even the main icons.
		if (CMainActivity.conferManager != null) {
			if (CMainActivity.conferManager.uiState != 15) {
				updateDialogStateIcon();
			} else {
				updateTalkStateIcon();
			}
			updateMainIcons();
		}
	}

	/**
	 * Passes the back key to the navigation module.
	 */
	@Override
	public void onBackPressed() {
		// The navigation module decides what back does; super.onBackPressed is not called, so this
		// method does not finish the activity by itself.
		BNavigator.getInstance().onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.CNavigate_IV_back:
			onBackPressed();
			break;
		case R.id.CNavigate_IV_secretary: {
			CalledUser calledUser = new CalledUser();
			// servicePhone wins over assistantNumber; if both are null or empty, the alert is
			// shown and the break inside this block ends the click.
			if (AppConfig.servicePhone != null
					&& !AppConfig.servicePhone.equals("")) {
				calledUser.number = AppConfig.servicePhone;
			} else if (AppConfig.assistantNumber != null
					&& !AppConfig.assistantNumber.equals("")) {
				calledUser.number = AppConfig.assistantNumber;
			} else {
				CommonUtil
						.showAlertDialog(
								CNavigatorActivity.this,
								"\u52a9\u7406\u7535\u8bdd",
								"\u8be5\u6309\u952e\u662f<\u52a9\u7406\u7535\u8bdd>\u6309\u952e\u3002\r\n\u8bf7\u5148\u901a\u8fc7\u5fae\u4fe1\u516c\u4f17\u53f7\u300a\u4e00\u952e\u5bfc\u822a\u300b\uff0c\u83dc\u5355\u64cd\u4f5c\u201d\u4e00\u952e\u5bfc\u822a\u529f\u80fd | \u6211\u7684\u4fe1\u606f\u201d\uff0c\u8bbe\u7f6e<\u52a9\u7406\u7535\u8bdd>\u3002",
								true, 3000);
				break;
			}
			// The name is set only once a number has been chosen.
			calledUser.name = "\u5ba2\u670d\u4e2d\u5fc3";
			if (CMainActivity.callMonitor != null) {
				// State 0 starts a call (message 1007 carrying calledUser) unless a talk is
				// running (callMode not -1) or no SIM subscriber id is known; state 1 sends 1045;
				// any other state shows a busy toast.
				switch (CMainActivity.callMonitor.callState) {
				case 0: {
					if (CMainActivity.conferManager != null
							&& CMainActivity.conferManager.callMode != -1) {
						CommonUtil.showToast(getApplicationContext(),
								"\u6b63\u5728\u5bf9\u8bb2\u4e2d\uff0c\u8bf7\u7ed3\u675f\u5f53\u524d\u5bf9\u8bb2\uff01", Toast.LENGTH_SHORT);
					} else {
						if ((AppConfig.simSubscriberId == null)
								|| (AppConfig.simSubscriberId.equals(""))) {
							CommonUtil
									.showToast(
											getApplicationContext(),
											"\u68c0\u6d4b\u4e0d\u5230SIM\u5361\u3002\u4f7f\u7528 \u79d8\u4e66/\u5bf9\u8bb2/\u7b80\u8baf \u7b49\u7528\u6237\u529f\u80fd\uff0c\u8bf7\u63d2\u5165SIM\u5361\u3002",
											Toast.LENGTH_SHORT);
						} else {
							Message message = CMainActivity.callMonitor.getHandler()
									.obtainMessage(1007,
											calledUser);
							CMainActivity.callMonitor.getHandler().sendMessage(message);
						}
					}
					break;
				}
				case 1:
					if (CMainActivity.callMonitor != null) {
						CMainActivity.callMonitor.getHandler().sendEmptyMessage(
								1045);
					}
					break;
				default:
					CommonUtil.showToast(getApplicationContext(),
							"\u6b63\u5728\u901a\u8bdd\u4e2d\uff0c\u8bf7\u7ed3\u675f\u5f53\u524d\u901a\u8bdd\uff01", Toast.LENGTH_SHORT);
					break;
				}
			} else
				CommonUtil.showToast(getApplicationContext(),
						"\u68c0\u6d4b\u4e0d\u5230SIM\u5361\u3002\u4f7f\u7528 \u79d8\u4e66/\u5bf9\u8bb2/\u7b80\u8baf \u7b49\u7528\u6237\u529f\u80fd\uff0c\u8bf7\u63d2\u5165SIM\u5361\u3002",
						Toast.LENGTH_SHORT);
		}
			break;
		case R.id.CNavigate_IV_sm:
			// A null noticeThread keeps the short-message screen closed and shows the SIM prompt
			// instead.
			if (CMainActivity.noticeThread != null) {
				Intent intent = new Intent();
				intent.setClass(CNavigatorActivity.this, CShortNewsActivity.class);
				startActivity(intent);
			} else
				CommonUtil.showToast(getApplicationContext(),
						"\u68c0\u6d4b\u4e0d\u5230SIM\u5361\u3002\u4f7f\u7528 \u79d8\u4e66/\u5bf9\u8bb2/\u7b80\u8baf \u7b49\u7528\u6237\u529f\u80fd\uff0c\u8bf7\u63d2\u5165SIM\u5361\u3002",
						Toast.LENGTH_SHORT);
			break;

		case R.id.CNavigate_IV_talk:
			// no registered user
			if (AppConfig.userId == -1) {
				CommonUtil.showToast(getApplicationContext(), "\u6ca1\u6709\u68c0\u6d4b\u5230\u7528\u6237\uff0c\u8bf7\u5148\u6ce8\u518c",
						Toast.LENGTH_SHORT);
				return;
			}

			// a phone call takes priority over talk
			if (CMainActivity.callMonitor != null
					&& CMainActivity.callMonitor.callState != 0) {
				CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler
						.obtainMessage(1065,
								"\u6b63\u5728\u901a\u8bdd\u4e2d\uff0c\u8bf7\u7ed3\u675f\u5f53\u524d\u901a\u8bdd\uff01"));
				return;
			}
			// ignore repeated clicks within three seconds
			if (CMainActivity.conferManager != null
					&& (System.currentTimeMillis() - CMainActivity.conferManager
					.lastUpdate) <= 3000L) {
				// With lastUpdate 2000 ms ago, 2000 <= 3000, so only the warning is posted; at
				// 3001 ms the click goes through. lastUpdate is stamped only in the callMode -1
				// branch below.
				CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler
						.obtainMessage(1065,
								"\u8bf7\u4e0d\u8981\u9891\u7e41\u70b9\u51fb\u5bf9\u8bb2\u6309\u94ae\uff01"));
			} else {
				Log.i("ProcessLog", "\u70b9\u51fb\u591a\u4eba\u5bf9\u8bb2\u6309\u94ae");
				if (CMainActivity.conferManager != null) {
					// callMode picks the loading text: -1 also stamps lastUpdate, 0 and 1 show
					// different texts, and any other value shows no dialog. Message 1040 is sent
					// after the switch in every case, including default.
					switch (CMainActivity.conferManager.callMode) {
					case -1:
						CMainActivity.conferManager.lastUpdate = System
								.currentTimeMillis();
						CommonUtil.showLoadingDialog(
								CNavigatorActivity.this,
								"\u6b63\u5728\u53d1\u8d77\u5bf9\u8bb2\uff0c\u8bf7\u7a0d\u7b49\u00b7\u00b7\u00b7",
								false);
						break;
					case 0:
						CommonUtil.showLoadingDialog(
								CNavigatorActivity.this,
								"\u6b63\u5728\u7ed3\u675fIP\u5bf9\u8bb2\uff0c\u8bf7\u7a0d\u7b49\u00b7\u00b7\u00b7",
								false);
						break;
					case 1:
						CommonUtil.showLoadingDialog(
								CNavigatorActivity.this,
								"\u6b63\u5728\u7ed3\u675f\u4e13\u7ebf\u5bf9\u8bb2\uff0c\u8bf7\u7a0d\u7b49\u00b7\u00b7\u00b7",
								false);
						break;
					default:
						break;
					}
					// ask the talk thread to create or destroy the talk
					CMainActivity.conferManager.getHandler().sendEmptyMessage(
							1040);
				} else {
					CommonUtil.showToast(getApplicationContext(), "\u5bf9\u8bb2\u6b63\u5728\u521d\u59cb\u5316\u00b7\u00b7\u00b7",
							Toast.LENGTH_SHORT);
				}

			}
			break;
		case R.id.CNavigate_IV_dial:
			if (CMainActivity.callMonitor != null) {
				switch (CMainActivity.callMonitor.callState) {
				// States 3 and 5 send 1045. State 4 answers through CommonUtil, then sets
				// callState to 3 itself and posts 1080 to mainHandler without waiting for
				// callMonitor. Other states ignore the click.
				case 3:
					CMainActivity.callMonitor.getHandler().sendEmptyMessage(
							1045);
					break;
				case 4:
					CommonUtil.answerIncomingCall();

					// Because callState is set here, the next click on this button takes the state
					// 3 branch.
					CMainActivity.callMonitor.callState = 3;
					CMainActivity.mainHandler
							.sendEmptyMessage(1080);
					break;
				case 5:
					CMainActivity.callMonitor.getHandler().sendEmptyMessage(
							1045);
					Log.i("ProcessLog", "\u53d1\u9001\u6302\u65ad\u7535\u8bdd\u6d88\u606f");
					break;
				default:
					break;
				}
			}
			break;
		case R.id.CNavigate_IV_I66Phone:
			if ((AppConfig.assistantNumber == null)
					|| (AppConfig.assistantNumber.equals(""))) {
				CommonUtil
						.showAlertDialog(
								CNavigatorActivity.this,
								"\u52a9\u7406\u7535\u8bdd",
								"\u8be5\u6309\u952e\u662f<\u52a9\u7406\u7535\u8bdd>\u6309\u952e\u3002\r\n\u8bf7\u5148\u901a\u8fc7\u5fae\u4fe1\u516c\u4f17\u53f7\u300a\u4e00\u952e\u5bfc\u822a\u300b\uff0c\u83dc\u5355\u64cd\u4f5c\u201d\u4e00\u952e\u5bfc\u822a\u529f\u80fd | \u6211\u7684\u4fe1\u606f\u201d\uff0c\u8bbe\u7f6e<\u52a9\u7406\u7535\u8bdd>\u3002",
								true, 3000);
				break;
			}
			// A null callMonitor takes the first branch, which shows the SIM prompt, so the else-if
			// below only reads callMonitor.callState when callMonitor is set.
			if (CMainActivity.callMonitor == null || CMainActivity.callMonitor.callState == 0) {
				if (CMainActivity.conferManager != null
						&& CMainActivity.conferManager.callMode != -1) {
					CommonUtil.showToast(getApplicationContext(), "\u6b63\u5728\u5bf9\u8bb2\u4e2d\uff0c\u8bf7\u7ed3\u675f\u5f53\u524d\u5bf9\u8bb2\uff01",
							Toast.LENGTH_SHORT);
				} else {

					// Unlike the secretary button, this path dials assistantNumber only and does
					// not check simSubscriberId.
					CalledUser calledUser = new CalledUser();
					calledUser.number = AppConfig.assistantNumber;
					calledUser.name = "\u79c1\u4eba\u52a9\u7406";
					if (CMainActivity.callMonitor != null) {
						Message message = CMainActivity.callMonitor.getHandler()
								.obtainMessage(1007, calledUser);
						CMainActivity.callMonitor.getHandler().sendMessage(message);
					} else
						CommonUtil.showToast(getApplicationContext(),
								"\u68c0\u6d4b\u4e0d\u5230SIM\u5361\u3002\u4f7f\u7528 \u79d8\u4e66/\u5bf9\u8bb2/\u7b80\u8baf \u7b49\u7528\u6237\u529f\u80fd\uff0c\u8bf7\u63d2\u5165SIM\u5361\u3002",
								Toast.LENGTH_SHORT);
				}
			} else if (CMainActivity.callMonitor.callState == 2) {
				// Reached only when callMonitor is set; state 2 sends 1045, the same message the
				// dial button sends for states 3 and 5.
				if (CMainActivity.callMonitor != null) {
					CMainActivity.callMonitor.getHandler().sendEmptyMessage(
							1045);
				}
			} else {
				CommonUtil.showToast(getApplicationContext(), "\u6b63\u5728\u901a\u8bdd\u4e2d\uff0c\u8bf7\u7ed3\u675f\u5f53\u524d\u901a\u8bdd\uff01",
						Toast.LENGTH_SHORT);
			}

			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		Log.i("ProcessLog", "onConfigurationChanged");
		// BNavigator gets the change before super does, and the new configuration is then kept in
		// lastConfiguration.
		BNavigator.getInstance().onConfigurationChanged(config);
		super.onConfigurationChanged(config);
		lastConfiguration = config;

		// Only landscape and portrait change the layout; any other orientation keeps the current
		// arrangement but still refreshes the icons at the end.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// landscape: buttons in rows
			leftLayout.setOrientation(LinearLayout.HORIZONTAL);
			rightLayout.setOrientation(LinearLayout.HORIZONTAL);

			// removeAllViews followed by addView sets the order of the left buttons: short news,
			// talk, phone from left to right in landscape, and phone, talk, short news from top to
			// bottom in portrait.
			leftLayout.removeAllViews();
			leftLayout.addView(shortNewsIcon);
			leftLayout.addView(talkIcon);
			leftLayout.addView(i66PhoneIcon);

			// In a row the margins go on the right and in a column on the bottom (15 dp against 10
			// dp), and the last item of each group gets zero; each dp value goes through
			// DensityUtil.dip2px with this context.
			LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) shortNewsIcon
					.getLayoutParams();
			lp.setMargins(0, 0, DensityUtil.dip2px(this, 15f), 0);
			shortNewsIcon.setLayoutParams(lp);
			
			lp = (android.widget.LinearLayout.LayoutParams) talkIcon
					.getLayoutParams();
			lp.setMargins(0, 0, DensityUtil.dip2px(this, 15f), 0);
			talkIcon.setLayoutParams(lp);
			
			lp = (android.widget.LinearLayout.LayoutParams) i66PhoneIcon
					.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			i66PhoneIcon.setLayoutParams(lp);
			
			lp = (android.widget.LinearLayout.LayoutParams) dialIcon
					.getLayoutParams();
			lp.setMargins(0, 0, DensityUtil.dip2px(this, 15f), 0);
			dialIcon.setLayoutParams(lp);

			lp = (android.widget.LinearLayout.LayoutParams) secretaryIcon
					.getLayoutParams();
			lp.setMargins(0, 0, DensityUtil.dip2px(this, 15f), 0);
			secretaryIcon.setLayoutParams(lp);

			lp = (android.widget.LinearLayout.LayoutParams) backIcon
					.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			backIcon.setLayoutParams(lp);

			// In landscape both groups sit 70 dp from their side edge and 10 dp from the bottom,
			// and playStateLayout sits 10 dp from the right and 90 dp from the bottom.
			leftLayout.setPadding(DensityUtil.dip2px(this, 70f), 0, 0,
					DensityUtil.dip2px(this, 10f));
			rightLayout.setPadding(0, 0, DensityUtil.dip2px(this, 70f),
					DensityUtil.dip2px(this, 10f));
			playStateLayout.setPadding(0, 0, DensityUtil.dip2px(this, 10f),
					DensityUtil.dip2px(this, 90f));

		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// portrait: buttons in columns
			leftLayout.setOrientation(LinearLayout.VERTICAL);
			rightLayout.setOrientation(LinearLayout.VERTICAL);

			leftLayout.removeAllViews();
			leftLayout.addView(i66PhoneIcon);
			leftLayout.addView(talkIcon);
			leftLayout.addView(shortNewsIcon);

			LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) i66PhoneIcon
					.getLayoutParams();
			lp.setMargins(0, 0, 0, DensityUtil.dip2px(this, 10f));
			i66PhoneIcon.setLayoutParams(lp);
			
			lp = (android.widget.LinearLayout.LayoutParams) talkIcon
					.getLayoutParams();
			lp.setMargins(0, 0, 0, DensityUtil.dip2px(this, 10f));
			talkIcon.setLayoutParams(lp);
			
			lp = (android.widget.LinearLayout.LayoutParams) shortNewsIcon
					.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			shortNewsIcon.setLayoutParams(lp);
			
			lp = (android.widget.LinearLayout.LayoutParams) dialIcon
					.getLayoutParams();
			lp.setMargins(0, 0, 0, DensityUtil.dip2px(this, 10f));
			dialIcon.setLayoutParams(lp);

			lp = (android.widget.LinearLayout.LayoutParams) secretaryIcon
					.getLayoutParams();
			lp.setMargins(0, 0, 0, DensityUtil.dip2px(this, 10f));
			secretaryIcon.setLayoutParams(lp);

			lp = (android.widget.LinearLayout.LayoutParams) backIcon
					.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			backIcon.setLayoutParams(lp);

			// In portrait both groups sit 10 dp from their side edge and 150 dp from the bottom,
			// and playStateLayout moves to 95 dp from the bottom.
			leftLayout.setPadding(DensityUtil.dip2px(this, 10f), 0, 0,
					DensityUtil.dip2px(this, 150f));
			rightLayout.setPadding(0, 0, DensityUtil.dip2px(this, 10f),
					DensityUtil.dip2px(this, 150f));

			playStateLayout.setPadding(0, 0, DensityUtil.dip2px(this, 10f),
					DensityUtil.dip2px(this, 95f));
		}

		// Icons are refreshed after every rearrangement, so they match the current state after a
		// rotation.
		refreshUiState();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cnavigate);
		Log.i("ProcessLog", "CNavigatorActivity----onCreate");

		// getExtras must not be null; a missing end_x or end_y reads as 0 through getInt.
		Bundle bundle = getIntent().getExtras();
		int endx = bundle.getInt("end_x");
		int endy = bundle.getInt("end_y");

		// destination coordinates are stored scaled by 100000
		WeatherTask weatherTask = new WeatherTask(endx / 100000.0,
				endy / 100000.0, "gcj02");
		// For example, end_x 11639742 reaches WeatherTask as 116.39742. The task is started before
		// any view is bound, and this method does not wait for its result.
		weatherTask.execute();

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Views are bound and all six clicks routed to onClick before any layout work, because
		// onConfigurationChanged later reorders these same instances.
		i66PhoneIcon = (ImageView) findViewById(R.id.CNavigate_IV_I66Phone);
		talkIcon = (ImageView) findViewById(R.id.CNavigate_IV_talk);
		talkIcon.setOnClickListener(this);

		shortNewsIcon = (ImageView) findViewById(R.id.CNavigate_IV_sm);
		dialIcon = (ImageView) findViewById(R.id.CNavigate_IV_dial);
		secretaryIcon = (ImageView) findViewById(R.id.CNavigate_IV_secretary);
		backIcon = (ImageView) findViewById(R.id.CNavigate_IV_back);

		i66PhoneIcon.setOnClickListener(this);
		shortNewsIcon.setOnClickListener(this);
		dialIcon.setOnClickListener(this);
		secretaryIcon.setOnClickListener(this);
		backIcon.setOnClickListener(this);

		leftLayout = (LinearLayout) findViewById(R.id.CNavigate_LinearLayout_left);
		rightLayout = (LinearLayout) findViewById(R.id.CNavigate_LinearLayout_right);
		playStateLayout = (LinearLayout) findViewById(R.id.CNavigate_LinearLayout_PlayState);
		// Paired with the setNavigator(true) call in exitNavigation.
		CommonUtil.setNavigator(CNavigatorActivity.this, false);

		navigatorHandler = new NavigatorHandler(this);
		// register the navigation handler with the fans handler
		Message msg = new Message();
		msg.what = 1050;
		msg.obj = navigatorHandler;
		// If navThread is still null here, the handler is never registered and nothing retries
		// later.
		if (CMainActivity.navThread != null) {
			CMainActivity.navThread.getHandler().sendMessage(msg);
		}

		// The map view must exist before BNavigator.init, which returns the view that is added to
		// the wrapper; the traffic options on BNMapController are set after init.
		mapView = BaiduNaviManager.getInstance().createNMapView(this);
		View res = BNavigator.getInstance().init(this,
				getIntent().getExtras(), mapView);
		BNMapController.getInstance().switchITSMode(true);
		BNMapController.getInstance().showTrafficMap(true);

		ViewGroup wrapper = (ViewGroup) findViewById(R.id.CNavigatorActivity_mapview);
		wrapper.addView(res);
		// The listener is set before startNav, and the route-plan observer, wrapping a
		// DownloadJumpListener, is installed after it; onDestroy sets the observer back to null.
		BNavigator.getInstance().setListener(navigatorListener);
		BNavigator.getInstance().startNav();
		BNRoutePlaner.getInstance().setObserver(
				new RoutePlanObserver(this, new DownloadJumpListener(this)));

		// A NAVIGATE sourceFlag goes back to IDLE once navigation has started; other values are
		// left alone.
		if (CMainActivity.sourceFlag == AppState.NAVIGATE) {
			CMainActivity.sourceFlag = AppState.IDLE;
		}
	}



	@Override
	public void onDestroy() {
		// Teardown mirrors onCreate: the navigator is destroyed, the observer cleared, then 1050
		// with a null obj is sent to navThread when navThread exists.
		BNavigator.destory();
		BNRoutePlaner.getInstance().setObserver(null);
		
		// unregister the navigation handler
		Message msg = new Message();
		msg.what = 1050;
		msg.obj = null;
		if (CMainActivity.navThread != null) {
			CMainActivity.navThread.getHandler().sendMessage(msg);
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		// The navigator pauses before super.onPause and the map controller after it, the same
		// order onResume uses; the floating view is hidden only when AppConfig.mapEnabled is set.
		BNavigator.getInstance().pause();
		super.onPause();
		BNMapController.getInstance().onPause();
		if (CMainActivity.floatingView != null && AppConfig.mapEnabled) {
			CMainActivity.floatingView.hide();
		}
	}

	@Override
	public void onResume() {
		BNavigator.getInstance().resume();
		super.onResume();
		BNMapController.getInstance().onResume();

		// Reapplies the orientation layout on every resume, including the first one after
		// onCreate.
		onConfigurationChanged(getResources().getConfiguration());
		refreshUiState();
		
		SpeakerControl.setSpeakerOn(true);
	}

}
